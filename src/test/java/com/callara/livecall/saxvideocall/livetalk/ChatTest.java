package com.callara.livecall.saxvideocall.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.callara.livecall.saxvideocall.livetalk.Servers.assertTapAreaShows;
import static com.callara.livecall.saxvideocall.livetalk.Servers.rest;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityInbox;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityMain;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityUserInfo;
import com.callara.livecall.saxvideocall.livetalk.randomchat.ConnectionEstablishment;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.chat.data.ChatApp;
import app.chat.data.MessageRecord;
import app.chat.data.UsersDbHelper;
import d.l.a.CountryInfo;

/** Random text chat (J13-J16) with the broker and the REST server running; the partner is a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Application app;
    private String me, peerId;
    private MqttClient peer;
    /**
     * Filled by the partner's subscription callback on Paho's thread and drained by peerReceives
     * on the test thread, hence a blocking queue.
     */
    private final LinkedBlockingQueue<JSONObject> toPeer = new LinkedBlockingQueue<>();
    private ServiceController<MqttService> mqttService;

    /**
     * A condition that may throw, so await can poll REST calls and database queries directly.
     */
    interface Cond { boolean ok() throws Exception; }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each test ids and topics that no earlier test used.
        me = "app" + System.nanoTime();
        peerId = "peer" + System.nanoTime();
        // ChatApp.uniqueId is what ConnectionEstablishment takes as its topic and client id.
        ChatApp.uniqueId = me;
        // Clearing the static client makes connect build a new one for this test's uuid instead of
        // reusing the last test's client and topic.
        ConnectionEstablishment.mqttClient = null;
        // Robolectric binds no service by itself: hand Paho's client the real MqttService.
        mqttService = Robolectric.buildService(MqttService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.get().onBind(new Intent()));
        peer = new MqttClient("tcp://127.0.0.1:1883", peerId, new MemoryPersistence());
        peer.connect();
        // The partner listens on its own id at QoS 1, the topic the app publishes to when it
        // writes to peerId.
        peer.subscribe(peerId, 1, (t, m) -> toPeer.add(new JSONObject(new String(m.getPayload()))));
    }

    @After
    public void tearDown() throws Exception {
        peer.disconnect();
        peer.close();
        // The client's resources are released before it is dropped, then the bound service is
        // destroyed.
        if (ConnectionEstablishment.mqttClient != null) ConnectionEstablishment.mqttClient.unregisterResources();
        ConnectionEstablishment.mqttClient = null;
        mqttService.destroy();
    }

    private static void await(Cond cond) throws Exception {
        // A 15-second deadline. Each round idles the main looper so posted work runs, then sleeps
        // 20 ms; on expiry the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!cond.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A plain wall-clock wait that still keeps the main looper running.
        await(() -> System.currentTimeMillis() > end);
    }

    /** Starts the connection service the way ChatApp does, and waits until it has subscribed. */
    private void connectApp() throws Exception {
        ChatApp.instance.startConnection(true);
        Intent started;
        // Other started services recorded before it are skipped until ConnectionEstablishment's
        // intent comes up.
        do started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(ConnectionEstablishment.class.getName()));
        // Robolectric only records started services, so the test builds this one from the recorded
        // intent; startCommand runs onStartCommand and, through it, connect.
        Robolectric.buildService(ConnectionEstablishment.class, started).create().startCommand(0, 1);
        await(() -> ConnectionEstablishment.mqttClient.isConnected());
        // After the connection is up, the extra second is the only wait given for the
        // subscription.
        settle(1000);
    }

    private void peerSends(String c, String... keyValues) throws Exception {
        // Every message carries c and uuid=peerId, and keyValues adds pairs, so ("ack", "nm",
        // "Bob") gives {"c":"ack","uuid":peerId,"nm":"Bob"}.
        JSONObject json = new JSONObject().put("c", c).put("uuid", peerId);
        for (int i = 0; i < keyValues.length; i += 2) json.put(keyValues[i], keyValues[i + 1]);
        // Published to the app's uuid topic at QoS 1, not retained.
        peer.publish(me, json.toString().getBytes(), 1, false);
    }

    private JSONObject peerReceives() throws Exception {
        JSONObject[] got = new JSONObject[1];
        // The one-element array lets the lambda hand the polled message back out.
        await(() -> (got[0] = toPeer.poll()) != null);
        return got[0];
    }

    /** Empties the server's random chat queue (each ask takes one waiting user off). */
    private static void drainQueue() throws Exception {
        String probe = "probe" + System.nanoTime();
        while (!rest("getRandomUser?uuid=" + probe).contains("[]")) ;
        rest("deleteRandomUser?uuid=" + probe);
    }

    private void setProfile(String name, String country) {
        // commit writes synchronously, so the screen opened next reads the profile.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("nm", name).putString("ctr", country).commit();
    }

    private void createPartner(String uuid, String name, String message) {
        SQLiteDatabase db = new UsersDbHelper(app).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fuuid", uuid);
        cv.put("fname", name);
        cv.put("fgender", "1");
        cv.put("fcountry", "DE");
        cv.put("time", "1");
        cv.put("message", message);
        db.insert("users", null, cv);
        // The conversation table is named "user" plus the uuid, the same name the app inserts into
        // and the tests look up in sqlite_master.
        db.execSQL("CREATE TABLE \"user" + uuid + "\" (id INTEGER PRIMARY KEY, type INTEGER, message TEXT, time TEXT, delivery INTEGER, isread INTEGER DEFAULT 0)");
        db.close();
    }

    private String query(String sql, String... args) {
        SQLiteDatabase db = new UsersDbHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            // Returns the first column of the first row, or null when nothing matches; null is
            // what the absence checks compare against.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private ChatActivityMain openConversation() {
        // These extras match the ones the inbox sends on a click, as j13 checks.
        Intent i = new Intent(app, ChatActivityMain.class).putExtra("uuid", peerId).putExtra("nm", "Bob")
                .putExtra("ctr", "DE").putExtra("gndr", "1");
        return Robolectric.buildActivity(ChatActivityMain.class, i).setup().get();
    }

    /** The first tap shows the interstitial (the ad stand-in always has one), the next one searches. */
    private static void tapFind(ChatActivityFindMatchCall a) {
        a.findMatchLayout.performClick();
        // Main-looper time moves 2.3 s between the taps.
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        a.findMatchLayout.performClick();
    }

    private static Intent started(android.app.Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Taking the next started activity also consumes it, so a later call sees the one after.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void j13_inboxListsPartnersAndLeadsOn() {
        createPartner(peerId, "Alice", "hi there");
        ChatActivityInbox a = Robolectric.buildActivity(ChatActivityInbox.class).setup().get();
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) a.inboxList.getAdapter().getItem(0);
        assertEquals("Alice", row.get("fname"));
        assertEquals("hi there", row.get("message"));

        a.inboxList.performItemClick(null, 0, 0);
        Intent chat = started(a, ChatActivityMain.class);
        assertEquals(peerId, chat.getStringExtra("uuid"));
        assertEquals("Alice", chat.getStringExtra("nm"));
        assertEquals("DE", chat.getStringExtra("ctr"));
        assertEquals("1", chat.getStringExtra("gndr"));

        // The inbox's other two buttons are checked against the screens they start.
        a.findViewById(R.id.find_partner).performClick();
        started(a, ChatActivityFindMatchCall.class);
        a.findViewById(R.id.edit_profile).performClick();
        started(a, ChatActivityUserInfo.class);
    }

    @Test
    public void j14_profilePicksCountryAndSavesAfterAd() {
        ChatActivityUserInfo a = Robolectric.buildActivity(ChatActivityUserInfo.class).setup().get();
        a.userNameEdit.setText("Ann");
        a.femaleParent.performClick();
        a.findViewById(R.id.country).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<CountryInfo> all = CountryInfo.getAll();
        int de = 0;
        while (!all.get(de).countryCode.equals("DE")) de++;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(de);
        assertEquals("DE", a.country);
        assertEquals(new Locale("", "DE").getDisplayCountry(), ((android.widget.TextView) a.findViewById(R.id.counrty)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flag).getVisibility());

        a.startChattingButton.performClick();
        // The clock is moved past the ad delay, then the looper is idled so the save runs.
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Ann", prefs.getString("nm", null));
        // Tapping femaleParent stores gender "0".
        assertEquals("0", prefs.getString("gndr", null));
        assertEquals("DE", prefs.getString("ctr", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void j14_missingCountryIsRefused() {
        ChatActivityUserInfo a = Robolectric.buildActivity(ChatActivityUserInfo.class).setup().get();
        a.userNameEdit.setText("Ann");
        a.startChattingButton.performClick();
        // Without a country nothing is saved and the screen stays open.
        assertEquals("Select Country", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(a.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("nm"));
    }

    @Test
    public void j15_matchSendsNewThenAckOpensConversation() throws Exception {
        // Ann and FR are checked below in the "new" message the partner receives.
        setProfile("Ann", "FR");
        drainQueue();
        // With the queue emptied, the partner's own ask is what lets the app's search reach it, as
        // the hello arriving on the partner's topic shows.
        rest("getRandomUser?uuid=" + peerId);
        connectApp();
        ChatActivityFindMatchCall a = Robolectric.buildActivity(ChatActivityFindMatchCall.class).setup().get();
        assertTapAreaShows(a);
        tapFind(a);
        JSONObject hello = peerReceives();
        assertEquals("new", hello.getString("c"));
        assertEquals(me, hello.getString("uuid"));
        assertEquals("Ann", hello.getString("nm"));
        assertEquals("FR", hello.getString("ctr"));

        // The ack supplies the partner's profile, which the app stores in users before opening the
        // conversation.
        peerSends("ack", "nm", "Bob", "ctr", "DE", "gndr", "1");
        Intent[] next = new Intent[1];
        // The activity starts only after the ack crosses the broker, so it is polled for.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ChatActivityMain.class.getName(), next[0].getComponent().getClassName());
        assertEquals(peerId, next[0].getStringExtra("uuid"));
        assertEquals("Bob", query("SELECT fname FROM users WHERE fuuid = ?", peerId));
        // Matching also creates the partner's conversation table.
        assertNotNull(query("SELECT name FROM sqlite_master WHERE name = ?", "user" + peerId));
    }

    @Test
    public void j15_arrivingNewIsAcknowledged() throws Exception {
        connectApp();
        ChatActivityFindMatchCall a = Robolectric.buildActivity(ChatActivityFindMatchCall.class).setup().get();
        // An incoming "new" from the partner is enough: the app answers with "ack" and opens the
        // chat without any search.
        peerSends("new", "nm", "Bob", "ctr", "DE", "gndr", "0");
        JSONObject ack = peerReceives();
        assertEquals("ack", ack.getString("c"));
        assertEquals(me, ack.getString("uuid"));
        Intent chat = started(a, ChatActivityMain.class);
        assertEquals("Bob", chat.getStringExtra("nm"));
        // The gender sent as "0" is stored as text.
        assertEquals("0", query("SELECT fgender FROM users WHERE fuuid = ?", peerId));
    }

    @Test
    public void j15_nobodyWaitsThenOnlyItselfThenLeavesQueue() throws Exception {
        drainQueue();
        ActivityController<ChatActivityFindMatchCall> c = Robolectric.buildActivity(ChatActivityFindMatchCall.class).setup();
        ChatActivityFindMatchCall a = c.get();
        tapFind(a);
        // With the queue drained, the first search finds nobody and leaves the screen searching.
        await(() -> a.searching);
        tapFind(a);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The second tap, made while still searching, ends in the no-user alert.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("didn't find any online user"));
        c.pause();
        settle(1500);
        // After pausing, "removed":0 shows the app's entry had already left the server queue.
        assertTrue(rest("deleteRandomUser?uuid=" + me).contains("\"removed\":0"));
    }

    @Test
    public void j15_blockedUserGetsAlert() {
        // The blocked flag lives in the package-named preferences, not the default ones.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("amiblocked", true).commit();
        ChatActivityFindMatchCall a = Robolectric.buildActivity(ChatActivityFindMatchCall.class).setup().get();
        tapFind(a);
        assertEquals(app.getString(R.string.violation_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A blocked user gets the violation alert and the searching view never shows.
        assertEquals(View.GONE, a.searchingParent.getVisibility());
    }

    @Test
    public void j16_conversationSendsReceivesAndMarksRead() throws Exception {
        // An empty last message, so the conversation opens with the empty view.
        createPartner(peerId, "Bob", "");
        connectApp();
        ChatActivityMain a = openConversation();
        assertEquals("Bob", a.usernameView.getText().toString());
        assertEquals(new Locale("", "DE").getDisplayCountry(), a.chatTitle.getText().toString());
        // Gender "1" shows the male face.
        assertEquals(R.drawable.ic_face_male, shadowOf(a.profileImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.emptyChatView.getVisibility());

        a.messageInput.setText("hello");
        a.sendButton.performClick();
        JSONObject sent = peerReceives();
        assertEquals("ch", sent.getString("c"));
        assertEquals("hello", sent.getString("ms"));
        assertEquals(me, sent.getString("uuid"));
        // The sent message is listed at once, ahead of any reply.
        assertEquals(1, a.adapter.getCount());
        assertEquals(View.VISIBLE, a.chatListView.getVisibility());

        peerSends("ch", "ms", "yo");
        // The reply arrives through the broker and the refresh broadcast, so the test polls for
        // the second row.
        await(() -> a.adapter.getCount() == 2);
        MessageRecord received = (MessageRecord) a.adapter.getItem(1);
        assertEquals("yo", received.message);
        // Type "2" is the received type that ConnectionEstablishment stores.
        assertEquals("2", received.type);
        TextView receivedTime = a.adapter.getView(1, null, a.chatListView).findViewById(R.id.time2);
        // The same pattern as AppUtils.formatTime, applied to the stored millisecond time.
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(received.time))),
                receivedTime.getText().toString());
        assertEquals("yo", query("SELECT message FROM users WHERE fuuid = ?", peerId));
        // With the conversation open, the arriving message ends up marked read.
        assertEquals("0", query("SELECT COUNT(*) FROM \"user" + peerId + "\" WHERE isread != 1"));

        a.emojiButton.performClick();
        assertTrue(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void j16_emptyMessageAndNoConnectionAreRefused() {
        createPartner(peerId, "Bob", "");
        ChatActivityMain a = openConversation();
        a.sendButton.performClick();
        assertEquals("Enter message.", ShadowToast.getTextOfLatestToast());
        a.messageInput.setText("hi");
        a.sendButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected"));
        // Neither refused send writes a row.
        assertEquals("0", query("SELECT COUNT(*) FROM \"user" + peerId + "\""));
    }

    @Test
    public void j16_reportDeletesPartner() throws Exception {
        createPartner(peerId, "Bob", "hi");
        ChatActivityMain a = openConversation();
        a.reportUserView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is chosen and then confirmed with the positive button.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(null, query("SELECT fname FROM users WHERE fuuid = ?", peerId));
        assertEquals(null, query("SELECT name FROM sqlite_master WHERE name = ?", "user" + peerId));
        // The server lists the partner as blocked only after the report call completes, so the
        // test polls.
        await(() -> rest("isUserBlocked2?uuid=" + peerId).contains("true"));
    }
}
