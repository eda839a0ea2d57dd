package d.d.b.q;

import android.content.Context;

import app.database.UserDatabaseHelper;
import app.livetalk.video.chat.core.callbacks.CallEventListener;
import app.videochat.sample.shared.core.helpers.prefs.ConnectionManager;

/**
 * The QuickBlox user's data: cleared at start and when the match screen goes, and the id that
 * calls are made from.
 */
public class e_2 {
    public static CallEventListener c_4;

    /** Removes the saved QuickBlox user and the stored opponents. */
    public static void N(Context context) {
        ConnectionManager.getInstance().clearAllData();
        UserDatabaseHelper helper = new UserDatabaseHelper(context);
        helper.getWritableDatabase().delete("users", null, null);
        helper.close();
    }

    /** The id of the logged-in QuickBlox user. */
    public static Integer s() {
        return ConnectionManager.getInstance().getQbUser().getId();
    }
}
