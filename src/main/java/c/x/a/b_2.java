package c.x.a;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c.h.m.j_2;
import c.h.m.l_2;
import c.h.m.u;

public class b_2 implements j_2 {
    public final ViewPager b;
    public final Rect a;

    public b_2(ViewPager viewPager) {
        this.b = viewPager;
        this.a = new Rect();
    }

    // Dispatches the insets to every page and keeps the smallest value of each side.
    @Override
    public u a(View view, u insets) {
        u applied = l_2.M(view, insets);
        if (applied.g()) {
            return applied;
        }
        // The Rect is reused across calls. All four sides are reset from the result before the
        // loop, so no value carries over from a previous call.
        Rect rect = this.a;
        rect.left = applied.b();
        rect.top = applied.d();
        rect.right = applied.c();
        rect.bottom = applied.a();
        int childCount = this.b.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every page gets the same insets, not ones reduced by earlier pages. A left inset of
            // 0 on one page and 24 on another gives 0.
            u childInsets = l_2.e(this.b.getChildAt(i), applied);
            rect.left = Math.min(childInsets.b(), rect.left);
            rect.top = Math.min(childInsets.d(), rect.top);
            rect.right = Math.min(childInsets.c(), rect.right);
            rect.bottom = Math.min(childInsets.a(), rect.bottom);
        }
        return applied.h(rect.left, rect.top, rect.right, rect.bottom);
    }
}
