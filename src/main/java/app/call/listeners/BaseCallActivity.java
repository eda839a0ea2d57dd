/*
 * Base for call screens: on creation it makes sure one AppSession lives on the application
 * instance, then copies it and the ConnectionManager singleton into fields that subclasses read.
 */
package app.call.listeners;

import android.os.Bundle;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;

import app.session.AppSession;
import app.call.ui.base.activity.BaseActivity;
import app.videochat.sample.shared.core.helpers.prefs.ConnectionManager;

public abstract class BaseCallActivity extends BaseActivity {
    public AppSession appSession;
    public ConnectionManager connectionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lazily create the shared session on the application instance
        MainApplication application = MainApplication.instance;
        AppSession session;
        // Locking on the application makes the check and the create one atomic step, so two
        // activities created at once cannot each install a different session.
        synchronized (application) {
            if (application.appSession == null) {
                session = new AppSession();
                application.appSession = session;
            } else {
                session = application.appSession;
            }
        }
        appSession = session;
        connectionManager = ConnectionManager.getInstance();
    }
}
