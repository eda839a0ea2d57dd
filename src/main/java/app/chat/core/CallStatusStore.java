/*
 * Writes a boolean and reads a string in the private preferences file VideoChatApp, reopening the
 * file on each call and keeping the latest handle in the shared static field.
 */
package app.chat.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call flags kept in preferences "VideoChatApp" (BUSY, ANDROID_ID, USER_PASS).
 */
public class CallStatusStore {
    public static SharedPreferences preferences;

    public static void putBoolean(String key, boolean value, Context context) {
        preferences = context.getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    public static String getValue(String key, String defValue, Context context) {
        preferences = context.getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }
}
