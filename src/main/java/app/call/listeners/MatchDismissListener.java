/*
 * Dialog button handler for the match screen that clears callActive before finishing the activity,
 * so the search is marked inactive as the screen closes.
 */
package app.call.listeners;

import android.content.DialogInterface;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

public class MatchDismissListener implements DialogInterface.OnClickListener {
    public final ActivityFindMatchCall activity;

    public MatchDismissListener(ActivityFindMatchCall activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.callActive = false;
        this.activity.finish();
    }
}
