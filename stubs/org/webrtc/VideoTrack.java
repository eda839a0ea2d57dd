// Stand-in for WebRTC (org.webrtc, not the real library): a video track known by its id; sinks are plain.
package org.webrtc;

public class VideoTrack {
    public final String id;

    public VideoTrack(String id) {
        this.id = id;
    }

    public void addSink(VideoSink sink) {
    }
}
