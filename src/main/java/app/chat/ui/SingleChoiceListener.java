/*
 * Records the index of each tapped item in the video quality dialog in the shared one-element
 * array, where ChoiceConfirmListener reads it on OK. The fragment argument is not kept.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class SingleChoiceListener implements DialogInterface.OnClickListener {

    public final int[] selection;

    public SingleChoiceListener(CallFragment outer, int[] selection) {
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selection[0] = which;
    }
}
