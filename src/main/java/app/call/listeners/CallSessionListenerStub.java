/*
 * Video call session callback whose only member is a constructor that ignores its activity
 * argument.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

public class CallSessionListenerStub implements video.rtc.CallSession.SessionCallback {
    public CallSessionListenerStub(ActivitySVideoCall activitySVideoCall) {
    }
}
