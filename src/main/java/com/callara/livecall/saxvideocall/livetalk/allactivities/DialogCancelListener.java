/*
 * A stateless button handler that only cancels the dialog it is attached to. Everyone shares one
 * static instance.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
