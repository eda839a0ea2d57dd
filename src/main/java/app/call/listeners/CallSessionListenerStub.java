package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

public class CallSessionListenerStub implements d.e.f.a.e_2.e_3 {
    public CallSessionListenerStub(ActivitySVideoCall activitySVideoCall) {
    }
}
