package app.chat.ui;

/**
 * The chat screen state kept on MainApplication.chatUi (none is set by the app).
 */
public class ChatUi {
}
