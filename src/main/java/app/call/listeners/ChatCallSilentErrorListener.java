/*
 * Error callback that takes no action on a failed request; it neither stores the activity nor uses
 * the error text it builds.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

public class ChatCallSilentErrorListener implements com.android.volley.Response.ErrorListener {

    public ChatCallSilentErrorListener(ChatActivityFindMatchCall chatActivityFindMatchCall) {

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError requestError) {
        requestError.toString();
    }
}
