package app.livetalk.video.chat.core.callbacks;

/**
 * The screen that starts QuickBlox calls (kept in app.chat.core.QbUserData.callEventListener).
 */
public interface CallEventListener {
}
