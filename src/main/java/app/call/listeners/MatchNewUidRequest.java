/*
 * Volley JSON request for the newer match screen whose getParams() returns the stored user_id from
 * default shared preferences as "uid".
 */
package app.call.listeners;

import android.preference.PreferenceManager;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchNewCall;

import java.util.HashMap;
import java.util.Map;

public final class MatchNewUidRequest extends com.android.volley.toolbox.JsonObjectRequest {
    public final ActivityFindMatchNewCall activity;

    /**
     * The tag and json arguments are not kept; getParams() reads only preferences.
     */
    public MatchNewUidRequest(ActivityFindMatchNewCall activity, String tag, int method, String url, org.json.JSONObject json, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        // The superclass receives null as its JSON body.
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        Map<String, String> param = new HashMap<>();

        // The preference is read on each getParams() call, not at construction; an absent user_id
        // becomes 0, giving "uid" = "0".
        String uid = String.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("user_id", 0));
        param.put("uid", uid);
        return param;
    }
}
