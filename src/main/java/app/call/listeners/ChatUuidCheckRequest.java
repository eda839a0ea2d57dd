package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

import app.chat.data.ChatApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity argument is not kept; e() needs only ChatApp.uniqueId.
 */
public class ChatUuidCheckRequest extends d.a.b.w.h_2 {

    public ChatUuidCheckRequest(
            ChatActivityFindMatchCall activity,
            int method,
            String url,
            m.a.c_2 payload,
            d.a.b.q.b_2 listener,
            d.a.b.q.a errorListener) {
        super(method, url, null, listener, errorListener);
    }

    /**
     * Sends only uuid, read from ChatApp.uniqueId each time this runs.
     */
    @Override
    public Map<String, String> e() throws d.a.b.a {
        Map<String, String> param = new HashMap<>();
        param.put("uuid", ChatApp.uniqueId);
        return param;
    }
}
