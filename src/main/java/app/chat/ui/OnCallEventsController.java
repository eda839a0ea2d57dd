package app.chat.ui;

/**
 * The call screen that hosts CallFragment.
 */
public interface OnCallEventsController {
    void onStartCall();

    void onAlreadyBusy();
}
