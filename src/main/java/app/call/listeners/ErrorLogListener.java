/*
 * Shared stateless error callback that logs each failed Volley request under the "RESPONSE vChat"
 * tag at error level.
 */
package app.call.listeners;

import android.util.Log;

public final class ErrorLogListener implements com.android.volley.Response.ErrorListener {
    public static final ErrorLogListener INSTANCE = new ErrorLogListener();

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError requestError) {
        Log.e("RESPONSE vChat", "error: " + requestError);
    }
}
