package app.call.listeners;

public final class NoOpResponseListener<T> implements com.android.volley.Response.Listener {
    /**
     * Shared stateless instance; a response other than an org.json.JSONObject still makes the cast throw.
     */
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener<>();

    @Override
    public void onResponse(Object response){

        org.json.JSONObject responseObj = (org.json.JSONObject) response;

    }
}
