/*
 * Result handler used by ActivityUserCreateCall: success starts the chat service with the returned
 * user, and a failure either hands the same user to a w request with a registering
 * UserLoginCallback, calls createChatUser, or shows a retry alert.
 */
package app.call.listeners;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.quickblox.users.model.QBUser;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityUserCreateCall;

import app.session.AppSession;

public class UserCreateCallback implements d.e.c.c_2 {
    public final ActivityUserCreateCall activity;
    public final QBUser user;

    @Override
    public void a(d.e.c.k.a qbException) {
        // Code 422 in the error's c field runs the w request for the same user with register set
        // true, so that callback's success also starts the chat service.
        if (qbException.c == 422) {
            ActivityUserCreateCall activityUserCreateCall = this.activity;
            AppSession appSession = activityUserCreateCall.appSession;
            UserLoginCallback userLoginCallback = new UserLoginCallback(activityUserCreateCall, true);
            if (appSession == null) {
                throw null;
            }
            new d.e.a.b.w(this.user).performAsync(userLoginCallback);
        } else if (qbException.getMessage().equals("base Required session does not exist")) {
            // Only this exact error message leads to createChatUser.
            this.activity.createChatUser();
        } else {
            // Any other failure closes the progress dialog, if one exists, before showing the
            // retry alert.
            ProgressDialog progressDialog = this.activity.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MainApplication.instance.showAlert(this.activity, "Something went wrong!", "Please try again to get connected", "OK");
        }
    }

    @Override
    public void b(Object result, Bundle bundle) {
        this.activity.startChatService((QBUser) result);
    }

    public UserCreateCallback(ActivityUserCreateCall activityUserCreateCall, QBUser qBUser) {
        this.activity = activityUserCreateCall;
        this.user = qBUser;
    }
}
