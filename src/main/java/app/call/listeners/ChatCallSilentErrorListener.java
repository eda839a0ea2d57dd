package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

/**
 * Drops request failures without logging or changing state; the activity argument is not kept.
 */
public class ChatCallSilentErrorListener implements d.a.b.q.a {

    public ChatCallSilentErrorListener(ChatActivityFindMatchCall chatActivityFindMatchCall) {

    }

    @Override
    public void a(d.a.b.u requestError) {
        requestError.toString();
    }
}
