/*
 * Creates the shared instance on first use and overwrites its context on every init call, so the
 * most recent context passed wins.
 */
package app.database;

import android.content.Context;

/**
 * Keeps the application context for the users database.
 */
public class ContextHelper {
    public static ContextHelper instance;
    public Context context;

    public static synchronized ContextHelper init(Context context) {
        if (instance == null) {
            instance = new ContextHelper();
        }
        instance.context = context;
        return instance;
    }
}
