/*
 * Implements PeerConnection.Observer by logging the ICE candidate SDP, the ICE connection state
 * and the added stream id under one tag. Subclasses override only the callbacks they act on.
 */
package com.callara.livecall.saxvideocall.livetalk.observers;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Logs each peer connection callback under its tag; subclasses override what they act on.
 */
public class PeerObserverAdapter implements PeerConnection.Observer {
    /**
     * The log tag, set once per observer so each peer connection's logs can be told apart.
     */
    public final String tag;

    public PeerObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Log.d(tag, "onIceCandidate " + iceCandidate.sdp);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(tag, "onIceConnectionChange " + iceConnectionState);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        Log.d(tag, "onAddStream " + mediaStream.id);
    }
}
