package com.quavatro.cyvozo.business.user.account.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller for the profile's album pager while it pages by itself: every page change takes a
 * fixed, slow duration with a decelerating curve, so that with {@link AlphaPageTransformer} the
 * pages fade into each other instead of snapping.
 */
public class AlbumFadeScroller extends Scroller {

    private static final int DURATION = 1000;

    public AlbumFadeScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
