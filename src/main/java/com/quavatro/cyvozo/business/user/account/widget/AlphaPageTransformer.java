/*
 * Cross-fades pages in place instead of sliding them. Pages more than one width away are hidden;
 * nearer pages are shifted back against the scroll and given alpha of 1 minus their distance.
 */
package com.quavatro.cyvozo.business.user.account.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 1) {
            if (position < 0) {
                page.setTranslationX(-pageWidth * position);
            } else {
                page.setTranslationX(pageWidth);
                page.setTranslationX(-pageWidth * position);
            }
            // At position 0.5 the page sits half its width to the left of its slot and shows at
            // alpha 0.5.
            page.setAlpha(Math.max(0, 1 - Math.abs(position)));
        } else {
            page.setAlpha(0);
        }
    }
}
