// Stand-in for WebRTC (org.webrtc, not the real library): an audio track known by its id.
package org.webrtc;

public class AudioTrack {
    public final String id;

    public AudioTrack(String id) {
        this.id = id;
    }
}
