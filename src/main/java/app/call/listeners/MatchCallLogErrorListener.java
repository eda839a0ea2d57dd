/*
 * Error callback for the match screen that logs the failure text under "RESPONSE vChat"; the
 * activity passed to the constructor is not stored.
 */
package app.call.listeners;

import android.util.Log;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

public class MatchCallLogErrorListener implements com.android.volley.Response.ErrorListener {

    public MatchCallLogErrorListener(ActivityFindMatchCall activityFindMatchCall) {

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError requestError) {
        Log.e("RESPONSE vChat", "error: " + requestError.toString());
    }
}
