/*
 * Handles the match lookup response by reading the first entry of "data". An empty array sets
 * callActive, a different user's quid and quname start the call through startCall(true, ...), and
 * the current user's own id shows the no-online-user dialog.
 */
package app.call.listeners;

import android.app.AlertDialog;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

public class MatchResponseListener implements com.android.volley.Response.Listener {
    public final ActivityFindMatchCall activity;

    public MatchResponseListener(ActivityFindMatchCall activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The raw response must be a JSONObject; any other type throws ClassCastException here,
        // outside the try block.
        org.json.JSONObject responseObj = (org.json.JSONObject) response;

        org.json.JSONArray dataUuids;
        responseObj.toString();
        try {
            dataUuids = responseObj.getJSONArray("data");
            if (dataUuids.length() == 0)
                activity.callActive = true;
            else {
                org.json.JSONObject userObject = dataUuids.getJSONObject(0);

                String otherUserId = userObject.get("quid").toString();
                String otherUsername = userObject.get("quname").toString();

                // Ids are compared as text ignoring case, with the numeric id converted by
                // String.valueOf.
                if (!otherUserId.equalsIgnoreCase(String.valueOf(activity.currentUser.getId())))
                    activity.startCall(true, otherUserId, otherUsername);
                else
                       new AlertDialog.Builder(activity).setMessage("Right Now We didn't find any online user please try in sometime.").setPositiveButton("OK", new MatchDismissListener(activity)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
