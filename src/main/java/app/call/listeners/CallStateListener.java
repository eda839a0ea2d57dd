/*
 * Call state listener tied to the main video call activity; its state-change handler only checks
 * that the activity reference is present and reacts to no event.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import java.util.Set;

import app.events.CallListeners;

public final class CallStateListener implements CallListeners.Listener {
    public final MainVCallActivity activity;

    public CallStateListener(MainVCallActivity mainVCallActivity) {
        this.activity = mainVCallActivity;
    }

    public void onStateChanged(CallListeners.Event event, Set<? extends CallListeners.Event> events) {
        // A null activity makes the handler throw NullPointerException; otherwise it returns
        // without doing anything.
        if (this.activity == null) {
            throw null;
        }
    }
}
