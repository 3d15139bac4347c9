package androidx.viewpager.widget;

import android.view.View;

/**
 * The app's ViewPager helper, in ViewPager's package to read a page's adapter position from its
 * layout params: {@link #getCurrentView(ViewPager)} returns the view of the page now shown.
 */
public final class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    /** The current page's view, or null when the pager shows none. */
    public static View getCurrentView(ViewPager pager) {
        if (pager == null) {
            return null;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!params.isDecor && params.position == current) {
                return child;
            }
        }
        return null;
    }
}
