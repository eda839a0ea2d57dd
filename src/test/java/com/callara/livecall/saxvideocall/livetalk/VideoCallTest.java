package com.callara.livecall.saxvideocall.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.callara.livecall.saxvideocall.livetalk.Servers.assertTapAreaShows;
import static com.callara.livecall.saxvideocall.livetalk.Servers.rest;
import static com.callara.livecall.saxvideocall.livetalk.Servers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityAgeInfoCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchNewCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityUserConnection;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityUserCreateCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.call.listeners.ReportRequest;
import app.socket.SocketClient;
import io.socket.client.IO;
import io.socket.client.Socket;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** Jobs J6-J9: video calls over the signaling socket, against the REST and signaling server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * A minimal SDP body that the peer sends as its offer or answer, with one audio and one video
     * media section, each carrying an msid line.
     */
    static final String SDP = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:peer a1\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:peer v1\r\n";
    private Application app;
    private SharedPreferences prefs;
    /**
     * Only the call tests set this, so `tearDown` must allow it to be null.
     */
    private Peer peer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is the package-named preferences file, which is a different file from the default
        // one that `myId` reads `user_id` from.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // what the splash stores from the config (isQB 0)
        prefs.edit().putBoolean("calrtctype", false).putString("livetalkip", "127.0.0.1")
                .putString("webrtcip", "http://127.0.0.1:9090").commit();
        // Granting these up front means the call screens' permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // The singleton outlives a single test, so its socket is closed here; otherwise the next
        // test would find an old connection still open.
        Socket socket = SocketClient.Companion.getInstance().socket;
        if (socket != null) socket.disconnect();
        if (peer != null) peer.socket.disconnect();
    }

    /** The other user of a call, played with the socket.io client. */
    static class Peer {
        final Socket socket;
        /**
         * There is one queue per event name, filled on the socket's event threads and drained by
         * `next` on the test thread, hence the concurrent map and the blocking queues.
         */
        final Map<String, LinkedBlockingQueue<JSONObject>> got = new ConcurrentHashMap<>();

        Peer(String name, int id) {
            IO.Options options = new IO.Options();
            // `forceNew` gives the peer its own connection instead of sharing a cached manager for
            // the same URL.
            options.forceNew = true;
            // The name and id go to the server as handshake query parameters.
            options.query = "token=" + name + "&userid=" + id;
            socket = IO.socket(URI.create("http://127.0.0.1:9090"), options);
            // Listeners are registered before `connect()` so that nothing sent right after
            // connecting is lost; `next` only works for these six names, because any other name
            // has no queue.
            for (String event : new String[] {"newcall", "readyforcall", "offer", "answer", "candidate", "reject"}) {
                got.put(event, new LinkedBlockingQueue<>());
                // This assumes each of these events carries a JSON object as its first argument.
                socket.on(event, args -> got.get(event).add((JSONObject) args[0]));
            }
            socket.connect();
            waitFor(socket::connected);
        }

        JSONObject next(String event) {
            JSONObject[] message = new JSONObject[1];
            // `waitFor` keeps polling without blocking until a message arrives. The one-slot array
            // is needed because a lambda can only capture effectively final locals. Each call
            // consumes one message, so two calls return two successive messages.
            waitFor(() -> (message[0] = got.get(event).poll()) != null);
            return message[0];
        }

        void emit(String event, int to, Object... pairs) throws Exception {
            // The message is built as `{type, connectedUserId, ...pairs}` with keys and values
            // alternating; for example, `emit("offer", 5, "isVideo", true)` sends
            // `{"type":"offer","connectedUserId":5,"isVideo":true}`. An odd number of pairs runs
            // past the array on the last key.
            JSONObject message = new JSONObject().put("type", event).put("connectedUserId", to);
            for (int i = 0; i < pairs.length; i += 2) message.put((String) pairs[i], pairs[i + 1]);
            socket.emit(event, message);
        }
    }

    /** Empties the match queue (each ask takes one waiting user off). */
    static void drain() throws Exception {
        // Each ask as uid 0 takes one waiting user off, so the loop stops once the reply is an
        // empty list, with 50 asks as a cap. An empty reply leaves uid 0 waiting, which the delete
        // call below then removes.
        for (int i = 0; i < 50 && !rest("getwrtcvUser?uid=0&uname=x").contains("[]"); i++) ;
        rest("deletewrtcvUser?uid=0");
    }

    int myId() {
        // This is 0 until the app stores an id, which happens after the socket connects (j7 checks
        // that it is above 0 then).
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("user_id", 0);
    }

    static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the short class name (relative to the package, such as
        // ".allactivities.ActivityUserConnection") for explicit intents, the data URI for implicit
        // ones such as the market link, or null if nothing was started. Each call consumes one
        // started intent.
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
    }

    /** The socket user screen with a typed name; returns it after the start button. */
    ActivityUserConnection userScreen(String name) {
        ActivityUserConnection screen = Robolectric.buildActivity(ActivityUserConnection.class).setup().get();
        ((EditText) screen.findViewById(R.id.user_name)).setText(name);
        screen.findViewById(R.id.start_calling).performClick();
        return screen;
    }

    /** J7 past the rating dialog, then the find-match screen it opens. */
    ActivityController<ActivityFindMatchNewCall> findMatch(String name) {
        // With the rate dialog marked as done, the start click goes straight to connecting,
        // skipping the dialog that j7 walks through.
        prefs.edit().putBoolean("ratedialog", true).commit();
        ActivityUserConnection screen = userScreen(name);
        waitFor(() -> SocketClient.Companion.getInstance().socket.connected());
        // This advances the main looper by 1.5 s, after which the user screen has started the
        // find-match screen, as j7 also checks.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(name, next.getStringExtra("self_username"));
        // Building the screen from the started intent carries its extras over. The controller is
        // returned so that tests can pause, resume or recreate the screen.
        return Robolectric.buildActivity(ActivityFindMatchNewCall.class, next).setup();
    }

    /** A tap shows the ad (first) and the next asks for a match. */
    static void tapFind(ActivityFindMatchNewCall find) {
        find.findViewById(R.id.find_match).performClick();
        // This is the same 2300 ms wait that j6 needs before its screen moves on after the ad.
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        find.findViewById(R.id.find_match).performClick();
    }

    /** The peer waits in the queue; a tap matches it and the caller's call screen starts. */
    MainVCallActivity callOut(ActivityFindMatchNewCall find, int peerId) throws Exception {
        drain();
        // After `drain`, an empty reply means nobody else was waiting, so the peer's id is now
        // queued and the app's tap will match it.
        assertTrue(rest("getwrtcvUser?uid=" + peerId + "&uname=bob").contains("[]"));
        tapFind(find);
        Intent[] next = new Intent[1];
        // Robolectric records started activities without launching them, so the test picks up the
        // intent and builds the call screen itself.
        waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
        assertTrue(next[0].getBooleanExtra("caller_initiator", false));
        assertEquals(peerId, next[0].getIntExtra("caller_user_id", 0));
        assertEquals("bob", next[0].getStringExtra("chat_user_name"));
        return Robolectric.buildActivity(MainVCallActivity.class, next[0]).setup().get();
    }

    /** The peer calls: newcall gets readyforcall back, the offer opens the callee's call screen. */
    MainVCallActivity callIn(ActivityFindMatchNewCall find, String uuid) throws Exception {
        int me = myId();
        peer.emit("newcall", me);
        // The reply carries the app's own id in `connectedUserId`, as newcall and reject do in the
        // other tests.
        assertEquals(me, peer.next("readyforcall").getInt("connectedUserId"));
        peer.emit("offer", me, "offer", new JSONObject().put("sdp", SDP), "isVideo", true, "calluuid", uuid);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
        // The answer and candidate are only sent once the call screen exists, so they are read
        // after it is built.
        MainVCallActivity call = Robolectric.buildActivity(MainVCallActivity.class, next[0]).setup().get();
        JSONObject answer = peer.next("answer");
        assertEquals("answer", answer.getString("type"));
        // The offer said `isVideo`, so the answer must contain a video section.
        assertTrue(answer.getJSONObject("offer").getString("sdp").contains("m=video"));
        assertNotNull(peer.next("candidate"));
        return call;
    }

    static boolean shown(MainVCallActivity call, int id) {
        // This is true only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return call.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void j6_ageScreenSavesAgeAndOpensUserScreenAfterAd() {
        ActivityAgeInfoCall age = Robolectric.buildActivity(ActivityAgeInfoCall.class).setup().get();
        NumberPicker picker = age.findViewById(R.id.number_picker);
        assertEquals(22, picker.getValue());
        picker.setValue(31);
        age.findViewById(R.id.nextfromage).performClick();
        // Nothing starts on the tap itself, because the ad comes first; the next screen only opens
        // after the looper idles.
        assertNull(started(age));
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        assertEquals(".allactivities.ActivityUserConnection", started(age));
        assertEquals(31, prefs.getInt("ageofuser", 0));

        // With `calrtctype` true, the same button leads to `ActivityUserCreateCall` instead of the
        // socket user screen.
        prefs.edit().putBoolean("calrtctype", true).commit();
        age.findViewById(R.id.nextfromage).performClick();
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        assertEquals(ActivityUserCreateCall.class.getName(), shadowOf(age).getNextStartedActivity().getComponent().getClassName());
        age = Robolectric.buildActivity(ActivityAgeInfoCall.class).setup().get();
        // A fresh age screen shows 31, so the saved age is read back as the picker's starting
        // value.
        assertEquals(31, ((NumberPicker) age.findViewById(R.id.number_picker)).getValue());
    }

    @Test
    public void j7_userScreenChecksRatesAndConnects() {
        // An empty name stops at the "Username Requires" alert, before any network check.
        ActivityUserConnection screen = userScreen("");
        assertEquals("Username Requires", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        screen.findViewById(R.id.female_parent).performClick();
        assertFalse(prefs.getBoolean("vchatgen", true));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, a valid name gets the "Internet Requires!" alert; the original
        // network is put back afterwards so that the later steps can connect.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        userScreen("alice");
        assertEquals("Internet Requires!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        screen = userScreen("alice");
        ActivityUserConnection.RateDialog rate = (ActivityUserConnection.RateDialog) ShadowDialog.getLatestDialog();
        // Pressing yes with no rating keeps the dialog open and vibrates.
        rate.findViewById(R.id.yesbutton).performClick();
        assertTrue(rate.isShowing());
        assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        ((MaterialRatingBar) rate.findViewById(R.id.simpleRatingBar)).setRating(5);
        rate.findViewById(R.id.yesbutton).performClick();
        assertFalse(rate.isShowing());
        // A 5-star rating closes the dialog and opens the store page for this package, then stores
        // `ratedialog`, so the start click below connects instead of asking again.
        assertEquals("market://details?id=" + app.getPackageName(), started(screen));
        assertTrue(prefs.getBoolean("ratedialog", false));

        screen.findViewById(R.id.start_calling).performClick();
        waitFor(() -> SocketClient.Companion.getInstance().socket.connected());
        assertTrue(myId() > 0);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(".allactivities.ActivityFindMatchNewCall", started(screen));
    }

    @Test
    public void j8_findMatchRepliesAndBlockedAlert() throws Exception {
        ActivityController<ActivityFindMatchNewCall> controller = findMatch("erin");
        ActivityFindMatchNewCall find = controller.get();
        assertTapAreaShows(find);
        // A blocked user gets the violation alert instead of a match.
        prefs.edit().putBoolean("amiblocked", true).commit();
        tapFind(find);
        assertEquals(app.getString(R.string.violation_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        prefs.edit().putBoolean("amiblocked", false).commit();

        // nobody waiting: it waits in the queue, and leaves it on pause
        drain();
        tapFind(find);
        // With the queue empty, the screen's own ask puts it in the queue and sets `callActive`.
        waitFor(() -> find.callActive);
        assertEquals(View.VISIBLE, find.findViewById(R.id.searching_parent).getVisibility());
        controller.pause();
        // The sleep gives the pause's removal time to reach the server; "removed":0 then shows the
        // user had already left the queue.
        Thread.sleep(1000);
        assertTrue(rest("deletewrtcvUser?uid=" + myId()).contains("\"removed\":0"));

        // only itself: the "no online user" dialog, whose OK closes the screen
        controller.resume();
        tapFind(find);
        waitFor(() -> find.callActive);
        // The second ask finds only this user's own entry, which leads to the "didn't find any
        // online user" dialog.
        tapFind(find);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("didn't find any online user"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(find.isFinishing());
        assertFalse(find.callActive);
    }

    @Test
    public void j9_callerCallsUsesControlsAndEndsWithBack() throws Exception {
        ActivityFindMatchNewCall find = findMatch("alice").get();
        int me = myId();
        peer = new Peer("bob", 700001);
        MainVCallActivity call = callOut(find, 700001);
        assertEquals("bob", ((TextView) call.findViewById(R.id.callerName)).getText().toString());
        assertEquals(me, peer.next("newcall").getInt("connectedUserId"));
        // Only after `readyforcall` does the caller send its offer.
        peer.emit("readyforcall", me);
        JSONObject offer = peer.next("offer");
        assertTrue(offer.getJSONObject("offer").getString("sdp").contains("m=video"));
        // The timer stays hidden until the answer arrives, and `callUuid` is taken from that
        // answer.
        assertFalse(shown(call, R.id.timer_chronometer_action_bar));
        peer.emit("answer", me, "offer", new JSONObject().put("sdp", SDP), "calluuid", "bob-uuid");
        waitFor(() -> shown(call, R.id.timer_chronometer_action_bar));
        assertNotNull(peer.next("candidate"));
        assertTrue(shown(call, R.id.remoteVideoView) && shown(call, R.id.fab_report_user) && shown(call, R.id.fab_switch_camera));
        assertEquals("bob-uuid", call.callUuid);
        peer.emit("candidate", me, "candidate", new JSONObject().put("sdp", "candidate:2 1 udp 1 127.0.0.1 9 typ host")
                .put("sdpMLineIndex", 0).put("sdpMid", "0"));
        // The peer's candidate is applied to the peer connection, so exactly one remote candidate
        // is recorded.
        waitFor(() -> call.peerConnection.remoteCandidates.size() == 1);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.fab_switch_audio).performClick();
        // The audio button toggles the system microphone mute, while the video button toggles
        // `videoEnabled`; each is pressed twice to check both directions.
        assertTrue(audio.isMicrophoneMute());
        call.findViewById(R.id.fab_switch_audio).performClick();
        assertFalse(audio.isMicrophoneMute());
        call.findViewById(R.id.fab_switch_video).performClick();
        assertFalse(call.videoEnabled);
        call.findViewById(R.id.fab_switch_video).performClick();
        assertTrue(call.videoEnabled);
        call.findViewById(R.id.fab_switch_camera).performClick();

        call.onBackPressed();
        // Back only opens a confirmation dialog; its positive button sends reject to the peer and
        // finishes the screen.
        assertFalse(call.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(me, peer.next("reject").getInt("connectedUserId"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void j9_calleeAnswersAndRejectFromPeerEndsCall() throws Exception {
        // made again (as after a rotation), the screen leaves one handler an event on the socket
        ActivityFindMatchNewCall find = findMatch("carol").recreate().get();
        // After recreation, a single offer listener remains, so one offer is handled once rather
        // than once per screen instance.
        assertEquals(1, SocketClient.Companion.getInstance().socket.listeners("offer").size());
        peer = new Peer("dave", 700002);
        MainVCallActivity call = callIn(find, "dave-uuid");
        // This runs the UI updates the call screen posted before the name and views are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("dave", ((TextView) call.findViewById(R.id.callerName)).getText().toString());
        assertTrue(shown(call, R.id.timer_chronometer_action_bar) && shown(call, R.id.remoteVideoView));
        peer.emit("reject", myId());
        waitFor(call::isFinishing);
    }

    @Test
    public void reportSendsReasonThenHangsUp() throws Exception {
        ActivityFindMatchNewCall find = findMatch("frank").get();
        peer = new Peer("gina", 700004);
        // A uuid unique to this run means a report from an earlier run cannot satisfy the
        // isUserBlocked2 check.
        String uuid = "gina-" + System.nanoTime();
        MainVCallActivity call = callIn(find, uuid);
        call.findViewById(R.id.fab_report_user).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 picks the third reason; the positive button then hangs up with reject before the
        // report's toast appears.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(myId(), peer.next("reject").getInt("connectedUserId"));
        assertTrue(call.isFinishing());
        waitFor(() -> "User Reported Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rest("isUserBlocked2?uuid=" + uuid).contains("true"));

        String[] types = {"VCall_Incorrect_Info", "VCall_Sexual_Content", "VCall_HarrasNRepulsive", "VCall_UnresnDemands"};
        for (int i = 0; i < 4; i++) {
            // The index argument selects the report type (0 gives VCall_Incorrect_Info, up to 3
            // giving VCall_UnresnDemands), and the uuid comes from the call screen passed in, the
            // same one the peer's offer carried.
            Map<String, String> params = new ReportRequest(call, i, "", 0, "http://127.0.0.1", null, null, null).getParams();
            assertEquals(types[i], params.get("type"));
            assertEquals(uuid, params.get("uuid"));
        }
    }
}
