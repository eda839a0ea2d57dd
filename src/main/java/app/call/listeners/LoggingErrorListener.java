package app.call.listeners;

public final class LoggingErrorListener implements d.a.b.q.a {
    public static final LoggingErrorListener INSTANCE = new LoggingErrorListener();

    public LoggingErrorListener() {
    }

    @Override
    public final void a(d.a.b.u requestError) {
        StringBuilder sb = new StringBuilder();
        sb.append("error: ");
        sb.append(requestError);
    }
}
