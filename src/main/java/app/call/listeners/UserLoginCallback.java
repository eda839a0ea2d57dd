/*
 * Completion handler used by the user screen: failure closes any progress dialog and shows a retry
 * alert, while success branches on the register flag.
 */
package app.call.listeners;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.quickblox.users.model.QBUser;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityUserCreateCall;

import app.session.SuccessCallback;

public class UserLoginCallback extends SuccessCallback {
    public final ActivityUserCreateCall activity;
    public final boolean register;

    @Override
    public void a(d.e.c.k.a qbException) {
        ProgressDialog progressDialog = this.activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MainApplication.instance.showAlert(this.activity, "Something went wrong!", "Please try again to get connected", "OK");
    }

    @Override
    public void b(Object result, Bundle bundle) {
        QBUser user = (QBUser) result;
        // With register true, as set by UserCreateCallback, the user goes straight to the chat
        // service without a network check.
        if (this.register) {
            this.activity.startChatService(user);
        } else if (!MainApplication.instance.isNetworkAvailable()) {
            MainApplication.instance.showAlert(this.activity, "Internet Requires!", "Internet requires to get connected..", "OK");
        } else {
            user.getId().intValue();
            // With register false and a network available, the user's id is read and the match
            // screen opens; without a network only an alert is shown.
            this.activity.openFindMatch();
        }
    }

    public UserLoginCallback(ActivityUserCreateCall activityUserCreateCall, boolean register) {
        this.activity = activityUserCreateCall;
        this.register = register;
    }
}
