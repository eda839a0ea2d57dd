package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

/**
 * Accepts the response and takes no action; anything other than an m.a.c_2 makes the cast throw.
 */
public class ChatIgnoreResponseListener implements d.a.b.q.b_2 {
    public ChatIgnoreResponseListener(ChatActivityFindMatchCall activity) {

    }

    @Override
    public void a(Object o) {
        m.a.c_2 responseObj = (m.a.c_2) o;
        responseObj.toString();
    }
}
