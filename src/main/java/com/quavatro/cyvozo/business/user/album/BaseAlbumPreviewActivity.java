/*
 * Base of a full-screen album pager that reads its URLs, start page and mode from the intent.
 * Preview mode wires a download button, guarded by a storage permission check. Edit mode wires a
 * more button and opens the actions at once. Subclasses supply showActions and download. Page
 * changes keep position and the count indicator current, and removals close the activity once no
 * URLs remain.
 */
package com.quavatro.cyvozo.business.user.album;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.photoselector.preview.BasePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlbumPreviewActivity extends BasePreviewActivity implements View.OnClickListener, PermissionUtils.PermissionCallback {

    protected ArrayList<String> imageUrls;
    /**
     * Zero-based index of the shown page, set from the extra and then by onPageSelected.
     */
    protected int position;

    View contentView;
    protected TextView indicatorView;
    protected View moreButton, downloadButton;

    /**
     * 查看模式
     */
    private String type = "type_preview";
    private boolean enabled = true;

    @Override
    protected void initView(final View v) {

        Intent i = getIntent();
        if (i != null) {
            // Each field is overwritten only when its extra is present, so without a type extra
            // the mode stays type_preview.
            if (i.hasExtra("position")) this.position = i.getIntExtra("position", 0);
            if (i.hasExtra("imgUrls")) this.imageUrls = i.getStringArrayListExtra("imgUrls");
            if (i.hasExtra("type")) this.type = i.getStringExtra("type");
        }

        contentView = LayoutInflater.from(this).inflate(R.layout.activity_user_album_preview, null, false);
        rootContainer.addView(contentView);

        if (Build.VERSION.SDK_INT >= 23) {
            setImmersiveStatusBar(contentView);
            contentView.setFitsSystemWindows(true);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);

        indicatorView = findViewById(R.id.tv_indicator);
        moreButton = findViewById(R.id.btn_more);
        downloadButton = findViewById(R.id.btn_download);

        // An empty or missing list skips the data, indicator and both action buttons, leaving only
        // the back button wired.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        previewAdapter.setData(imageUrls);
        viewPager.setCurrentItem(position);
        updateIndicator();

        // Matched ignoring case; any other type shows neither button.
        if ("type_preview".equalsIgnoreCase(type)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(this);
        } else if ("type_edit".equalsIgnoreCase(type)) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);

            showActions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                this.finish();
            }
            break;
            case R.id.btn_more: {
                showActions();
            }
            break;
            case R.id.btn_download: {
                // Without storage permission the tap only requests it with request code 100 and
                // stops; download runs only on a tap made while permission is already held.
                if (!PermissionUtils.hasPermissions(PermissionHelper.STORAGE_PERMISSIONS)) {
                    PermissionUtils.requestPermissions(
                            BaseAlbumPreviewActivity.this,
                            ResourceUtils.getString(R.string.apply_for_permission),
                            100,
                            PermissionHelper.STORAGE_PERMISSIONS
                    );
                    return;
                }
                download();
            }
            break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils gets this activity as the callback for the outcome.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, BaseAlbumPreviewActivity.this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog appears only when the first denied permission is the first storage
        // permission; other denials pass silently.
        if (perms != null && perms.size() != 0 && perms.get(0).equals(PermissionHelper.STORAGE_PERMISSIONS[0])) {
            String title = PermissionHelper.getStoragePermissionTip();
            PermissionHelper.showPermissionDialog(
                    this,
                    title,
                    "",
                    false
            );
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    public abstract void showActions();

    public abstract void download();

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.position = position;
        updateIndicator();
    }

    private void updateIndicator() {
        int total = 0;
        if (!CollectionUtils.isEmpty(imageUrls)) {
            total = imageUrls.size();
        }
        // Shows a one-based count: position 2 of five URLs reads 3/5, and a null list gives a
        // total of 0.
        indicatorView.setText((position + 1) + "/" + total);
    }

    public void onImageRemoved(int index) {
        previewAdapter.remove(index);
        updateIndicator();
        // Closes once imageUrls holds nothing; a null list never closes it.
        if (imageUrls!=null&&imageUrls.size() == 0) {
            this.finish();
        }
    }

    public void onImageReplaced(int i, String nId) {
        this.previewAdapter.replace(i, nId);
    }
}
