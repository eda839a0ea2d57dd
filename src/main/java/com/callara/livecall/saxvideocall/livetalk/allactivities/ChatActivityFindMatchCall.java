/*
 * Runs the random-chat matching screen. A tap on the match area may first show a full-screen ad;
 * otherwise it sends an HTTP request asking the server for a random partner and switches the
 * screen to a searching state. Partner handshake messages arrive as local "CONNECTION_ESTABLISH"
 * or "CONNECTION_ACKNOWLEDGE" broadcasts. Either one stores the partner in the users table,
 * creates a message table for that partner and opens ChatActivityMain, and sendAcknowledge answers
 * an establish message through ConnectionEstablishment. The "adshownpref" flag in the
 * package-named preferences makes ad taps alternate with search taps, and the searching flag tells
 * onPause whether to leave the server queue.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.randomchat.ConnectionEstablishment;

import common.util.AppUtils;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.call.listeners.ChatMatchResponseListener;
import app.call.listeners.ChatCallSilentErrorListener;
import app.call.listeners.ChatUuidRequest;
import app.call.listeners.ChatIgnoreResponseListener;
import app.call.listeners.ChatCallIgnoringErrorListener;
import app.call.listeners.ChatUuidCheckRequest;
import app.chat.data.CipherKeys;
import app.chat.data.ChatApp;
import app.chat.data.UsersDbHelper;

import common.net.request.queue.RequestQueues;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivityFindMatchCall extends AppCompatActivity implements CipherKeys
{
    /**
     * Package-named preferences file, the same one read for "livetalkip", "amiblocked" and the ad
     * flag. prefsEditor is created once in onCreate and reused by the click handler.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor;

    public LinearLayout buttonParent;
    public LinearLayout searchingParent;
    public ConstraintLayout findMatchLayout;

    public Handler handler;
    /**
     * Set only when a tap schedules the interstitial, so onPause and onDestroy null-check both
     * before cancelling it; cancelling keeps the ad from appearing after the screen is left.
     */
    public Runnable delayedAdRunnable;

    /**
     * Shared by the join and leave requests; each overwrites it with the host from "livetalkip",
     * or CipherClient.ip() when that key is unset.
     */
    public String requestUrl;

    public ConnectionReceiver connectionReceiver;

    /**
     * Read by onPause to decide whether to send the leave request, and set back to false when
     * either partner message arrives.
     */
    public boolean searching = false;
    /**
     * Non-cancelable countdown dialog shown for the delay before the interstitial.
     */
    public AdCountdown searchProgress;

    public com.facebook.ads.AdView bannerAd;
    public InterstitialAd interstitialAd;


    public LinearLayout bannerContainer;

    @Override
    public void onPause() {
        super.onPause();
        if (searching)
        {
            // Leave the server's random matching queue while the screen is not shown
            try
            {
                requestUrl = "http://" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("livetalkip", CipherClient.ip()) + ":8080/v1/deleteRandomUser";
                ChatUuidCheckRequest removeUserRequest = new ChatUuidCheckRequest(ChatActivityFindMatchCall.this, Request.Method.GET, requestUrl, null, new ChatIgnoreResponseListener(ChatActivityFindMatchCall.this), new ChatCallIgnoringErrorListener(ChatActivityFindMatchCall.this));
                RequestQueues.getRequestQueue(ChatActivityFindMatchCall.this).add(removeUserRequest);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The screen always returns to the start button, so on return the user sees an idle state
        // whether or not a leave request was sent.
        searchingParent.setVisibility(View.GONE);
        buttonParent.setVisibility(View.VISIBLE);

        // If the ad runnable had not fired yet, "adshownpref" is still false, so the next tap
        // tries the ad again.
        if (handler != null && delayedAdRunnable != null) handler.removeCallbacks(delayedAdRunnable);
        if (searchProgress != null) searchProgress.dismiss();

    }

    /**
     * Sends this user's profile as an "ack" message to the partner identified by afruuid. Returns
     * the JSON text, or "" if it could not be built.
     */
    public String sendAcknowledge(String afruuid)
    {
        // Stays empty only if building the JSON fails; if publishing throws afterwards, the
        // already built string is still returned.
        String ldata = "";

        // The profile is reloaded from preferences on every call so the latest name, gender and
        // country are sent; gender falls back to "1" when unset.
        ChatApp.userName = AppUtils.getPref(getApplicationContext(), "nm", "");
        ChatApp.gender = AppUtils.getPref(getApplicationContext(), "gndr", "1");
        ChatApp.country = AppUtils.getPref(getApplicationContext(), "ctr", "");

        JSONObject sendJSON = new JSONObject();

        try
        {
            // The keys uuid, nm, ctr and gndr match those ConnectionReceiver reads from incoming
            // data; "c" carries the message kind.
            sendJSON.put("c", "ack");
            sendJSON.put("uuid", ChatApp.uniqueId);
            sendJSON.put("nm", ChatApp.userName);
            sendJSON.put("ctr", ChatApp.country);
            sendJSON.put("gndr", ChatApp.gender);

            ldata = sendJSON.toString();

            ConnectionEstablishment.publishMessage(afruuid, ldata, 1, false);
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ldata;
    }

    /**
     * Same as sendAcknowledge except the message kind is "new"; returns the JSON text, or "" on a
     * build failure.
     */
    public String sendNewUser(String afruuid)
    {
        String ldata = "";

        ChatApp.userName = AppUtils.getPref(getApplicationContext(), "nm", "");
        ChatApp.gender = AppUtils.getPref(getApplicationContext(), "gndr", "1");
        ChatApp.country = AppUtils.getPref(getApplicationContext(), "ctr", "");

        JSONObject sendJSON = new JSONObject();

        try
        {
            sendJSON.put("c", "new");
            sendJSON.put("uuid", ChatApp.uniqueId);
            sendJSON.put("nm", ChatApp.userName);
            sendJSON.put("ctr", ChatApp.country);
            sendJSON.put("gndr", ChatApp.gender);

            ldata = sendJSON.toString();

            ConnectionEstablishment.publishMessage(afruuid, ldata, 1, false);
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ldata;
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activityfindmatchchat);

        findMatchLayout = findViewById(R.id.find_match);
        buttonParent = findViewById(R.id.button_parent);
        searchingParent = findViewById(R.id.searching_parent);

        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Reset on every creation, so the first tap after opening tries to show the interstitial.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();

        ChatApp.userName = AppUtils.getPref(getApplicationContext(), "nm", "");
        ChatApp.gender = AppUtils.getPref(getApplicationContext(), "gndr", "1");
        ChatApp.country = AppUtils.getPref(getApplicationContext(), "ctr", "");

        bannerContainer = findViewById(R.id.fabbancontainer);

        // Loaded at creation so it can be ready by the first tap. This first listener ignores
        // every callback and is replaced once the ad is shown.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        interstitialAd.loadAd();
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);


        // The banner is only attached to the layout after it loads, through the listener below.
        bannerAd = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_banner_ad_unit), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        bannerAd.loadAd();
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is cleared before adding, so it holds just this banner when
                // onAdLoaded runs more than once.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(bannerAd);
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        bannerAd.setAdListener(adListener);

        // Each tap either shows the interstitial and stops, or starts a search. A block check and
        // the server request come only on the search path.
        findMatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps are ignored silently, with no message and no change to the ad flag.
                if (!AppUtils.isNetworkAvailable(ChatActivityFindMatchCall.this)) return;

                // Starts the connection without waiting for it, so the search request below is
                // sent even while the connection is still coming up.
                if (ConnectionEstablishment.mqttClient == null || !ConnectionEstablishment.mqttClient.isConnected())
                {
                    try
                    {
                        ChatApp.instance.startConnection(true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The interstitial is shown on every other tap
                if (!prefs.getBoolean("adshownpref", false))
                {
                    // With the flag false and an ad loaded, this tap shows the ad. With no ad
                    // loaded, the flag stays false and the tap falls through to a normal search.
                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                    {
                        searchProgress = new AdCountdown(ChatActivityFindMatchCall.this);
                        // The countdown cannot be dismissed by the user; only the runnable,
                        // onPause or onDestroy closes it.
                        searchProgress.cancelable = false;
                        searchProgress.show();

                        handler = new Handler();
                        delayedAdRunnable = new Runnable(){
                            public void run(){
                                if (searchProgress != null) searchProgress.dismiss();

                                // Runs 2250 ms after the tap, once the countdown has been
                                // dismissed.
                                interstitialAd.show();

                                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Reloading after dismissal gives the next ad tap a loaded
                                        // ad.
                                        interstitialAd.loadAd();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                };
                                interstitialAd.setAdListener(interstitialAdListener);

                                // Set true only once the ad has actually been shown. Trace: tap 1
                                // shows the ad and sets true, tap 2 clears it and searches, tap 3
                                // shows the ad again.
                                prefsEditor.putBoolean("adshownpref", true);
                                prefsEditor.commit();
                            }
                        };
                        handler.postDelayed(delayedAdRunnable, 2250);

                        // An ad tap never starts a search; the user must tap again to search.
                        return;
                    }

                }
                else
                {
                    // The flag is cleared here on the search tap, so the following tap tries the
                    // ad again.
                    prefsEditor.putBoolean("adshownpref", false);
                    prefsEditor.commit();
                }

                // Checked after the ad logic, so a blocked user's tap still toggles the ad flag
                // before the alert stops it.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("amiblocked", false))
                {
                    MainApplication.instance.showAlert(ChatActivityFindMatchCall.this, getResources().getString(R.string.violation_title), getResources().getString(R.string.violation_description), getResources().getString(android.R.string.ok));
                    return;
                }

                // The searching state is shown before the request goes out, and onPause later
                // reverts it.
                buttonParent.setVisibility(View.GONE);
                searchingParent.setVisibility(View.VISIBLE);

                try
                {
                    requestUrl = "http://" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("livetalkip", CipherClient.ip()) + ":8080/v1/getRandomUser";
                    ChatUuidRequest addUserRequest = new ChatUuidRequest(ChatActivityFindMatchCall.this, Request.Method.GET, requestUrl, null, new ChatMatchResponseListener(ChatActivityFindMatchCall.this), new ChatCallSilentErrorListener(ChatActivityFindMatchCall.this));
                    RequestQueues.getRequestQueue(ChatActivityFindMatchCall.this).add(addUserRequest);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // One receiver instance serves both actions; onReceive branches on the intent action.
        connectionReceiver = new ConnectionReceiver();
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, so older versions use the
        // two-argument register call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            this.registerReceiver(connectionReceiver, new IntentFilter("CONNECTION_ESTABLISH"), Context.RECEIVER_NOT_EXPORTED);
            this.registerReceiver(connectionReceiver, new IntentFilter("CONNECTION_ACKNOWLEDGE"), Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            this.registerReceiver(connectionReceiver, new IntentFilter("CONNECTION_ESTABLISH"));
            this.registerReceiver(connectionReceiver, new IntentFilter("CONNECTION_ACKNOWLEDGE"));
        }

        if (AppUtils.isNetworkAvailable(this))
        {
            if (ConnectionEstablishment.mqttClient == null || !ConnectionEstablishment.mqttClient.isConnected())
            {
                try
                {
                    ChatApp.instance.startConnection(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A single unregister removes the receiver for both filters it was registered with.
        unregisterReceiver(connectionReceiver);

        if (handler != null && delayedAdRunnable != null) handler.removeCallbacks(delayedAdRunnable);
        if (searchProgress != null) searchProgress.dismiss();
        // Releases both ad views created in onCreate.
        interstitialAd.destroy();
        bannerAd.destroy();
    }

    /**
     * Inner class so it can call sendAcknowledge, read the searching flag and start activities
     * from this screen.
     */
    public class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Establish branch: a partner has started a connection, so it is stored, answered with
            // an ack, and opened.
            if (intent.getAction().equals("CONNECTION_ESTABLISH"))
            {
                Bundle extras = intent.getExtras();
                // Broadcasts without a "data" extra are ignored.
                if (extras != null && extras.containsKey("data"))
                {
                    String data = extras.getString("data");

                    try
                    {
                        JSONObject cData = new JSONObject(data);

                        // A missing key throws JSONException, which is caught. Nothing is stored
                        // and no screen opens.
                        final String uuid = cData.get("uuid").toString();
                        final String name = cData.get("nm").toString();
                        final String country = cData.get("ctr").toString();
                        final String gender = cData.get("gndr").toString();
                        // Current time in milliseconds, stored as text.
                        final String time = System.currentTimeMillis() + "";

                        UsersDbHelper connectDBHelper = new UsersDbHelper(context);
                        SQLiteDatabase insertDB = connectDBHelper.getWritableDatabase();

                        ContentValues cv = new ContentValues();
                        cv.put("fuuid", uuid);
                        cv.put("fname", name);
                        cv.put("fgender", gender);
                        cv.put("fcountry", country);
                        cv.put("time", time);
                        cv.put("message", "");

                        // Deleting before inserting keeps one row per fuuid, refreshing the time
                        // and clearing the last message on a repeat match.
                        insertDB.delete("users", "fuuid = ?", new String[]{uuid});
                        insertDB.insert("users", null, cv);

                        insertDB.close();
                        connectDBHelper.close();

                        // The ack goes out after the partner is stored. The acknowledge branch
                        // below sends no reply, so the exchange ends after one round.
                        sendAcknowledge(uuid);

                        Context reportContext = getApplicationContext();
                        // Quoted identifier, so the received uuid cannot change the statement
                        String userTableName = "\"user" + uuid.replace("\"", "\"\"") + "\"";
                        UsersDbHelper userDBHelper = new UsersDbHelper(reportContext);
                        SQLiteDatabase db = userDBHelper.getWritableDatabase();
                        // Example: uuid ab"c gives the table "userab""c". IF NOT EXISTS keeps
                        // earlier messages when the same partner matches again.
                        String CREATE_TABLE_USERS = "CREATE TABLE IF NOT EXISTS " + userTableName + " (" + "id INTEGER PRIMARY KEY," + "type INTEGER," + "message TEXT," + "time TEXT," + "delivery INTEGER,"+ "isread INTEGER DEFAULT 0" +")";
                        db.execSQL(CREATE_TABLE_USERS);
                        db.close();
                        userDBHelper.close();

                        // Cleared before navigating, so the onPause that follows does not send a
                        // leave request.
                        searching = false;

                        // The partner's fields are passed as extras under the same keys used in
                        // the JSON.
                        Intent reportIntent = new Intent(ChatActivityFindMatchCall.this, ChatActivityMain.class);
                        reportIntent.putExtra("uuid", uuid);
                        reportIntent.putExtra("nm", name);
                        reportIntent.putExtra("ctr", country);
                        reportIntent.putExtra("gndr", gender);
                        startActivity(reportIntent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (intent.getAction().equals("CONNECTION_ACKNOWLEDGE"))
            {
                // Acknowledge branch: the partner answered this user's "new" message. Storage and
                // navigation match the establish branch, but no reply is sent.
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("data"))
                {
                    String data = extras.getString("data");

                    try
                    {
                        JSONObject cData = new JSONObject(data);

                        // Any missing key makes cData.get throw, so the whole branch is skipped
                        // through the catch below.
                        final String fuuid = cData.get("uuid").toString();
                        final String fname = cData.get("nm").toString();
                        final String fcountry = cData.get("ctr").toString();
                        final String fgender = cData.get("gndr").toString();
                        final String time = System.currentTimeMillis() + "";

                        UsersDbHelper usersDBHelper = new UsersDbHelper(context);
                        SQLiteDatabase insertUsersDB = usersDBHelper.getWritableDatabase();

                        ContentValues usersCV = new ContentValues();
                        usersCV.put("fuuid", fuuid);
                        usersCV.put("fname", fname);
                        usersCV.put("fgender", fgender);
                        usersCV.put("fcountry", fcountry);
                        usersCV.put("time", time);
                        usersCV.put("message", "");

                        // Same one-row-per-partner replacement as the establish branch.
                        insertUsersDB.delete("users", "fuuid = ?", new String[]{fuuid});
                        insertUsersDB.insert("users", null, usersCV);

                        insertUsersDB.close();
                        usersDBHelper.close();


                        Context reportContext = getApplicationContext();
                        // Quoted identifier, so the received uuid cannot change the statement
                        String userTableName = "\"user" + fuuid.replace("\"", "\"\"") + "\"";
                        UsersDbHelper userDBHelper = new UsersDbHelper(reportContext);
                        SQLiteDatabase db = userDBHelper.getWritableDatabase();
                        // Creates the partner's message table only if absent, so history from an
                        // earlier match survives.
                        String CREATE_TABLE_USERS = "CREATE TABLE IF NOT EXISTS " + userTableName + " (" + "id INTEGER PRIMARY KEY," + "type INTEGER," + "message TEXT," + "time TEXT," + "delivery INTEGER,"+ "isread INTEGER DEFAULT 0" +")";
                        db.execSQL(CREATE_TABLE_USERS);
                        db.close();
                        userDBHelper.close();


                        // Cleared so leaving for the chat screen does not send a leave request
                        // from onPause.
                        searching = false;

                        Intent reportIntent = new Intent(ChatActivityFindMatchCall.this, ChatActivityMain.class);
                        reportIntent.putExtra("uuid", fuuid);
                        reportIntent.putExtra("nm", fname);
                        reportIntent.putExtra("ctr", fcountry);
                        reportIntent.putExtra("gndr", fgender);
                        startActivity(reportIntent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
