package app.livetalk.video.chat.core.callbacks;

/**
 * The screen that starts QuickBlox calls (kept in d.d.b.q.e_2.c_4).
 */
public interface CallEventListener {
}
