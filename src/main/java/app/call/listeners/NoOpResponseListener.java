package app.call.listeners;

public final class NoOpResponseListener<T> implements d.a.b.q.b_2 {
    /**
     * Shared stateless instance; a response other than an m.a.c_2 still makes the cast throw.
     */
    public static final NoOpResponseListener instance = new NoOpResponseListener<>();

    @Override
    public void a(Object o){

        m.a.c_2 responseObj = (m.a.c_2) o;

    }
}
