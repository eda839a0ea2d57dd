/*
 * Error callback for the match screen that ignores failures: nothing is logged, stored or shown,
 * and the error's text is discarded.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

public class MatchCallSilentErrorListener implements com.android.volley.Response.ErrorListener {

    public MatchCallSilentErrorListener(ActivityFindMatchCall activityFindMatchCall) {

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError requestError) {
        requestError.toString();
    }
}
