package app.call.listeners;

import android.util.Log;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

/**
 * Logs each failure under the same tag as ErrorLogListener; the activity argument is not kept.
 */
public class MatchCallLogErrorListener implements d.a.b.q.a {

    public MatchCallLogErrorListener(ActivityFindMatchCall activityFindMatchCall) {

    }

    @Override
    public void a(d.a.b.u requestError) {
        Log.e("RESPONSE vChat", "error: " + requestError.toString());
    }
}
