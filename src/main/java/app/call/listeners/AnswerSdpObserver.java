/*
 * Handles the locally created SDP answer. Once WebRTC reports it was created, the answer is set as
 * the local description on the activity's peer connection and emitted as an "answer" event over
 * the shared socket client. The activity supplies the peer connection and connectedUserId, and
 * ChatApp.uniqueId supplies the call id.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import app.chat.data.ChatApp;
import com.callara.livecall.saxvideocall.livetalk.observers.SdpObserverAdapter;
import app.socket.SocketClient;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class AnswerSdpObserver extends SdpObserverAdapter {

    public final MainVCallActivity activity;

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {

        super.onCreateSuccess(sessionDescription);
        activity.logMessage(
                "doAnswer : onCreateSuccess " + sessionDescription);

        // Set own SDP as local description
        PeerConnection peer = activity.peerConnection;
        // A null peer connection skips only the local-description step; the answer is still built
        // and sent to the remote side.
        if (peer != null)
            peer.setLocalDescription(new SdpObserverAdapter("localSetLocal"), sessionDescription);

        // Send own SDP to remote peer using the signalling channel.

        try {
        org.json.JSONObject sdpJson = new org.json.JSONObject();
        sdpJson.put("sdp", sessionDescription.description);

        SocketClient socketClient = SocketClient.Companion.getInstance();
        int to = activity.connectedUserId;

        org.json.JSONObject jsonObject = new org.json.JSONObject();

        // The payload nests the SDP text under "offer" even for an answer; only the "type" field,
        // from canonicalForm() (for an answer, "answer"), tells the two apart.
        jsonObject.put("type", sessionDescription.type.canonicalForm());
        jsonObject.put("offer", sdpJson);
        jsonObject.put("connectedUserId", to);
        jsonObject.put("calluuid", ChatApp.uniqueId);

        socketClient.log("doAnswer :" + jsonObject);

        if (socketClient.socket != null) {
            socketClient.socket.emit("answer", jsonObject.toString());
        }
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public AnswerSdpObserver(MainVCallActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }
}
