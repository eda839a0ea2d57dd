/*
 * Dialog button handler for the newer match screen: pressing the button sets callActive to false
 * and then finishes ActivityFindMatchNewCall, closing the search.
 */
package app.call.listeners;

import android.content.DialogInterface;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchNewCall;

public final class MatchNewDismissListener implements DialogInterface.OnClickListener {

    public final ActivityFindMatchNewCall activity;

    public MatchNewDismissListener(ActivityFindMatchNewCall activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.callActive = false;
        this.activity.finish();
    }
}
