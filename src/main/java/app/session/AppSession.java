package app.session;

/**
 * The app's one QuickBlox request session, kept on MainApplication.appSession; its requests are
 * made by the callers themselves.
 */
public class AppSession {
}
