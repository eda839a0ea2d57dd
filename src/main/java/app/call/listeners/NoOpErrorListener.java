package app.call.listeners;

public final class NoOpErrorListener implements d.a.b.q.a {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    public NoOpErrorListener() {
    }

    @Override
    public final void a(d.a.b.u requestError) {
    }
}
