/*
 * Shared Volley error listener whose handler does nothing with the error it receives.
 */
package app.call.listeners;

public final class NoOpErrorListener implements com.android.volley.Response.ErrorListener {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    public NoOpErrorListener() {
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError requestError) {
    }
}
