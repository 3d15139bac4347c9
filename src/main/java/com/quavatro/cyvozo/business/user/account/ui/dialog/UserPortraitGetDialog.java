/*
 * Shows the current user's portrait in a cancelable dialog pinned to the bottom of the window, and
 * offers to replace it from the album or the camera. The constructor reads the current user from
 * UserManager. With a user, it wires the back, portrait, album and camera views to onClick, sizes
 * the portrait square to the screen width, and loads the portrait. onClick closes the dialog on
 * back or portrait taps. The album and camera paths both hand request code 2035 onward before
 * dismissing, so the host activity's result handling has to expect that code.
 */
package com.quavatro.cyvozo.business.user.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/*
 * 获取头像Dialog
 */
public class UserPortraitGetDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for the screen width, the picker dialog and the camera path; the constructor fills it
     * by casting the context.
     */
    private Activity activity = null;
    private ImageView backButton = null;
    private SimpleDraweeView portraitImage;
    private Button albumButton = null;
    private Button takePhotoButton = null;

    private UserModel user = null;

    public UserPortraitGetDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        // The cast throws ClassCastException when the dialog is built from a context that is not
        // an Activity.
        this.activity = (Activity) context;
        setContentView(R.layout.user_portrait_get);
        // 设置窗口位置
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A ColorDrawable created with no color is transparent, so it replaces the theme's window
        // background.
        ColorDrawable dw = new ColorDrawable();
        dialogWindow.setBackgroundDrawable(dw);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.user = UserManager.getInstance().getCurrentUser();
        // With no logged-in user, the dialog dismisses right away and no views or click handlers
        // are bound.
        if (this.user == null) {
            this.dismiss();
        } else {
            setContentView(R.layout.user_portrait_get);

            // 返回按钮
            backButton = this.findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);

            // 头像
            portraitImage = this.findViewById(R.id.img_portrait);
            // 重新规划大小
            int screenWidth = DisplayUtils.getScreenWidth(this.activity);
            portraitImage.setOnClickListener(this);
            // The cast assumes the portrait's parent in the layout is a RelativeLayout.
            RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) portraitImage.getLayoutParams();
            // Both sides take the screen width, so a 1080 px wide screen gives a 1080 by 1080
            // portrait.
            lp0.width = screenWidth;
            lp0.height = screenWidth;
            portraitImage.setLayoutParams(lp0);

            // 相册按钮
            albumButton = this.findViewById(R.id.btn_photoalbum);
            albumButton.setOnClickListener(this);
            // 拍照按钮
            takePhotoButton = this.findViewById(R.id.btn_take_photo);
            takePhotoButton.setOnClickListener(this);

            // A bundled resource image is shown first, so the view is not blank while
            // loadPortrait's request is in flight.
            portraitImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2131231574"));
            loadPortrait(user.getPortrait());
        }
    }

    /**
     * Normalizes the stored portrait string with ImageUrlUtils.formatUrl, then hands it to
     * ImageLoader with the default cache choice.
     */
    private void loadPortrait(String portrait) {
        portrait = ImageUrlUtils.formatUrl(portrait);
        ImageLoader.loadImage(portraitImage, portrait, ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before acting on it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back: {
                this.dismiss();
            }
            break;
            case R.id.img_portrait: {
                this.dismiss();
            }
            break;
            case R.id.btn_photoalbum: {
                PickLocalImageDialog selectImage = new PickLocalImageDialog(activity);
                // This request code is the same 2035 that the camera path uses, so one result
                // handler serves both sources.
                selectImage.setRequestCode(2035);
                selectImage.show();
                VdsAgent.showDialog(selectImage);
                // The picker is shown before this dialog closes, so the user moves straight from
                // one to the other.
                this.dismiss();
            }
            break;
            case R.id.btn_take_photo: {
                // The activity must be an CyvoZoBaseActivity for the camera path, or this cast
                // throws.
                CyvoZoBaseActivity base = (CyvoZoBaseActivity) activity;
                // Starts the camera through the base activity with the same request code 2035,
                // then closes this dialog.
                UserViewHelper.takePhoto(base, 2035);
                this.dismiss();
            }
            break;
            default:
                break;
        }
    }
}
