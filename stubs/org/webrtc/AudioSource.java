// Stand-in for WebRTC (org.webrtc, not the real library): a plain media source.
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
