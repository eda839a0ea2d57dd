// Stand-in for WebRTC (org.webrtc, not the real library): the callbacks of a session description request.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();
}
