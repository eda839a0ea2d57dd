// Stand-in for WebRTC (org.webrtc, not the real library): plain.
package org.webrtc;

public interface VideoSink {
}
