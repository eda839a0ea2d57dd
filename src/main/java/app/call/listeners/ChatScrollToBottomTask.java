/*
 * Runnable that selects the last row of the chat list, scrolling it into view; with an empty list
 * it passes -1.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityMain;

public class ChatScrollToBottomTask implements Runnable {
    public final ChatActivityMain activity;

    public ChatScrollToBottomTask(ChatActivityMain activity) {
        this.activity = activity;
    }

    public void run() {
        activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
    }
}
