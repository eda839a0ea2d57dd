/*
 * Wraps the private preferences file videochat_prefs: it saves values by key, clears the whole
 * file, and rebuilds a QBUser from its saved fields. Each getInstance call builds a new wrapper,
 * so the object holds no state beyond the preferences handle.
 */
package app.videochat.sample.shared.core.helpers.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

import java.util.Arrays;

import app.videochat.sample.shared.core.helpers.AppContext;

/**
 * The saved QuickBlox user and room, in preferences "videochat_prefs".
 */
public class ConnectionManager {
    public SharedPreferences preferences;

    public ConnectionManager() {
        // AppContext.get must already return the application instance, or this throws a
        // NullPointerException.
        preferences = AppContext.get().getSharedPreferences("videochat_prefs", Context.MODE_PRIVATE);
    }

    // Android caches each preferences file, so every helper reads and writes the same one.
    public static ConnectionManager getInstance() {
        return new ConnectionManager();
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only Integer is stored as an int; any other value, including Boolean or Long, is stored
        // as its String.valueOf text, so null becomes the string "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background.
        editor.apply();
    }

    public void clearAllData() {
        preferences.edit().clear().apply();
    }

    public QBUser getQbUser() {
        // A user counts as saved only if its id key exists.
        if (!preferences.contains("qb_user_id")) {
            return null;
        }
        QBUser user = new QBUser(preferences.getInt("qb_user_id", 0));
        user.setLogin(preferences.getString("qb_user_login", null));
        user.setPassword(preferences.getString("qb_user_password", null));
        user.setFullName(preferences.getString("qb_user_full_name", null));
        // An absent or empty tags value splits into one empty tag, so the list is never empty;
        // "a,b" gives tags a and b.
        user.setTags(new StringifyArrayList<>(Arrays.asList(preferences.getString("qb_user_tags", "").split(","))));
        return user;
    }
}
