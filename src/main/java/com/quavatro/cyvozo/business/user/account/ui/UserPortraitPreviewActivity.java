/*
 * Previews a list of portrait image URLs on top of BasePreviewActivity and lets the user pick a
 * replacement photo. createIntent packs the URL list into the intent, and initView reads it back,
 * inflates its own layout into rootContainer, wires the back and more buttons and hands the list
 * to previewAdapter. The more button opens a PhotoActionChooseDialog. The first photo picked there
 * is returned to the caller as the activity result and the activity finishes. Permission results
 * go through PermissionUtils, and a denial shows the photo permission dialog.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.business.user.account.ui.audit.PhotoActionChooseDialog;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.photoselector.album.PhotoInfo;
import com.quavatro.cyvozo.photoselector.preview.BasePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class UserPortraitPreviewActivity extends BasePreviewActivity implements View.OnClickListener, PermissionUtils.PermissionCallback {

    private ArrayList<String> imageUrls;
    View contentView;
    private View moreButton;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;

    public static Intent createIntent(Context context, ArrayList<String> imgUrls) {
        Intent intent = new Intent(context, UserPortraitPreviewActivity.class);
        // Stored under "imgUrls", the same key initView reads back. A null or empty list
        // leaves the preview without data.
        intent.putExtra("imgUrls", imgUrls);
        return intent;
    }


    @Override
    protected void initView(View view) {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("imgUrls")) {
            // Read only when the extra exists, so imageUrls stays null otherwise and the adapter
            // is left untouched below.
            imageUrls = intent.getStringArrayListExtra("imgUrls");
        }
        // Inflated without a parent and then attached to rootContainer by hand.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_user_portrait_preview, null, false);
        rootContainer.addView(contentView);

        // The immersive status bar and fitsSystemWindows are applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setImmersiveStatusBar(contentView);
            contentView.setFitsSystemWindows(true);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        // A null or empty list never reaches the adapter.
        if (null != imageUrls && !imageUrls.isEmpty()) {
            previewAdapter.setData(imageUrls);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                showActionDialog();
                break;

        }
    }

    public void showActionDialog() {
        PhotoActionChooseDialog dlg = new PhotoActionChooseDialog(this);
        dlg.setup(true, true, 4);
        dlg.setOnActionListener(new PhotoActionChooseDialog.PhotoActionListener() {
            // Called by the dialog with the user's choice. A null or empty selection does nothing
            // and leaves this activity open.
            @Override
            public void onPhotosSelected(List<PhotoInfo> selectedPhotos) {
                if (null != selectedPhotos && !selectedPhotos.isEmpty()) {
                    ArrayList<PhotoInfo> albumFiles = new ArrayList<>();
                    // Only the first selected photo is kept, even if the dialog returns several.
                    albumFiles.add(selectedPhotos.get(0));
                    returnSelectedPhotos(albumFiles);
                }
            }
        });
        dlg.show();
    }

    /**
     * Hands the selection back to the caller. The caller reads it from onActivityResult under
     * "select_data" with RESULT_OK, after this activity finishes.
     */
    private void returnSelectedPhotos(ArrayList<PhotoInfo> datas) {
        Intent intent = new Intent();
        intent.putExtra("select_data", datas);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionHelper.showPermissionDialog(this, ResourceUtils.getString(R.string.apply_for_photo_permission), "取消", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to PermissionUtils with this activity as callback, which leads to
        // onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }


}
