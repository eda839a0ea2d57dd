/*
 * Runnable that shows or hides the call screen's notification banner inside the fragment
 * container; when visible it sets the text from messageRes, otherwise the banner is removed.
 */
package app.call.listeners;

import android.view.ViewGroup;
import android.widget.TextView;

import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

public class ShowNotificationRunnable implements Runnable {
    public final ActivitySVideoCall call;
    public final boolean visible;
    public final int messageRes;

    public ShowNotificationRunnable(ActivitySVideoCall activitySVideoCall, boolean visible, int messageRes) {
        this.call = activitySVideoCall;
        this.visible = visible;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        if (this.visible) {
            ((TextView) this.call.notificationView.findViewById(R.id.notification)).setText(this.messageRes);
            // Adding a view that already has a parent throws IllegalStateException, so the banner
            // is added only when detached; if it is already shown, only its text changes.
            if (this.call.notificationView.getParent() == null) {
                ((ViewGroup) this.call.findViewById(R.id.fragment_container)).addView(this.call.notificationView);
                return;
            }
            return;
        }
        ((ViewGroup) this.call.findViewById(R.id.fragment_container)).removeView(this.call.notificationView);
    }
}
