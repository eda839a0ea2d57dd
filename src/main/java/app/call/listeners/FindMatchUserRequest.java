/*
 * Volley JSON request whose getParams() returns a map of the current user's id under "quid" and
 * the opponent name under "quname", both taken from the stored activity.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is kept so getParams() reads its fields at the moment it is called.
 */
public class FindMatchUserRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public final ActivityFindMatchCall activity;

    public FindMatchUserRequest(
            ActivityFindMatchCall activity,
            int method,
            String url,
            org.json.JSONObject payload,
            com.android.volley.Response.Listener listener,
            com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        Map<String, String> param = new HashMap<>();
        // activity.currentUser must be set before getParams() runs, or the getId() call throws
        // NullPointerException.
        param.put("quid", String.valueOf(activity.currentUser.getId()));
        param.put("quname", activity.opponentName);
        return param;
    }
}
