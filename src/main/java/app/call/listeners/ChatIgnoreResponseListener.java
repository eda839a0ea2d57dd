package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

/**
 * Accepts the response and takes no action; the response object is only read.
 */
public class ChatIgnoreResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    public ChatIgnoreResponseListener(ChatActivityFindMatchCall activity) {

    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        response.toString();
    }
}
