/*
 * Runnable that checks the activity's call session: a session still in the new state is started,
 * any other state restarts the call, and a missing session is left alone.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

import java.util.HashMap;

public class SessionCheckRunnable implements Runnable {
    public final ActivitySVideoCall call;

    public SessionCheckRunnable(ActivitySVideoCall activitySVideoCall) {
        this.call = activitySVideoCall;
    }

    @Override
    public void run() {
        video.rtc.CallSession callSession = this.call.session;
        if (callSession != null) {
            if (video.rtc.CallSession.SessionState.QB_RTC_SESSION_NEW.equals(callSession.getState())) {
                video.rtc.CallSession newSession = this.call.session;
                if (newSession != null) {
                    // The call is started with an empty map.
                    newSession.startCall(new HashMap());
                }
            } else {
                this.call.restartCall();
            }
        }
    }
}
