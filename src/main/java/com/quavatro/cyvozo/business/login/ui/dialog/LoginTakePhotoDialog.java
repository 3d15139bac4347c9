/*
 * Bottom sheet offering a choice between picking an image from the album and taking a photo. Both
 * paths use request code 2035, so the hosting activity receives the result under one code
 * whichever is chosen. Each choice starts its next step and then dismisses the sheet, and tapping
 * the surrounding layout only dismisses it.
 */
package com.quavatro.cyvozo.business.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.CustomBottomSheetDialog;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;

public class LoginTakePhotoDialog extends CustomBottomSheetDialog implements View.OnClickListener {

    private LinearLayout functionLayout;
    private TextView albumButton, takePhotoButton;
    private Activity activity;

    public LoginTakePhotoDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws. The camera path also needs it to
        // be an CyvoZoBaseActivity.
        this.activity = (Activity) context;
        // The window gets a blank ColorDrawable background, full height and bottom gravity before
        // the content is set.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.phone_login_photo);
        functionLayout = findViewById(R.id.selectFunctionLayout);
        // A listener on the outer layout lets a tap outside the buttons close the sheet.
        functionLayout.setOnClickListener(this);
        albumButton = findViewById(R.id.btn_photoalbum);
        albumButton.setOnClickListener(this);
        takePhotoButton = findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.selectFunctionLayout:
                dismiss();
                break;
            case R.id.btn_photoalbum:
                // The picker is built on the activity rather than on this dialog, so it stays open
                // after this sheet is dismissed below.
                PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
                // 2035 is the request code the caller's result handling must check for an album
                // pick.
                dialog.setRequestCode(2035);
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
                dismiss();
                break;
            case R.id.btn_take_photo:
                // The camera path uses the same request code, 2035, as the album path.
                UserViewHelper.takePhoto((CyvoZoBaseActivity) activity, 2035);
                dismiss();
                break;
        }
    }
}
