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
        d.e.f.a.i_2 callSession = this.call.session;
        if (callSession != null) {
            if (d.e.f.a.i_2.k_2.QB_RTC_SESSION_NEW.equals(callSession.r())) {
                d.e.f.a.i0 newSession = this.call.session;
                if (newSession != null) {
                    newSession.C(new HashMap());
                }
            } else {
                this.call.restartCall();
            }
        }
    }
}
