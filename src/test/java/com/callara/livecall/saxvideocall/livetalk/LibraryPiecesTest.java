/*
 * Exercises two library pieces under Robolectric. The first test writes numbered fields, one
 * holding a nested sub-parcel, into a single Parcel and reads them back by id. The second wires a
 * ViewPager insets listener and checks that each page's own listener sees the insets while the
 * pager returns the smaller value for each side.
 */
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
        c.w.VersionedParcelParcel writer = new c.w.VersionedParcelParcel(parcel);
        // Raw writes on the shared Parcel between setOutputField and closeField become that
        // field's contents, so writeInt(55) lands inside field 5 of the sub-parcel, which itself
        // sits inside field 1.
        writer.setOutputField(1);
        c.w.VersionedParcelParcel sub = (c.w.VersionedParcelParcel) writer.createSubParcel();
        sub.setOutputField(5);
        parcel.writeInt(55);
        sub.closeField();
        writer.setOutputField(2);
        parcel.writeString("two");
        writer.closeField();

        // Rewinds to the start so the reader meets field 1 first; without it the reads would begin
        // past the written data.
        parcel.setDataPosition(0);
        c.w.VersionedParcelParcel reader = new c.w.VersionedParcelParcel(parcel);
        assertTrue(reader.readField(1));
        c.w.VersionedParcelParcel subReader = (c.w.VersionedParcelParcel) reader.createSubParcel();
        assertTrue(subReader.readField(5));
        assertEquals(55, parcel.readInt());
        assertTrue(reader.readField(2));
        assertEquals("two", parcel.readString());
        // Id 3 was never written, so the lookup finds nothing and returns false.
        assertFalse(reader.readField(3));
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
        ViewCompat.setOnApplyWindowInsetsListener(pager, new c.x.a.ViewPagerInsetsListener(pager));
        WindowInsets out = pager.dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(24, 48, 24, 48)).build());
        // For each side the smaller page result wins: left min(0,24)=0, top min(40,30)=30, right
        // 24, bottom 48.
        assertEquals(Insets.of(0, 30, 24, 48), out.getSystemWindowInsets());
    }
}
