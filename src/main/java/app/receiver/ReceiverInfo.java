package app.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;

/** What registering a receiver takes: its filter, sender permission, enabled state and handler. */
public class ReceiverInfo {
    public final BroadcastReceiver receiver;
    public final IntentFilter filter = new IntentFilter();
    public String permission;
    public boolean enabled = true;
    public Handler handler;

    public ReceiverInfo(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}
