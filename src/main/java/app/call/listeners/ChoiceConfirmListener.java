/*
 * Confirm button of the report dialog: reads the choice recorded by ChoiceSelectionListener and
 * passes it to the activity as a report type.
 */
package app.call.listeners;

import android.content.DialogInterface;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

public final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    public final MainVCallActivity activity;
    /**
     * One-element array shared with ChoiceSelectionListener; index 0 holds the most recently
     * clicked item.
     */
    public final int[] selection;

    public ChoiceConfirmListener(MainVCallActivity mainVCallActivity, int[] selection) {
        this.activity = mainVCallActivity;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int reportType;
        // Only choices 0 to 3 lead to a report, each keeping its own number as the type; any other
        // value returns without reporting.
        switch (this.selection[0]) {
            case 0:
                reportType = 0;
                break;
            case 1:
                reportType = 1;
                break;
            case 2:
                reportType = 2;
                break;
            case 3:
                reportType = 3;
                break;
            default:
                return;
        }
        this.activity.reportUser(reportType);
    }
}
