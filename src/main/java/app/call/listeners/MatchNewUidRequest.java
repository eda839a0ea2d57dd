package app.call.listeners;

import android.preference.PreferenceManager;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchNewCall;

import java.util.HashMap;
import java.util.Map;

public final class MatchNewUidRequest extends d.a.b.w.h_2 {
    public final ActivityFindMatchNewCall activity;

    /**
     * The tag and json arguments are not kept; e() reads only preferences.
     */
    public MatchNewUidRequest(ActivityFindMatchNewCall activity, String tag, int method, String url, m.a.c_2 json, d.a.b.q.b_2 listener, d.a.b.q.a errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> e() throws d.a.b.a {
        // A missing user_id is sent as "0".
        Map param = (Map) ((new HashMap()));

        String uid = String.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("user_id", 0));
        param.put("uid", uid);
        return param;
    }
}
