/*
 * Bottom sheet offering album edit actions: pick a local image, take a photo, delete, or cancel.
 * The two image paths start PickLocalImageDialog or UserViewHelper.takePhoto with request code
 * 2040 in grid mode and 2041 otherwise, so the result can be told apart by whoever handles it.
 * Delete is reported through OnEditEventListener and its button is hidden in grid mode. Each
 * button, and a tap on the background layout, dismisses the sheet.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;

public class AlbumEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Full-height backdrop behind the buttons; tapping it dismisses the sheet.
     */
    private LinearLayout functionLayout;
    private View btnTakePhoto;
    private View btnPhotoAlbum;
    private View btnDelete;
    private View btnCenter;
    /**
     * Chooses the request code for both image paths and whether the delete button shows.
     */
    private boolean gridMode;
    private Activity activity;
    private OnEditEventListener eventListener;

    public AlbumEditDialog(@NonNull Context context, boolean isGridView) {
        super(context, R.style.BottomShowDialog);
        // The context must be an Activity, and an CyvoZoBaseActivity for the camera option,
        // because later calls cast it.
        this.activity = (Activity) context;
        setContentView(R.layout.album_edit_dialog_layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Replaces the dialog's default background with a plain ColorDrawable.
        window.setBackgroundDrawable(new ColorDrawable());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
        // Both the back key and a touch outside the sheet cancel it.
        this.setCanceledOnTouchOutside(true);

        functionLayout = findViewById(R.id.selectFunctionLayout);
        functionLayout.setOnClickListener(this);
        btnPhotoAlbum = findViewById(R.id.btn_photoalbum);
        btnPhotoAlbum.setOnClickListener(this);
        btnTakePhoto = findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(this);
        btnDelete = findViewById(R.id.btn_del);
        btnDelete.setOnClickListener(this);
        btnCenter = findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);

        gridMode = isGridView;
        // Grid mode offers only the add paths, so delete is removed from the layout.
        if (isGridView) {
            btnDelete.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(btnDelete, View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.selectFunctionLayout:
            this.dismiss();
            break;

        case R.id.btn_photoalbum: {
            PickLocalImageDialog imageDialog = new PickLocalImageDialog(activity);
            // 2040 for grid mode and 2041 otherwise, matching the camera branch below.
            if (gridMode) {
                imageDialog.setRequestCode(2040);
            } else {
                imageDialog.setRequestCode(2041);
            }
            imageDialog.show();
            VdsAgent.showDialog((Dialog) imageDialog);
            // The picker is its own dialog, so it stays open after this sheet is dismissed.
            dismiss();
        }
        break;

        case R.id.btn_take_photo:
            if (gridMode) {
                // ClassCastException if the dialog was built with an activity that is not a
                // CyvoZoBaseActivity.
                UserViewHelper.takePhoto((CyvoZoBaseActivity) activity, 2040);
            } else {
                UserViewHelper.takePhoto((CyvoZoBaseActivity) activity, 2041);
            }
            dismiss();
            break;

        case R.id.btn_del:
            // With no listener set, a delete tap only dismisses the sheet.
            if (eventListener != null) {
                eventListener.onDelete();
            }
            dismiss();
            break;

        case R.id.btn_center:
            dismiss();
            break;

        }
    }

    /**
     * Must be called before the user taps delete for the deletion to be reported.
     */
    public void setOnEventListener(OnEditEventListener listener) {
        eventListener = listener;
    }

    public interface OnEditEventListener {

        void onDelete();
    }
}
