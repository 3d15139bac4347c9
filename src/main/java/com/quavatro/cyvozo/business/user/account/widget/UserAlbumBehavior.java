/*
 * Positions a CoordinatorLayout child by the state of a bottom sheet on a sibling
 * NestedScrollView. layoutDependsOn records that view, and onLayoutChild reads its sheet state to
 * pin the child's top at 0, at mMaxTop, or at its previous top.
 */
package com.quavatro.cyvozo.business.user.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.galleza.common.ui.util.DensityUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.lang.ref.WeakReference;

public class UserAlbumBehavior<V extends View> extends CoordinatorLayout.Behavior<V> implements ProguardKeep {

    private int mMinTop = 0;
    /**
     * Stays 0 with the no-argument constructor. From XML it is half the height left below a
     * square, e.g. (1920 - 1080) / 2 = 420.
     */
    private int mMaxTop;

    /**
     * Weak so the behavior does not keep the view alive; each NestedScrollView checked replaces
     * the one stored before.
     */
    private WeakReference<NestedScrollView> dependencyView;

    public UserAlbumBehavior() {
    }

    public UserAlbumBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTop = (DensityUtil.getScreenHeight(context) - DensityUtil.getScreenWidth(context)) / 2;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        if (dependency instanceof NestedScrollView) {
            dependencyView = new WeakReference<>((NestedScrollView) dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Read before the parent lays the child out, because that layout resets its position;
        // dragging and settling restore this value.
        final int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        int state = getBottomSheetState();
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            ViewUtils.offsetViewTop(child, mMinTop);
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            ViewUtils.offsetViewTop(child, mMaxTop);
        } else if (state == BottomSheetBehavior.STATE_DRAGGING || state == BottomSheetBehavior.STATE_SETTLING) {
            // Other states, such as hidden, keep the position from the parent's layout.
            ViewUtils.offsetViewTop(child, savedTop);
        }
        return true;
    }

    private int getBottomSheetState() {
        if (dependencyView != null && dependencyView.get() != null) {
            return BottomSheetBehavior.from(dependencyView.get()).getState();
        } else {
            // With no recorded view the child is treated as expanded and pinned at the top.
            return BottomSheetBehavior.STATE_EXPANDED;
        }
    }
}
