package app.events;

import java.util.Set;

/**
 * Listener types of the call audio: the selected device and the available ones, a Bluetooth
 * headset flag, and the wired headset's plugged and microphone flags.
 */
public final class CallListeners {
    public interface Event {
    }

    public interface Listener {
        void onStateChanged(Event event, Set<? extends Event> events);
    }

    public interface FlagListener {
        void onFlagChanged(boolean flag);
    }

    public interface DualFlagListener {
        void onFlagsChanged(boolean one, boolean two);
    }
}
