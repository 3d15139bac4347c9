package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that sits at the bottom of the screen at full width, without a title. One built from an
 * activity belongs to it.
 */
public class CustomBottomSheetDialog extends Dialog {

    public CustomBottomSheetDialog(Context context) {
        super(context);
        placeAtBottom(context);
    }

    public CustomBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        placeAtBottom(context);
    }

    private void placeAtBottom(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
