package app.videochat.sample.shared.core.helpers;

import android.content.Context;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;

/**
 * The application's context, for helpers that live outside any screen.
 */
public class AppContext {
    public static Context get() {
        return MainApplication.instance;
    }
}
