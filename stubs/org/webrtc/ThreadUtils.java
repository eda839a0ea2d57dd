// Stand-in for WebRTC (org.webrtc, not the real library): the main-thread check.
package org.webrtc;

import android.os.Looper;

public class ThreadUtils {
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not on main thread!");
    }

    public static class ThreadChecker {
        public void checkIsOnValidThread() {
        }
    }
}
