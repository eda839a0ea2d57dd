package com.callara.livecall.saxvideocall.livetalk.receiverutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;
import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import java.util.HashMap;

import app.chat.core.CallManager;
import app.receiver.annotations.Actions;
import app.socket.SocketClient;

/**
 * A ringing or answered phone call ends the running video call: the socket call through its own
 * hang-up button, the QuickBlox call by hanging up its session and clearing the call screen off
 * the find-match screen that started it.
 */
@Actions(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
public class Broadcast_PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state) && !TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            return;
        }
        Object call = SocketClient.Companion.getInstance().signalingCallback;
        if (call instanceof MainVCallActivity && !((MainVCallActivity) call).isFinishing()) {
            ((MainVCallActivity) call).findViewById(R.id.button_hangup_call).performClick();
        }
        ActivityFindMatchCall findMatch = MainApplication.instance.findMatchActivity;
        if (CallManager.currentSession != null && findMatch != null && !findMatch.isDestroyed()) {
            CallManager.currentSession.hangUp(new HashMap<String, String>());
            CallManager.currentSession = null;
            findMatch.startActivity(new Intent(findMatch, ActivityFindMatchCall.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
