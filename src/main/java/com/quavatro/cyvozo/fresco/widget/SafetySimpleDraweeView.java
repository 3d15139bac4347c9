package com.quavatro.cyvozo.fresco.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that survives drawing a bitmap that was recycled under it (a list cell reused
 * while its image is released): that frame is skipped instead of crashing the app.
 */
public class SafetySimpleDraweeView extends SimpleDraweeView {

    private static final String TAG = "SafetyDraweeView";

    public SafetySimpleDraweeView(Context context) {
        super(context);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "trying to use a recycled bitmap": the next image set redraws the view
            Log.w(TAG, "skipped a frame: " + e.getMessage());
        }
    }
}
