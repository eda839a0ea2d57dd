/*
 * Saves the video quality chosen in the call screen's dialog when OK is pressed. It reads the
 * index that SingleChoiceListener last wrote into the shared selection array.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.DialogInterface;

public class ChoiceConfirmListener implements DialogInterface.OnClickListener {

    public final int[] selection;
    public final Activity activity;
    public final CallFragment outer;

    public ChoiceConfirmListener(CallFragment outer, int[] selection, Activity activity) {
        this.outer = outer;
        this.selection = selection;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int quality;

        // Only indexes 0 to 3 are stored, unchanged. Any other value, such as 4, returns without
        // saving and keeps the previous setting. The button's which argument is not used.
        switch (selection[0]) {
            case 0:
                quality = 0;
                break;

            case 1:
                quality = 1;
                break;

            case 2:
                quality = 2;
                break;

            case 3:
                quality = 3;
                break;

            default:
                return;
        }
        outer.setVideoQuality(activity, quality);
    }
}
