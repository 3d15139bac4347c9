package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.quavatro.cyvozo.R;

/** A full-screen dialog of the image picker's last step (crop or send preview). */
public class CropBaseDialog extends Dialog {

    public CropBaseDialog(Context context) {
        super(context, R.style.CropFullScreenDialog);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
