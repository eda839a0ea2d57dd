/*
 * Small static helpers used across the app. String preferences in the default SharedPreferences
 * are read and written by key, a toast is shown, the active network is checked and a timestamp is
 * formatted for the chat list.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** App helpers: default-preference strings by key, a toast, the network check, time format. */
public class AppUtils {

    public static String getPref(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }

    public static void setPref(Context context, String key, String value) {
        // apply() writes asynchronously, so a read in the same process sees the value at once but
        // the disk write may lag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, and that counts as unavailable, the same as a network that
        // is present but not connected.
        return info != null && info.isConnected();
    }

    // A message's time in the chat list, e.g. "09:05 PM".
    public static String formatTime(long millis) {
        // A 12-hour clock with an AM/PM marker in the default locale; a new formatter is made on
        // each call.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(millis));
    }
}
