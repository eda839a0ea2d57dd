/*
 * Checks how the app reacts to phone-state broadcasts while a call screen is up. Each test builds
 * a call or find-match screen, then sends a state through the helper, which broadcasts it and
 * drains the main looper before the assertions run. An idle phone leaves the call alone, ringing
 * or off-hook ends it, and once the find-match screen is destroyed a ring starts nothing.
 */
package com.callara.livecall.saxvideocall.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.chat.core.CallManager;
import video.rtc.CallSession;
import video.rtc.CallState;

/** Job J17: a ringing or answered phone call ends the running video call, and changes nothing when none runs. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

    /**
     * Robolectric queues broadcasts on the main looper; idling it delivers this one before the
     * caller checks the outcome.
     */
    private static void phone(Application app, String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j17_ringingPhoneEndsTheVideoCall() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted up front so the call screen's setup does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainVCallActivity call = Robolectric.buildActivity(MainVCallActivity.class,
                new Intent(app, MainVCallActivity.class).putExtra("caller_initiator", true)).setup().get();
        // An idle phone is sent first to show that a non-ringing state leaves the call running.
        phone(app, TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(call.isFinishing());
        phone(app, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(call.isFinishing());
    }

    @Test
    public void j17_answeredPhoneEndsTheQuickBloxCall() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityFindMatchCall find = Robolectric.buildActivity(ActivityFindMatchCall.class).setup().get();
        // A session placed in CallManager.currentSession counts as the running call here, with one
        // opponent, id 2; off-hook is expected to close it and the find screen to start itself
        // again.
        CallSession session = CallManager.currentSession = new CallSession(null, new CallState(1, Arrays.asList(2), null), null, null, null);
        phone(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(CallSession.SessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertEquals(ActivityFindMatchCall.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j17_ringAfterFindMatchScreenIsGoneStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActivityFindMatchCall> find = Robolectric.buildActivity(ActivityFindMatchCall.class).setup();
        CallManager.currentSession = new CallSession(null, new CallState(1, Arrays.asList(2), null), null, null, null);
        // The find screen is taken through its whole teardown before the ring, so no live screen
        // is left to start anything.
        find.pause().stop().destroy();
        phone(app, TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(find.get()).getNextStartedActivity());
    }
}
