/*
 * Records the index of each clicked item into slot 0 of an array shared with the confirm button's
 * listener.
 */
package app.call.listeners;

import android.content.DialogInterface;

public final class ChoiceSelectionListener implements DialogInterface.OnClickListener {
    public final int[] selection;

    public ChoiceSelectionListener(int[] selection) {
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.selection[0] = which;
    }
}
