/*
 * Handles the newer match lookup response. The first entry of its "data" array names a user;
 * unless that is this device's stored user_id, MainVCallActivity starts as call initiator with
 * that user's id and name. An empty array sets callActive, and a self-match shows the
 * no-online-user dialog.
 */
package app.call.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchNewCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

public final class MatchNewResponseListener<T> implements com.android.volley.Response.Listener {
    public final ActivityFindMatchNewCall activity;

    public MatchNewResponseListener(ActivityFindMatchNewCall activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        org.json.JSONObject responseObj = (org.json.JSONObject) response;
        String responseText = responseObj + " ";


        org.json.JSONArray dataUuids;

        try {
            dataUuids = responseObj.getJSONArray("data");

            if (dataUuids.length() == 0)
                activity.callActive = true;
            else {
                org.json.JSONObject userObject = dataUuids.getJSONObject(0);

                // optString returns "" for a missing key rather than throwing; a non-numeric uid
                // then makes Integer.parseInt throw NumberFormatException, which the catch below
                // prints.
                String otherUserId = userObject.optString("uid");
                String otherUsername = userObject.optString("uname");

                // The stored id defaults to 0 when user_id is absent, so a response uid of "0"
                // would then be taken as this device.
                if (!otherUserId.equals(String.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getInt("user_id", 0)))) {

                    Intent intent = new Intent(activity, MainVCallActivity.class);
                    intent.putExtra("caller_initiator", true);
                    intent.putExtra("caller_user_id", Integer.parseInt(otherUserId));
                    intent.putExtra("chat_user_name", otherUsername);
                    intent.putExtra("chat_user_picture", "");
                    intent.putExtra("isVideoCall", true);

                    activity.startActivity(intent);
                } else
                    new AlertDialog.Builder(activity).setMessage("Right Now We didn't find any online user please try in sometime.").setPositiveButton("OK", new MatchNewDismissListener(activity)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
