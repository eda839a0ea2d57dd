package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

/**
 * Drops request failures without logging or changing state; the activity argument is not kept.
 */
public class MatchCallSilentErrorListener implements d.a.b.q.a {

    public MatchCallSilentErrorListener(ActivityFindMatchCall activityFindMatchCall) {

    }

    @Override
    public void a(d.a.b.u requestError) {
        requestError.toString();
    }
}
