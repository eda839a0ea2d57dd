/*
 * Dialog button handler for the chat match screen: it stops the search by clearing the activity's
 * searching flag, then closes the activity.
 */
package app.call.listeners;

import android.content.DialogInterface;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

public class ChatDismissListener implements DialogInterface.OnClickListener {

    public final ChatActivityFindMatchCall activity;

    public ChatDismissListener(ChatActivityFindMatchCall activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.searching = false;
        this.activity.finish();
    }
}
