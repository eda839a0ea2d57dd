// Stand-in for the QuickBlox SDK (not the real library): a request that answers its callback later on the main thread.
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Performer<T> {
    protected abstract T perform() throws d.e.c.k.a;

    public void performAsync(final d.e.c.c_2<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = perform();
                } catch (d.e.c.k.a e) {
                    if (callback != null) callback.a(e);
                    return;
                }
                if (callback != null) callback.b(result, new Bundle());
            }
        });
    }
}
