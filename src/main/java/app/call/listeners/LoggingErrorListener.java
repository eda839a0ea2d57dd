/*
 * Shared Volley error listener that builds an "error: " message from the request error.
 */
package app.call.listeners;

public final class LoggingErrorListener implements com.android.volley.Response.ErrorListener {
    public static final LoggingErrorListener INSTANCE = new LoggingErrorListener();

    public LoggingErrorListener() {
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError requestError) {
        // The message is the prefix followed by the error's toString text.
        StringBuilder sb = new StringBuilder();
        sb.append("error: ");
        sb.append(requestError);
    }
}
