/*
 * Volley JSON request whose getParams() supplies this device's uuid under the key "uuid", read
 * from ChatApp.uniqueId each time it is called.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

import app.chat.data.ChatApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity argument is not kept; getParams() needs only ChatApp.uniqueId.
 */
public class ChatUuidCheckRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public ChatUuidCheckRequest(
            ChatActivityFindMatchCall activity,
            int method,
            String url,
            org.json.JSONObject payload,
            com.android.volley.Response.Listener<org.json.JSONObject> listener,
            com.android.volley.Response.ErrorListener errorListener) {
        // The payload argument is ignored: null is given as the JSON body, so only method, url and
        // the two listeners reach the superclass.
        super(method, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        Map<String, String> param = new HashMap<>();
        param.put("uuid", ChatApp.uniqueId);
        return param;
    }
}
