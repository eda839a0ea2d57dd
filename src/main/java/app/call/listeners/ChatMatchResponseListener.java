package app.call.listeners;

import android.app.AlertDialog;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ChatActivityFindMatchCall;

import app.chat.data.ChatApp;

/**
 * Handles a match lookup: an empty data list keeps searching, otherwise only the first entry's
 * uuid decides.
 */
public class ChatMatchResponseListener implements d.a.b.q.b_2 {
    public final ChatActivityFindMatchCall activity;

    public ChatMatchResponseListener(ChatActivityFindMatchCall activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        // The cast is outside the try, so a response of another type throws out of this method.
        m.a.c_2 responseObj = (m.a.c_2) o;

        m.a.a dataUuids;

        responseObj.toString();
        try {
               dataUuids = responseObj.e("data");
            if (dataUuids.f() == 0)
                activity.searching = true;
            else {
                String otherUserId = dataUuids.d(0).a("uuid").toString();
                // The first entry matching our own uniqueId, ignoring case, means no other user
                // was found.
                if (!otherUserId.equalsIgnoreCase(ChatApp.uniqueId))
                    activity.sendNewUser(otherUserId);
                else
                        new AlertDialog.Builder(activity).setMessage("Right Now We didn't find any online user please try in sometime.").setPositiveButton("OK", new ChatDismissListener(activity)).show();
            }
        } catch (Exception e) {
            // Missing keys or a non-list data field end here and leave the activity unchanged.
            e.printStackTrace();
        }
    }
}
