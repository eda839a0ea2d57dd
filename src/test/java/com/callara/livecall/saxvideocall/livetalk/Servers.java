package com.callara.livecall.saxvideocall.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the servers while the main looper runs, asking the REST stand-in, the find screens' tap area. */
final class Servers {

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String rest(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8080/v1/" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Once the find-match screen (with its banner) is laid out, its tap area has a height and lies wholly in the window. */
    static void assertTapAreaShows(Activity screen) {
        ShadowLooper.idleMainLooper();
        View tap = screen.findViewById(R.id.find_match);
        Rect shown = new Rect();
        assertTrue(tap.getHeight() > 0 && tap.getGlobalVisibleRect(shown));
        assertEquals(tap.getHeight(), shown.height());
    }
}
