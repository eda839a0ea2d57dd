/*
 * Loads the app-wide user state when the process starts and offers a guarded way to start the
 * connection service. onCreate runs first: it sets the static instance, installs the emoji
 * provider and log adapter, and settles a persistent unique id. It then copies the saved name,
 * gender and country into static fields and warns with a toast when there is no network.
 * startConnection starts ConnectionEstablishment only when no connected client exists.
 */
package app.chat.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.callara.livecall.saxvideocall.livetalk.randomchat.ConnectionEstablishment;

import common.util.AppUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class ChatApp extends MultiDexApplication implements CipherKeys
{
    /**
     * Set in onCreate and null until the application object has been created.
     */
    public static ChatApp instance;

    public static String uniqueId = null;

    public static String userName = null;

    public static String gender = null;

    public static String country = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        instance = this;
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider());

        try {
            Logger.addLogAdapter(new AndroidLogAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // On first launch nothing is stored, so the id falls back to ANDROID_ID. It is saved with
        // commit, which writes synchronously, so every later launch reads back the same value.
        uniqueId = prefs.getString("UNIQUE_ID",null);

        if(uniqueId == null)
        {
            uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UNIQUE_ID", uniqueId);
            editor.commit();
        }

        // Defaults apply when a key was never saved: empty name and country, and gender "1".
        userName = AppUtils.getPref(getApplicationContext(), "nm", "");
        gender = AppUtils.getPref(getApplicationContext(), "gndr", "1");
        country = AppUtils.getPref(getApplicationContext(), "ctr", "");

        Context context = getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline; being offline only shows a warning and does not
        // stop startup.
        if(activeNetwork != null && activeNetwork.isConnected())isConnected = true;
        if(!isConnected)
            AppUtils.showToast(context, "Please check your internet connection.", Toast.LENGTH_LONG);
    }

    /**
     * Starts the connection service only when no client exists or it is disconnected; online goes in
     * the "online" extra.
     */
    public void startConnection(boolean online)
    {
        try
        {
            // Prevents a second service start while a client is connected; any exception is
            // printed and swallowed.
            if(ConnectionEstablishment.mqttClient == null || !ConnectionEstablishment.mqttClient.isConnected())
            {
                Intent connection = new Intent(this, ConnectionEstablishment.class);
                connection.putExtra("online", online);
                startService(connection);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
