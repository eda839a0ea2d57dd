package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is kept so e() reads its fields at the moment e() is called.
 */
public class FindMatchUserRequest extends d.a.b.w.h_2 {

    public final ActivityFindMatchCall activity;

    public FindMatchUserRequest(
            ActivityFindMatchCall activity,
            int method,
            String url,
            m.a.c_2 payload,
            d.a.b.q.b_2 listener,
            d.a.b.q.a errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    /**
     * Built fresh on each call; currentUser must be set first, and its id goes out as text, e.g.
     * 42 as "42".
     */
    @Override
    public Map<String, String> e() throws d.a.b.a {
        Map<String, String> param = new HashMap<>();
        param.put("quid", String.valueOf(activity.currentUser.getId()));
        param.put("quname", activity.opponentName);
        return param;
    }
}
