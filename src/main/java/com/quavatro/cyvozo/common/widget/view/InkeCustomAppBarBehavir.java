/*
 * Adjusts an AppBarLayout's fling handling using the direction of the most recent nested
 * pre-scroll. handleNestedPreScroll lets the parent behavior consume the scroll and then records
 * whether dy was positive. handleNestedFling uses that flag to correct the sign of the fling
 * velocity and, for an upward fling from a RecyclerView, marks the fling as consumed when the list
 * is scrolled past its first items. The flag only reflects the pre-scroll events that came before
 * a fling.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class InkeCustomAppBarBehavir extends AppBarLayout.Behavior {
    /**
     * True when the last pre-scroll had dy > 0; it starts false and becomes false again on a dy of
     * 0.
     */
    private boolean scrollingDown;

    public InkeCustomAppBarBehavir() {
        super();
    }

    public InkeCustomAppBarBehavir(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }


    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                     float velocityX, float velocityY, boolean consumed) {
        // Makes the velocity agree with the last scroll direction: with scrollingDown true, -800
        // becomes 800, and with it false, 500 becomes -500. A velocity of 0 is left as it is.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Replaces the incoming consumed value. If the first attached child sits at adapter
            // position 3, consumed becomes true; at position 0 or 1 it becomes false before the
            // call to super.
            consumed = childAdapterPosition > 1;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }


    public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrollingDown = dy > 0;
    }
}
