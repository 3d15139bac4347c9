/*
 * Base bottom sheet that builds its content in the constructor from the subclass's getLayoutId and
 * initView. It then applies 300 ms ease-in-out animations and makes the sheet cancelable. onStart
 * forwards to the onShow hook each time the sheet starts.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.rey.material.app.BottomSheetDialog;

public abstract class InkeBaseBottomSheetDialog extends BottomSheetDialog {
    public InkeBaseBottomSheetDialog(Context context) {
        super(context);
        // Both abstract methods run inside the superclass constructor, before any subclass field
        // initializers. Implementations must not rely on those fields.
        setContentView(getLayoutId());
        initView();
        applyAnimations();
    }

    protected void applyAnimations() {
        inDuration(300);
        outDuration(300);
        inInterpolator(new AccelerateDecelerateInterpolator());
        outInterpolator(new AccelerateDecelerateInterpolator());
        cancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onShow();
    }

    /** Called each time the sheet is shown. */
    protected void onShow() {
    }

    protected abstract void initView();

    protected abstract int getLayoutId();
}
