/*
 * Handles the locally created SDP offer: it sets the description as the local one on the
 * activity's peer connection, then emits an "offer" event over the shared socket client. The
 * message carries the SDP, the target connectedUserId, a fixed video flag, the caller name given
 * to the constructor and ChatApp.uniqueId as the call id.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import app.chat.data.ChatApp;
import com.callara.livecall.saxvideocall.livetalk.observers.SdpObserverAdapter;
import app.socket.SocketClient;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class OfferSdpObserver extends SdpObserverAdapter {

    public final MainVCallActivity activity;

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {

        super.onCreateSuccess(sessionDescription);

        // Set own SDP as local description
        PeerConnection peer = activity.peerConnection;
        // When the activity has no peer connection, the local description is skipped, but the
        // offer is still emitted.
        if (peer != null)
            peer.setLocalDescription(new SdpObserverAdapter("localSetLocalDesc"), sessionDescription);

        // Send own SDP to remote peer using the signalling channel.

        try {
        org.json.JSONObject offerJson = new org.json.JSONObject();
        offerJson.put("sdp", sessionDescription.description);

        SocketClient socketClient = SocketClient.Companion.getInstance();
        int to = activity.connectedUserId;

        org.json.JSONObject jsonObject = new org.json.JSONObject();

        jsonObject.put("type", sessionDescription.type.canonicalForm());
        jsonObject.put("offer", offerJson);
        jsonObject.put("connectedUserId", to);
        // isVideo is always true, whatever kind of call the activity holds.
        jsonObject.put("isVideo", Boolean.TRUE);
        jsonObject.put("name", userName);
        jsonObject.put("calluuid", ChatApp.uniqueId);

        socketClient.log("createOffer " + jsonObject);

        if (socketClient.socket != null) {
            socketClient.socket.emit("offer", jsonObject.toString());
        }
        } catch (org.json.JSONException e) {
            // A JSON error is rethrown unchecked, so it propagates out of the WebRTC callback.
            throw new RuntimeException(e);
        }
    }

    public final String userName;

    public OfferSdpObserver(MainVCallActivity activity, String userName, String tag) {
        super(tag);
        this.activity = activity;
        this.userName = userName;
    }
}
