package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

/**
 * Accepts the response and ignores it; a non-m.a.c_2 response makes the cast throw.
 */
public class MatchIgnoreResponseListener implements d.a.b.q.b_2 {
    public MatchIgnoreResponseListener(ActivityFindMatchCall activity) {

    }

    @Override
    public void a(Object o) {
        m.a.c_2 responseObj = (m.a.c_2) o;
        responseObj.toString();
    }
}
