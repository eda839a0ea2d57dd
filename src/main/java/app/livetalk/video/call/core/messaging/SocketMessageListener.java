package app.livetalk.video.call.core.messaging;

import org.json.JSONObject;

/**
 * Receives the offers arriving on the signaling socket.
 */
public interface SocketMessageListener {
    void onMessageReceived(JSONObject message);
}
