package app.call.listeners;

import android.app.AlertDialog;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

/**
 * Handles a match lookup; only index 0 of data is ever read, and later entries are ignored.
 */
public class MatchResponseListener implements d.a.b.q.b_2 {
    public final ActivityFindMatchCall activity;

    public MatchResponseListener(ActivityFindMatchCall activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        m.a.c_2 responseObj = (m.a.c_2) o;

        m.a.a dataUuids;
        responseObj.toString();
        try {
            dataUuids = responseObj.e("data");
            // An empty list sets callActive to true and starts nothing.
            if (dataUuids.f() == 0)
                activity.callActive = true;
            else {
                m.a.c_2 userObject = dataUuids.d(0);

                String otherUserId = userObject.a("quid").toString();
                String otherUsername = userObject.a("quname").toString();

                // Compared as text against currentUser's id, ignoring case; matching ourselves
                // shows the no-user dialog instead of calling.
                if (!otherUserId.equalsIgnoreCase(String.valueOf(activity.currentUser.getId())))
                    activity.startCall(true, otherUserId, otherUsername);
                else
                       new AlertDialog.Builder(activity).setMessage("Right Now We didn't find any online user please try in sometime.").setPositiveButton("OK", new MatchDismissListener(activity)).show();
            }
        } catch (Exception e) {
            // Missing keys or a non-list data field end here with no call started.
            e.printStackTrace();
        }
    }
}
