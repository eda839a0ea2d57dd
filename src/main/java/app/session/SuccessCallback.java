package app.session;

import android.os.Bundle;

/**
 * A QuickBlox callback that does nothing unless a subclass overrides it.
 */
public class SuccessCallback implements d.e.c.c_2 {
    @Override
    public void b(Object result, Bundle bundle) {
    }

    @Override
    public void a(d.e.c.k.a e) {
    }
}
