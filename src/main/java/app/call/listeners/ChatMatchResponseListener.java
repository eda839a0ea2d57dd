/*
 * Handles the chat match lookup response by reading the first entry of its "data" array. An empty
 * array sets searching, another user's uuid is passed to sendNewUser, and this device's own uuid
 * shows the no-online-user dialog.
 */
package app.call.listeners;

import android.app.AlertDialog;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

import app.chat.data.ChatApp;

public class ChatMatchResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    public final ChatActivityFindMatchCall activity;

    public ChatMatchResponseListener(ChatActivityFindMatchCall activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject responseObj) {
        org.json.JSONArray dataUuids;

        responseObj.toString();
        try {
               dataUuids = responseObj.getJSONArray("data");
            if (dataUuids.length() == 0)
                activity.searching = true;
            else {
                String otherUserId = dataUuids.getJSONObject(0).get("uuid").toString();
                // The comparison ignores case, so a uuid that differs from ChatApp.uniqueId only
                // in letter case counts as this device.
                if (!otherUserId.equalsIgnoreCase(ChatApp.uniqueId))
                    activity.sendNewUser(otherUserId);
                else
                        new AlertDialog.Builder(activity).setMessage("Right Now We didn't find any online user please try in sometime.").setPositiveButton("OK", new ChatDismissListener(activity)).show();
            }
        } catch (Exception e) {
            // Any parsing failure, such as a missing "data" or "uuid" key, is only printed.
            e.printStackTrace();
        }
    }
}
