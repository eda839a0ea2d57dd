/*
 * Runs a one-shot chat login for a QBUser and returns the outcome through the caller's
 * PendingIntent. login packs the user and the PendingIntent into extras and starts the service.
 * onStartCommand unpacks them and passes the user to the chat login call, and either callback path
 * ends in sendResult, which also stops the service.
 */
package com.callara.livecall.saxvideocall.livetalk.livetalkservice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.quickblox.users.model.QBUser;

/**
 * Logs the QuickBlox user into chat and reports the outcome through the caller's pending result:
 * result code 1002 with login_result and login_error_message.
 */
public class VideoChatService extends Service {

    public static void login(Context context, QBUser user, PendingIntent pendingResult) {
        Intent intent = new Intent(context, VideoChatService.class);
        intent.putExtra("qb_user", user);
        intent.putExtra("pending_Intent", pendingResult);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras are read by the keys login wrote, so starting the service any other way
        // leaves them null.
        final PendingIntent pendingResult = intent.getParcelableExtra("pending_Intent");
        QBUser user = (QBUser) intent.getSerializableExtra("qb_user");
        d.e.b.i_2.j().login(user, new d.e.c.c_2<QBUser>() {
            @Override
            public void b(QBUser result, Bundle bundle) {
                // The b callback is the success path and sends no error message.
                sendResult(pendingResult, true, null);
            }

            @Override
            public void a(d.e.c.k.a e) {
                sendResult(pendingResult, false, e.getMessage());
            }
        });
        // Not restarted after being killed, because the login work lives only in this one start.
        return START_NOT_STICKY;
    }

    public void sendResult(PendingIntent pendingResult, boolean success, String errorMessage) {
        Intent result = new Intent().putExtra("login_result", success).putExtra("login_error_message", errorMessage);
        try {
            // The result is sent with this service as context and code 1002; a cancelled
            // PendingIntent is only logged.
            pendingResult.send(this, 1002, result);
        } catch (PendingIntent.CanceledException e) {
            Log.e("VideoChatService", "login result not delivered", e);
        }
        // Stops after every result, delivered or not.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
