/*
 * Dialog button handler that only closes its dialog by cancelling it; the activity given to the
 * constructor is not kept.
 */
package app.call.listeners;

import android.content.DialogInterface;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityMainCallNChat;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(ActivityMainCallNChat activityMainCallNChat) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
