package app.chat.core;

import android.content.Context;

import app.database.UserDatabaseHelper;
import app.livetalk.video.chat.core.callbacks.CallEventListener;
import app.videochat.sample.shared.core.helpers.prefs.ConnectionManager;

/**
 * The QuickBlox user's data: cleared at start and when the match screen goes, and the id that
 * calls are made from.
 */
public class QbUserData {
    public static CallEventListener callEventListener;

    /** Removes the saved QuickBlox user and the stored opponents. */
    public static void clear(Context context) {
        ConnectionManager.getInstance().clearAllData();
        UserDatabaseHelper helper = new UserDatabaseHelper(context);
        helper.getWritableDatabase().delete("users", null, null);
        helper.close();
    }

    /** The id of the logged-in QuickBlox user. */
    public static Integer getUserId() {
        return ConnectionManager.getInstance().getQbUser().getId();
    }
}
