package com.callara.livecall.saxvideocall.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.os.Parcel;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs J18 (versioned parcel fields) and J19 (ViewPager insets). */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void j18_fieldsAreReadBackByIdAndSubParcel() {
        Parcel parcel = Parcel.obtain();
        c.w.b_2 writer = new c.w.b_2(parcel);
        writer.l(1);
        c.w.b_2 sub = (c.w.b_2) writer.b();
        sub.l(5);
        parcel.writeInt(55);
        sub.a();
        writer.l(2);
        parcel.writeString("two");
        writer.a();

        parcel.setDataPosition(0);
        c.w.b_2 reader = new c.w.b_2(parcel);
        assertTrue(reader.h(1));
        c.w.b_2 subReader = (c.w.b_2) reader.b();
        assertTrue(subReader.h(5));
        assertEquals(55, parcel.readInt());
        assertTrue(reader.h(2));
        assertEquals("two", parcel.readString());
        assertFalse(reader.h(3));
        parcel.recycle();
    }

    @Test
    public void j19_pagesGetTheInsetsAndTheSmallestIsKept() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        View first = new View(pager.getContext());
        View second = new View(pager.getContext());
        pager.addView(first);
        pager.addView(second);
        ViewCompat.setOnApplyWindowInsetsListener(first, (v, in) -> in.replaceSystemWindowInsets(0, 40, 24, 48));
        ViewCompat.setOnApplyWindowInsetsListener(second, (v, in) -> in.replaceSystemWindowInsets(24, 30, 24, 48));
        ViewCompat.setOnApplyWindowInsetsListener(pager, new c.x.a.b_2(pager));
        WindowInsets out = pager.dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(24, 48, 24, 48)).build());
        assertEquals(Insets.of(0, 30, 24, 48), out.getSystemWindowInsets());
    }
}
