/*
 * Caps how wide a LinearLayout may measure. Each constructor multiplies the shorter screen side
 * from ResourceUtils' display metrics by ChatterWidthUtil's ratio, and onMeasure passes that cap,
 * or a later value from setRoomPublicChatMaxWidth, as an AT_MOST width.
 */
package com.quavatro.cyvozo.business.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.chatter.ChatterWidthUtil;

public class LinearLayoutMaxWidth extends LinearLayout {
    
    int screenShortSide;
    int maxWidth;
    
    private int publicChatMaxWidth;
    
    public LinearLayoutMaxWidth(Context paramContext) {
        super(paramContext);
        DisplayMetrics localDisplayMetrics = ResourceUtils.getDisplayMetrics();
        if (localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels)
            screenShortSide = localDisplayMetrics.heightPixels;
        else {
            screenShortSide = localDisplayMetrics.widthPixels;
        }
        // The cast truncates, so a 1080 px short side with a ratio of 0.7 gives 756 px. Taking the
        // shorter side makes the cap independent of the orientation at construction.
        this.maxWidth = ((int) (this.screenShortSide * ChatterWidthUtil.getWidthRatio()));
        publicChatMaxWidth = maxWidth;
    }
    
    public LinearLayoutMaxWidth(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        DisplayMetrics localDisplayMetrics = ResourceUtils.getDisplayMetrics();
        if (localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels)
            screenShortSide = localDisplayMetrics.heightPixels;
        else {
            screenShortSide = localDisplayMetrics.widthPixels;
        }
        this.maxWidth = ((int) (this.screenShortSide * ChatterWidthUtil.getWidthRatio()));
        publicChatMaxWidth = maxWidth;
    }
    
    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // Replaces the parent's width spec with AT_MOST of the cap. Children can be
        // narrower but never wider, while the height spec is passed through unchanged.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.publicChatMaxWidth, View.MeasureSpec.AT_MOST), paramInt2);
    }
    
    /**
     * The new cap is read at the next onMeasure, since this setter does not request a layout
     * itself; maxWidth keeps the constructor's value.
     */
    public void setRoomPublicChatMaxWidth(int maxWidth) {
        this.publicChatMaxWidth = maxWidth;
    }
}
