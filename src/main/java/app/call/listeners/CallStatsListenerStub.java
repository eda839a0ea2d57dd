package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

public class CallStatsListenerStub implements d.e.f.a.e_2.d_2 {
    public CallStatsListenerStub(ActivitySVideoCall activitySVideoCall) {
    }
}
