/*
 * Volley JSON request whose getParams() returns the stored user_id as "uid" and the activity's
 * selfUsername as "uname".
 */
package app.call.listeners;

import android.preference.PreferenceManager;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchNewCall;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity supplies both the preferences and selfUsername read in getParams().
 */
public final class MatchNewUserRequest extends com.android.volley.toolbox.JsonObjectRequest {
    public final ActivityFindMatchNewCall activity;

    public MatchNewUserRequest(ActivityFindMatchNewCall activity, String tag, int method, String url, org.json.JSONObject json, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        Map<String, String> param = new HashMap<>();

        String uid = String.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("user_id", 0));
        // An absent user_id preference falls back to 0, so the map then holds "uid" = "0".
        param.put("uid", uid);
        // String.valueOf turns a null selfUsername into the text "null" instead of putting a null
        // value in the map.
        param.put("uname", String.valueOf(this.activity.selfUsername));
        return param;
    }
}
