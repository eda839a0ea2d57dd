package app.call.listeners;

import android.util.Log;

/**
 * Holds no state, so the one shared instance can serve every request.
 */
public final class ErrorLogListener implements d.a.b.q.a {
    public static final ErrorLogListener instance = new ErrorLogListener();

    @Override
    public final void a(d.a.b.u requestError) {
        Log.e("RESPONSE vChat", "error: " + requestError);
    }
}
