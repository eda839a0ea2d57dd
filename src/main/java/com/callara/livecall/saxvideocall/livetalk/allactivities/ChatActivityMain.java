/*
 * Shows a one-to-one text chat with a single peer, identified by the "uuid" intent extra. Messages
 * live in a per-peer SQLite table named "user" plus that uuid, and each peer also has a summary
 * row in the shared "users" table. Sending stores the message locally, updates the summary row,
 * then publishes a JSON payload over the MQTT client held by ConnectionEstablishment. Incoming
 * messages arrive as a local "CONNECTION_CHAT_REFRESH" broadcast, which reloads the list through
 * refreshMessages and then flags rows read through markMessagesRead. Reporting sends an HTTP
 * request and deletes the peer's local data; leaving the screen may first show a preloaded
 * interstitial ad after a countdown dialog.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import common.net.request.queue.RequestQueues;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.randomchat.ConnectionEstablishment;

import core.common.text.format.StringHelper;
import d.l.a.CountryInfo;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.chat.data.ChatApp;
import app.chat.data.CipherKeys;
import app.chat.data.MessageRecord;
import app.chat.data.MessageStore;
import app.chat.data.UsersDbHelper;
import app.call.listeners.ChatScrollToBottomTask;
import common.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vanniktech.emoji.EmojiPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class ChatActivityMain extends AppCompatActivity implements CipherKeys {

    /**
     * Caches the sent and received views of one list row so getView can skip findViewById on
     * recycled rows; every row holds both halves and hides one of them.
     */
    public class ViewHolder {

        public LinearLayout receivedLayout;
        public TextView receivedMessage;
        public TextView receivedTime;
        public LinearLayout sentLayout;
        public TextView sentMessage;
        public TextView sentTime;

        public ViewHolder() {
        }
    }

    /**
     * Backs the chat ListView with the rows loaded by MessageStore; refreshMessages replaces the
     * messages field and calls notifyDataSetChanged instead of building a new adapter.
     */
    public class MessageAdapter extends BaseAdapter {

        public Context context;
        public List<MessageRecord> messages;

        public int getCount() {
            return messages.size();
        }

        public Object getItem(int i) {
            return messages.get(i);
        }

        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return (long)i;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder viewholder;
            MessageRecord messagerecord;
            if (view == null) {
                viewholder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(com.callara.livecall.saxvideocall.livetalk.R.layout.chatmessage_listitem, null);
                viewholder.sentLayout = (LinearLayout)view.findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.sentLayout);
                viewholder.receivedLayout = (LinearLayout)view.findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.receivedLayout);
                viewholder.sentMessage = (TextView)view.findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.message_body);
                viewholder.sentTime = (TextView)view.findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.time1);
                viewholder.receivedMessage = (TextView)view.findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.message_their);
                viewholder.receivedTime = (TextView)view.findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.time2);
                // The holder is stored as the view's tag so the else branch can recover it when
                // the ListView hands back a recycled row.
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder)view.getTag();
            }
            messagerecord = messages.get(i);
            // Type "1" is what the send button writes for this device's own messages; every other
            // value is drawn on the received side.
            if (messagerecord.type.equalsIgnoreCase("1")) {
                viewholder.sentLayout.setVisibility(View.VISIBLE);
                viewholder.receivedLayout.setVisibility(View.GONE);
                viewholder.sentMessage.setText(messagerecord.message);
                // The time column must hold a decimal count of epoch milliseconds, as the send
                // path stores it, or Long.parseLong throws.
                viewholder.sentTime.setText(AppUtils.formatTime(Long.parseLong(messagerecord.time)));
                return view;
            } else {
                viewholder.sentLayout.setVisibility(View.GONE);
                viewholder.receivedLayout.setVisibility(View.VISIBLE);
                viewholder.receivedMessage.setText(messagerecord.message);
                viewholder.receivedTime.setText(AppUtils.formatTime(Long.parseLong(messagerecord.time)));
                return view;
            }
        }

        /**
         * The given list is kept by reference, not copied, and refreshMessages later swaps in a
         * whole new list.
         */
        public MessageAdapter(Context context, List<MessageRecord> list) {
            messages = new ArrayList<>();
            this.context = context;
            messages = list;
        }
    }

    /**
     * Listens for the app's chat-refresh broadcast and reacts only when its uuid matches the peer
     * shown on this screen, so traffic for other chats is ignored.
     */
    public class ChatRefreshReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_CHAT_REFRESH")) {
                android.os.Bundle bundle = intent.getExtras();
                // A broadcast without a "uuid" extra is dropped.
                if (bundle != null && bundle.containsKey("uuid")) {
                    String senderUuid = bundle.getString("uuid");
                    bundle.getString("ms");
                    // The match is case-insensitive; the list is reloaded before the rows are
                    // flagged read.
                    if (senderUuid.equalsIgnoreCase(uuid)) {
                        refreshMessages();
                        markMessagesRead();
                    }
                }
            }
        }

        public ChatRefreshReceiver() {
        }
    }

    public ListView chatListView;
    public MessageAdapter adapter;
    public ImageView backButton;
    /**
     * Handler and runnable are kept in fields so onPause and onDestroy can cancel a pending ad
     * display.
     */
    public Handler adHandler;
    public Runnable adRunnable;
    public InterstitialAd interstitialAd;
    public ImageView emojiButton;
    public EmojiPopup emojiPopup;
    public ScrollView emptyChatView;
    public LinearLayout rootLayout;
    public EditText messageInput;
    public ImageView profileImage;
    public TextView reportUserView;
    public ChatRefreshReceiver refreshReceiver;
    public TextView chatTitle, usernameView;
    public ImageView sendButton;
    /**
     * All four values come from the launching intent's extras and stay null if there are none;
     * uuid feeds the table name, the broadcast match, the publish call and the report parameters.
     */
    public String uuid, gender, userName, country;

    /**
     * Countdown dialog shown during the delay before the interstitial ad appears.
     */
    public AdCountdown loadingHelper;

    public ChatActivityMain() {
    }

    /**
     * Loads every stored message for the current peer; the first call creates and attaches the
     * adapter, and later calls only swap its list. It then switches between the list and the
     * empty-state view.
     */
    public void refreshMessages() {
        List<MessageRecord> list;

        try {
            MessageStore messagestore = new MessageStore(this, uuid);
            list = messagestore.loadMessages();
            if (adapter == null) {
                adapter = new MessageAdapter(this, list);
                chatListView.setAdapter(adapter);
            } else {
                adapter.messages = list;
                adapter.notifyDataSetChanged();
            }
            messagestore.close();
            // Posting the scroll to the list's queue lets it run after the list has laid out the
            // new rows.
            chatListView.post(new ChatScrollToBottomTask(this));
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        try {
            // An empty table shows the emptyChatView placeholder and hides the list; otherwise the
            // reverse.
            if (list.size() == 0) {
                emptyChatView.setVisibility(View.VISIBLE);
                chatListView.setVisibility(View.GONE);
                return;
            } else {
                emptyChatView.setVisibility(View.GONE);
                chatListView.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Queues a report request for the current peer and, without waiting for the reply, deletes the
     * peer's summary row and message table, then closes the screen. The type values 4, 5 and 6
     * come from the report dialog.
     */
    public void reportAndDelete(final Activity activity, final int type) {
        try {
            // The host comes from the "livetalkip" shared preference, falling back to
            // CipherClient.ip(), on port 8080.
            String url = "http://" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("livetalkip", CipherClient.ip())+ ":8080/v1/reportUser2";
            RequestQueues.getRequestQueue(activity).add(new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<org.json.JSONObject>() {
                @Override
                public void onResponse(org.json.JSONObject jsonobject) {
                    jsonobject.toString();
                    // The toast uses the application instance because this activity has already
                    // called finish() by the time the reply arrives.
                    Toast.makeText(MainApplication.instance, "User Reported & Deleted Successfully", Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyerror) {
                    volleyerror.toString();
                }
            }) {

                @Override
                public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    HashMap<String, String> hashmap = new HashMap<>();
                    hashmap.put("uuid", uuid);
                    // Example: the dialog's second choice passes type 5, which becomes
                    // "Chat_Sexual_Content"; 6 maps to harassment, and 4 or any other value maps
                    // to "Chat_Inappropriate".
                    if (type == 5) {
                        hashmap.put("type", "Chat_Sexual_Content");
                    } else if (type == 6) {
                        hashmap.put("type", "Chat_HarrasNRepulsive");
                    } else {
                        hashmap.put("type", "Chat_Inappropriate");
                    }
                    return hashmap;
                }
            });

            SQLiteOpenHelper sqliteopenhelper = new UsersDbHelper(this);
            SQLiteDatabase sqlitedatabase = sqliteopenhelper.getWritableDatabase();
            // Removes the peer's row from the shared "users" table.
            sqlitedatabase.delete("users", "fuuid = ?", new String[]{
                            uuid
                    });
            sqlitedatabase.close();
            sqliteopenhelper.close();

            // For a uuid of "abc" the dropped table is "userabc", the same name the send path and
            // markMessagesRead use.
            String tableName = "user" + uuid;
            SQLiteOpenHelper sqliteopenhelper1 = new UsersDbHelper(this);
            SQLiteDatabase sqlitedatabase1 = sqliteopenhelper1.getWritableDatabase();
            // table name is quoted as an identifier, embedded quotes are doubled
            sqlitedatabase1.execSQL("DROP TABLE IF EXISTS \"" + tableName.replace("\"", "\"\"") + "\"");
            sqlitedatabase1.close();
            sqliteopenhelper1.close();
            // finish() is reached only if both database steps succeed; an exception is logged and
            // the screen stays open.
            this.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets isread to "1" on the peer's rows whose isread is not "1". There is no exception
     * handling, so a database error reaches the caller: onCreate or the refresh receiver.
     */
    public void markMessagesRead() {
        Context context = getApplicationContext();
        String tableName = StringHelper.concat("user", uuid);
        SQLiteOpenHelper sqliteopenhelper = new UsersDbHelper(context);
        SQLiteDatabase sqlitedatabase = sqliteopenhelper.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("isread", "1");
        sqlitedatabase.update(tableName, contentvalues, "isread != ?", new String[]{
                        "1"
                });
        sqlitedatabase.close();
        sqliteopenhelper.close();
    }

    @Override
    public void onBackPressed() {

        // The ad path runs only if the interstitial finished loading; otherwise back behaves
        // normally.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            loadingHelper = new AdCountdown(this);
            // The countdown cannot be cancelled, so the user waits out the full delay before the
            // ad.
            loadingHelper.cancelable = false;
            loadingHelper.show();
            adHandler = new Handler();
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingHelper != null) {
                        loadingHelper.dismiss();
                    }
                    interstitialAd.show();
                    // This listener replaces the no-op one set in onCreate; only dismissing the ad
                    // finishes the activity.
                    interstitialAd
                            .setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    ChatActivityMain.this.finish();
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
                            });

                }
            };
            // The ad is shown 2250 ms after the back press, while the countdown dialog is up.
            adHandler.postDelayed(adRunnable, 2250);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.callara.livecall.saxvideocall.livetalk.R.layout.chatactivitymain);

        // The extras carry the peer id ("uuid"), display name ("nm"), country code ("ctr") and
        // gender code ("gndr").
        android.os.Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uuid = extras.getString("uuid");
            userName = extras.getString("nm");
            country = extras.getString("ctr");
            gender = extras.getString("gndr");
        }

        chatTitle = (TextView) findViewById(R.id.cname);
        messageInput = (EditText) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.myEditText);
        sendButton = (ImageView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.sendtext);
        chatListView = (ListView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.chatListview);
        emptyChatView = (ScrollView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.whenchatempty);
        usernameView = (TextView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.username);
        profileImage = (ImageView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.profile);
        reportUserView = (TextView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.report_user);
        backButton = (ImageView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.backnav);
        emojiButton = (ImageView) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.emojiopen);
        rootLayout = (LinearLayout) findViewById(com.callara.livecall.saxvideocall.livetalk.R.id.layout_root);
        SpannableString spannablestring = new SpannableString(getResources().getString(com.callara.livecall.saxvideocall.livetalk.R.string.report_user));
        // Underlines the whole report label.
        spannablestring.setSpan(new UnderlineSpan(), 0, spannablestring.length(), 0);
        reportUserView.setText(spannablestring);
        // The emoji popup is anchored to the root layout and types into messageInput.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootLayout).build(messageInput);


        /** Interestitial ad **/
        interstitialAd = new InterstitialAd(ChatActivityMain.this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        // Loading starts when the screen opens so the ad may be ready by the time onBackPressed
        // checks isAdLoaded.
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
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
        });

        emojiButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                // Toggle when hidden and dismiss when shown, so one button opens and closes the
                // popup.
                if (!emojiPopup.isShowing()) {
                    emojiPopup.toggle();
                } else {
                    emojiPopup.dismiss();
                }
            }
        });

        messageInput.setOnTouchListener(new android.view.View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionevent) {
                // A touch-down while the emoji popup is open closes it and brings up the keyboard
                // instead. Returning true consumes that touch; other touches return false and
                // reach the EditText as usual.
                if (motionevent.getAction() == MotionEvent.ACTION_DOWN && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                    messageInput.requestFocus();
                    messageInput.setFocusableInTouchMode(true);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                    return true;
                } else {
                    return false;
                }
            }
        });

        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                // Routing through onBackPressed gives the toolbar back button the same
                // ad-then-finish path as the system back key.
                onBackPressed();
            }
        });

        reportUserView.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                // A one-element array lets the inner listener record the choice; it starts at 0 to
                // match the item checked by default.
                final int[] selected = {0};
                AlertDialog dialog = null;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChatActivityMain.this);
                builder.setTitle("Report user");
                builder.setCancelable(true);
                builder.setSingleChoiceItems(new String[]{"Inappropriate Language",
                                "Sexual Content", "Harassment or repulsive language"}, 0,
                        new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialoginterface, int i) {

                                // Each case stores the tapped index; any other index leaves the
                                // previous choice in place.
                                switch (i) {
                                    case 0:
                                        selected[0] = i;
                                        break;
                                    case 1:
                                        selected[0] = i;
                                        break;
                                    case 2:
                                        selected[0] = i;
                                        break;
                                }

                            }

                        });
                builder.setPositiveButton("Report",
                        new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialoginterface, int i) {
                                // Maps dialog positions 0, 1 and 2 to report types 4, 5 and 6.
                                switch (selected[0]) {
                                    case 0:
                                        reportAndDelete(ChatActivityMain.this, 4);
                                        break;
                                    case 1:
                                        reportAndDelete(ChatActivityMain.this, 5);
                                        break;
                                    case 2:
                                        reportAndDelete(ChatActivityMain.this, 6);
                                        break;
                                }
                            }

                        });
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });

        int faceRes;
        // Only a gender code of "1" selects the male face; null, empty or any other value shows
        // the female one.
        if (TextUtils.isEmpty(gender) || !gender.equalsIgnoreCase("1")) {
            faceRes = R.drawable.ic_face_female;

        } else {
            faceRes = R.drawable.ic_face_male;
        }
        profileImage.setImageResource(faceRes);
        usernameView.setText(userName);
        sendButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                // The text is trimmed, so input of only spaces counts as empty and falls through
                // to the "Enter message." toast.
                String text = messageInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // With no network the tap is ignored without feedback and the text stays in
                    // the box.
                    if (!AppUtils.isNetworkAvailable(ChatActivityMain.this)) {
                        return;
                    }
                    MqttAndroidClient mqttandroidclient = ConnectionEstablishment.mqttClient;
                    // Writing and publishing happen only while the shared MQTT client is
                    // connected; otherwise the user gets a toast and a reconnect attempt.
                    if (mqttandroidclient != null && mqttandroidclient.isConnected()) {
                        String tableName = StringHelper.concat("user", uuid);
                        SQLiteOpenHelper sqliteopenhelper = new UsersDbHelper(ChatActivityMain.this);
                        SQLiteDatabase sqlitedatabase = sqliteopenhelper.getWritableDatabase();
                        // One timestamp string is used for both the message row and the summary
                        // row, so the two agree.
                        String time = "" + System.currentTimeMillis();
                        ContentValues contentvalues = new ContentValues();
                        // Type "1" marks the row as outgoing for the adapter, and it is stored as
                        // already read.
                        contentvalues.put("type", "1");
                        contentvalues.put("message", text);
                        contentvalues.put("time", time);
                        contentvalues.put("isread", 1);
                        sqlitedatabase.insert(tableName, null, contentvalues);
                        sqlitedatabase.close();
                        sqliteopenhelper.close();
                        Context context = getApplicationContext();
                        SQLiteOpenHelper sqliteopenhelper1 = new UsersDbHelper(context);
                        SQLiteDatabase sqlitedatabase1 = sqliteopenhelper1.getWritableDatabase();
                        ContentValues contentvalues1 = new ContentValues();
                        contentvalues1.put("message", text);
                        contentvalues1.put("time", time);
                        // Copies the latest text and time into the peer's summary row in "users".
                        sqlitedatabase1.update("users", contentvalues1, "fuuid = ?", new String[]{
                                        uuid
                                });
                        sqlitedatabase1.close();
                        sqliteopenhelper1.close();
                        // The input is cleared before publishing, so a publish failure still
                        // leaves the message stored locally and the box empty.
                        messageInput.setText("");
                        org.json.JSONObject json = new org.json.JSONObject();
                        try {
                            // The payload carries "c" = "ch", the text under "ms", and this
                            // device's ChatApp.uniqueId under "uuid", which is what a receiving
                            // device compares with its open chat.
                            json.put("c", "ch");
                            json.put("ms", text);
                            json.put("uuid", ChatApp.uniqueId);
                            String payload = json.toString();
                            // The peer's uuid is passed as the first argument; any exception here
                            // is only logged.
                            ConnectionEstablishment.publishMessage(uuid, payload, 1, false);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Reloads the list so the new message appears and scrolls into view.
                        refreshMessages();
                        return;
                    }
                    Toast.makeText(ChatActivityMain.this, "You are not connected to our server. Try again.", Toast.LENGTH_SHORT).show();
                    try {
                        // Starts a reconnect; the message is not queued, so the user must tap send
                        // again once connected.
                        ChatApp.instance.startConnection(true);
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return;
                }
                AppUtils.showToast(ChatActivityMain.this, "Enter message.", Toast.LENGTH_LONG);
            }
        });
        refreshReceiver = new ChatRefreshReceiver();
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            registerReceiver(refreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(refreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"));
        // Initial load of the conversation, then any unread incoming rows are flagged read.
        refreshMessages();
        markMessagesRead();
        if (!TextUtils.isEmpty(country)) {
            // Finds the country whose code matches the "ctr" extra, ignoring case, and shows its
            // name as the title; with no match the title keeps its layout text.
            for (CountryInfo countryinfo : CountryInfo.getAll()) {
                if (country.equalsIgnoreCase(countryinfo.countryCode))
                    chatTitle.setText(countryinfo.name);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(refreshReceiver);
        // Cancels a pending ad display so it cannot fire after the activity is gone.
        if (adHandler != null && adRunnable != null)
            adHandler.removeCallbacks(adRunnable);
        if (loadingHelper != null)
            loadingHelper.dismiss();
        // Releases the interstitial ad created in onCreate.
        interstitialAd.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during the countdown cancels the pending ad and closes the dialog;
        // the activity then stays open until back is pressed again.
        if (adHandler != null && adRunnable != null)
            adHandler.removeCallbacks(adRunnable);
        if (loadingHelper != null)
            loadingHelper.dismiss();
    }
}
