package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

/**
 * Accepts the response and ignores it; a non-JSONObject response makes the cast throw.
 */
public class MatchIgnoreResponseListener implements com.android.volley.Response.Listener {
    public MatchIgnoreResponseListener(ActivityFindMatchCall activity) {

    }

    @Override
    public void onResponse(Object response) {
        ((org.json.JSONObject) response).toString();
    }
}
