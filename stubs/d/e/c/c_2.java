// Stand-in for the QuickBlox SDK (not the real library): a request's callback, b on success and a on error.
package d.e.c;

import android.os.Bundle;

public interface c_2<T> {
    void b(T result, Bundle bundle);

    void a(d.e.c.k.a e);
}
