package com.callara.livecall.saxvideocall.livetalk.signaling;

import org.json.JSONObject;

/**
 * Receives the call's signaling messages (candidate, answer, reject, readyforcall).
 */
public interface SignalingCallback {
    void onSignalingMessage(JSONObject json);
}
