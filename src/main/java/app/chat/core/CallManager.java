package app.chat.core;

import android.content.Context;

import video.rtc.CallSession;

/**
 * Holds the one QuickBlox call session that the call screens share.
 */
public class CallManager {
    public static CallManager instance;
    public static CallSession currentSession;

    public static synchronized CallManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }
}
