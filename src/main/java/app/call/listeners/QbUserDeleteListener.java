/*
 * Callback whose method b ignores its result and bundle, and whose method a logs the given error
 * with a message that the current user wasn't deleted.
 */
package app.call.listeners;

import android.os.Bundle;
import android.util.Log;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;

public class QbUserDeleteListener implements d.e.c.c_2<Void> {

    public QbUserDeleteListener(ActivityFindMatchCall activityFindMatchCall) {

    }

    @Override
    public void b(Void result, Bundle bundle) {

    }

    @Override
    public void a(d.e.c.k.a e) {
        Log.e("SearchActivity", "Current user wasn't deleted from QB " + e);
    }
}
