/*
 * Statistics callback for a video call session; it declares only a constructor, which discards the
 * activity passed in.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

public class CallStatsListenerStub implements video.rtc.CallSession.StatsCallback {
    public CallStatsListenerStub(ActivitySVideoCall activitySVideoCall) {
    }
}
