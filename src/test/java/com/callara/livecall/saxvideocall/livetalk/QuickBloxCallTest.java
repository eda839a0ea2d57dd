package com.callara.livecall.saxvideocall.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.callara.livecall.saxvideocall.livetalk.Servers.assertTapAreaShows;
import static com.callara.livecall.saxvideocall.livetalk.Servers.rest;
import static com.callara.livecall.saxvideocall.livetalk.Servers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityUserCreateCall;
import com.callara.livecall.saxvideocall.livetalk.livetalkservice.VideoChatService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.chat.core.CallManager;
import app.chat.core.CallStatusStore;
import app.database.UserDatabaseHelper;
import app.videochat.sample.shared.core.helpers.prefs.ConnectionManager;
import video.rtc.CallSession;

/** Jobs J10-J12: video calls through QuickBlox (config isQB 1), against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickBloxCallTest.PendingResultShadow.class)
public class QuickBloxCallTest {
    /** Android's part that Robolectric lacks: a pending result that, when sent, reaches onActivityResult. */
    @Implements(Activity.class)
    public static class PendingResultShadow extends ShadowActivity {
        @Implementation
        protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            String action = "pending-result-" + requestCode;
            realActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    callOnActivityResult(requestCode, getResultCode(), intent);
                }
            }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            return PendingIntent.getBroadcast(realActivity, requestCode,
                    new Intent(action).setPackage(realActivity.getPackageName()), PendingIntent.FLAG_MUTABLE);
        }
    }

    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // what the splash stores from a config saying isQB 1
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putBoolean("calrtctype", true).putString("livetalkip", "127.0.0.1").commit();
        CallManager.currentSession = null;
    }

    /** Puts a user in the QuickBlox match queue; users left waiting there are matched off first. */
    private static String queue(String quid, String name) throws Exception {
        String reply = "";
        for (int i = 0; i < 50 && !reply.contains("[]") && !reply.contains("\"" + quid + "\""); i++) {
            reply = rest("getvchatUser?quid=" + quid + "&quname=" + name);
        }
        return reply;
    }

    /** The user screen as the age screen opens it, with this device id and a typed name. */
    private ActivityUserCreateCall userScreen(String androidId, String name) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        ActivityUserCreateCall screen = Robolectric.buildActivity(ActivityUserCreateCall.class,
                new Intent(app, ActivityUserCreateCall.class)).setup().get();
        ((EditText) screen.findViewById(R.id.user_name)).setText(name);
        screen.findViewById(R.id.start_calling).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Runs the chat login service that the user screen started; its result comes back to the screen. */
    private void runChatService() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoChatService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(VideoChatService.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** J10 up to the find-match screen's intent. */
    private Intent logIn(String name) {
        ActivityUserCreateCall screen = userScreen(UUID.randomUUID().toString(), name);
        runChatService();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** A tap on the match area; every other tap first shows the loaded ad. */
    private void search(ActivityFindMatchCall screen) {
        screen.findViewById(R.id.find_match).performClick();
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.find_match).performClick();
    }

    @Test
    public void j10_createsUserLogsIntoChatAndOpensFindMatch() {
        Intent next = logIn("Alice");
        assertEquals(ActivityFindMatchCall.class.getName(), next.getComponent().getClassName());
        assertEquals("Alice", next.getStringExtra("qusername"));
        QBUser saved = ConnectionManager.getInstance().getQbUser();
        assertNotNull(saved);
        assertEquals("VideoChatRoom", saved.getTags().get(0));
        // the password is not made from the device id that the login carries
        assertFalse(saved.getPassword().contains(saved.getLogin().substring("UserName".length())));
        assertNotNull(d.e.b.i_2.j().user);
    }

    @Test
    public void j10_existingUserLogsInInstead() {
        String id = UUID.randomUUID().toString();
        userScreen(id, "Bob");
        shadowOf(app).clearStartedServices();
        // second start on the same device: the QuickBlox login is taken (422), so it signs in and goes on
        ActivityUserCreateCall again = userScreen(id, "Bob");
        runChatService();
        assertEquals(ActivityFindMatchCall.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j10_refusedChatLoginShowsTheAlert() {
        ActivityUserCreateCall screen = userScreen(UUID.randomUUID().toString(), "Carol");
        QBUsers.users.clear(); // the service no longer knows the user: the chat login is refused
        runChatService();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Something went wrong!", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void j11_findsMatchesAndLeavesQueue() throws Exception {
        Intent intent = logIn("Dave");
        ActivityController<ActivityFindMatchCall> controller = Robolectric.buildActivity(ActivityFindMatchCall.class, intent).setup();
        ActivityFindMatchCall screen = controller.get();
        assertTapAreaShows(screen);
        assertFalse(app.getSharedPreferences("VideoChatApp", 0).getBoolean("BUSY", true));
        String me = String.valueOf(screen.currentUser.getId());

        queue("1", "x");
        rest("deletevchatUser?quid=1");

        // nobody waits: this user is queued; paused, it leaves the queue
        search(screen);
        waitFor(() -> screen.callActive);
        controller.pause();
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(queue("1", "x").contains("[]"));
        rest("deletevchatUser?quid=1");
        controller.resume();

        // another user waits: a call session with them and the call screen
        queue("4242", "Eve");
        search(screen);
        waitFor(() -> CallManager.currentSession != null);
        assertEquals(Arrays.asList(4242), CallManager.currentSession.state.opponents);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySVideoCall.class.getName(), call.getComponent().getClassName());
        assertEquals("Eve", call.getStringExtra("partner_name"));

        // queued again, then only itself is there: the no-user dialog, whose button closes the screen
        search(screen);
        waitFor(() -> screen.callActive);
        search(screen);
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        rest("deletevchatUser?quid=" + me);
        // destroyed: its QuickBlox user is deleted
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(QBUsers.users.values().stream().noneMatch(u -> String.valueOf(u.getId()).equals(me)));
    }

    /** The call screen for a call to a QuickBlox user that waits on the REST server. */
    private ActivityController<ActivitySVideoCall> callScreen(boolean busy) throws Exception {
        QBUser other = new QBUser();
        other.setLogin("other" + UUID.randomUUID());
        other.setPassword("pw");
        other.setFullName("Frank");
        other = QBUsers.signUp(other);
        ActivityFindMatchCall finder = Robolectric.buildActivity(ActivityFindMatchCall.class, logIn("Gina")).setup().get();
        queue(String.valueOf(other.getId()), "Frank");
        search(finder);
        waitFor(() -> CallManager.currentSession != null);
        CallStatusStore.putBoolean("BUSY", busy, app);
        return Robolectric.buildActivity(ActivitySVideoCall.class, shadowOf(finder).getNextStartedActivity()).setup();
    }

    @Test
    public void j12_startsSessionSavesUsersAndRestartsOnFrozenCamera() throws Exception {
        ActivityController<ActivitySVideoCall> controller = callScreen(false);
        ActivitySVideoCall call = controller.get();
        ShadowLooper.idleMainLooper();
        CallSession first = call.session;
        assertEquals(CallSession.SessionState.QB_RTC_SESSION_ACTIVE, first.getState());
        // the opponent's user is stored and named on its row
        UserDatabaseHelper db = new UserDatabaseHelper(app);
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT userFullName FROM users WHERE userID = ?", new String[]{String.valueOf(first.state.opponents.get(0))});
        assertTrue(c.moveToFirst());
        assertEquals("Frank", c.getString(0));
        c.close();
        db.close();
        TextView row = (TextView) ((android.view.ViewGroup) call.findViewById(R.id.opponents)).getChildAt(0);
        assertEquals("Frank", row.getText().toString());

        // video quality choice
        call.findViewById(R.id.video_quality).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, app.getSharedPreferences("VideoChatApp", 0).getInt("video_quality", 0));

        // a frozen camera restarts the call in a new session, with a notice shown for a moment
        first.cameraEventsHandler.onCameraFreezed("frozen");
        assertNotEquals(first, call.session);
        assertEquals(CallSession.SessionState.QB_RTC_SESSION_CLOSED, first.getState());
        assertEquals(CallSession.SessionState.QB_RTC_SESSION_ACTIVE, CallManager.currentSession.getState());
        assertNotNull(call.notificationView.getParent());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(call.notificationView.getParent());

        // made again (as after a rotation), the screen keeps the running call and shows no busy notice
        CallSession running = call.session;
        call = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(running, call.session);
        assertNull(call.notificationView.getParent());
    }

    @Test
    public void j12_busyStartShowsNoticeAndLeavesSessionNew() throws Exception {
        ActivitySVideoCall call = callScreen(true).get();
        ShadowLooper.idleMainLooper();
        assertEquals(CallSession.SessionState.QB_RTC_SESSION_NEW, call.session.getState());
        assertEquals(app.getString(R.string.qb_busy),
                ((TextView) call.notificationView.findViewById(R.id.notification)).getText().toString());
        assertNotNull(call.notificationView.getParent());
    }
}
