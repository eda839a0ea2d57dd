/*
 * Runs the call screen for the session held in CallManager.currentSession. onCreate closes the
 * screen at once when there is none; otherwise it attaches the session, stats and camera
 * callbacks, asks QuickBlox asynchronously for the opponents' users and adds CallFragment on a
 * fresh start. restartCall hangs up, builds a new session with the same caller, opponents and
 * events, and registers it with the client and CallManager. Notices run through
 * ShowNotificationRunnable on the UI thread, and every delayed task uses the shared handler, which
 * onDestroy clears.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.callara.livecall.saxvideocall.livetalk.R;
import com.quickblox.users.QBUsers;

import java.util.ArrayList;
import java.util.HashMap;

import app.call.listeners.CallSessionListenerStub;
import app.call.listeners.CallStatsListenerStub;
import app.call.listeners.CameraEventsAdapter;
import app.call.listeners.SessionCheckRunnable;
import app.call.listeners.ShowNotificationRunnable;
import app.call.listeners.UsersSavedCallback;
import app.call.ui.base.activity.BaseActivity;
import app.chat.core.CallManager;
import app.chat.ui.CallFragment;
import app.chat.ui.OnCallEventsController;
import app.database.ContextHelper;
import d.e.f.a.e0;
import video.rtc.CallSession;
import video.rtc.CallState;

/**
 * The QuickBlox call screen: hosts CallFragment, starts (or restarts) the current session, saves the
 * opponents' users and shows short notices in a banner.
 */
public class ActivitySVideoCall extends BaseActivity implements OnCallEventsController {
    /**
     * The session this screen drives; restartCall replaces it and keeps CallManager.currentSession
     * equal to it.
     */
    public CallSession session;
    public View notificationView;
    public ContextHelper contextHelper;
    public final ArrayList<UsersListener> listeners = new ArrayList<>();
    /**
     * Created on the main thread in onCreate, so the tasks posted to it run there.
     */
    public Handler handler;

    public interface UsersListener {
        void onUsersSaved(ArrayList users);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the screen if it is already on top instead of stacking a
     * second one; the boolean travels as the extra conversation_reason.
     */
    public static void start(Context context, boolean isIncomingCall) {
        Intent intent = new Intent(context, ActivitySVideoCall.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("conversation_reason", isIncomingCall);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysvideocall);
        handler = new Handler();
        contextHelper = ContextHelper.init(getApplicationContext());
        notificationView = getLayoutInflater().inflate(R.layout.qb_notification, null);
        session = CallManager.currentSession;
        // With no shared session there is nothing to show; the return skips the setup below, which
        // needs session.
        if (session == null) {
            finish();
            return;
        }
        initSession();
        // Runs asynchronously; UsersSavedCallback receives this activity to handle the result.
        QBUsers.getUsersByIDs(session.state.opponents).performAsync(new UsersSavedCallback(this));
        // On recreation the fragment manager restores CallFragment itself, so adding it again
        // would put two on screen; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CallFragment()).commitNow();
        }
    }

    /**
     * The listeners belong to the session object, so this must run for every new session;
     * restartCall calls it again for the replacement.
     */
    public void initSession() {
        session.addSessionCallbacksListener(new CallSessionListenerStub(this));
        session.addStatsReportCallback(new CallStatsListenerStub(this));
        session.setCameraEventsHandler(new CameraEventsAdapter(this));
    }

    @Override
    public void onStartCall() {
        // post defers the session check to a later pass of the main loop instead of running it
        // inside this callback.
        handler.post(new SessionCheckRunnable(this));
    }

    @Override
    public void onAlreadyBusy() {
        showNotification(true, R.string.qb_busy);
    }

    /** Ends the current session and calls the same opponents again in a new one. */
    public void restartCall() {
        showNotification(true, R.string.qb_restarting);
        // The old session is hung up, with empty headers, before its state is copied into the
        // replacement.
        session.hangUp(new HashMap<String, String>());
        CallState state = session.state;
        e0 client = e0.k(getApplicationContext());
        // The new CallState copies the caller id, opponents and events, so the same people are
        // called; the client then stores the session in m under session.state.sessionId.
        session = new CallSession(client, new CallState(state.callerId, state.opponents, state.events), client.k, client.a_4, client.n);
        client.m.put(session.state.sessionId, session);
        // Keeps other code that reads CallManager.currentSession on the new session.
        CallManager.currentSession = session;
        initSession();
        session.startCall(new HashMap<String, String>());
        // Hides the restarting notice 3000 ms later through the shared handler, so onDestroy
        // cancels it if the screen closes first.
        handler.postDelayed(new ShowNotificationRunnable(this, false, R.string.qb_restarting), 3000);
    }

    public void showNotification(boolean show, int messageRes) {
        // runOnUiThread runs the task at once on the UI thread and posts it from any other thread,
        // so callers on any thread can use this.
        runOnUiThread(new ShowNotificationRunnable(this, show, messageRes));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending posts and delayed notices so none runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
