// Stand-in for the QuickBlox SDK (not the real library): the call client and its sessions; no media flows.
package d.e.f.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import video.rtc.CallSession;

public class e0 {
    private static e0 instance;
    public static final Logger p = new Logger();
    public final Map<String, CallSession> m = new HashMap<>();
    public Object k, a_4, n;

    public static synchronized e0 k(Context context) {
        if (instance == null) instance = new e0();
        return instance;
    }

    public static class Logger {
        public void a(String tag, String message) {
            Log.d("QBRTCClient", tag + message);
        }
    }
}
