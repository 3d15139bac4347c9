/*
 * Full-screen pager over a user's album photos, opened through createIntent with URLs, a start
 * index and a mode. Preview mode saves the shown photo to the device gallery, loading and writing
 * it on a background pool and reporting on the main thread. Edit mode opens
 * PhotoActionChooseDialog to replace or delete the shown photo. AlbumPresenter does that work and
 * answers through callback, which updates the pager and dispatches an event through EventCenter.
 * Each action uses position, the page currently shown.
 */
package com.quavatro.cyvozo.business.user.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.business.user.account.ui.audit.PhotoActionChooseDialog;
import com.quavatro.cyvozo.business.user.album.contract.AlbumEditCallback;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.business.user.album.presenter.AlbumPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.media.FileUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.photoselector.album.PhotoInfo;
import com.quavatro.cyvozo.photoselector.preview.BasePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAlbumPreviewActivity extends BasePreviewActivity implements View.OnClickListener {
    private ArrayList<String> imageUrls;
    private int position;

    View rootView;
    private TextView indicatorView;
    private View moreButton, downloadButton;

    private AlbumPresenter presenter;
    /**
     * Bound to the main looper so save results coming from the loader callback can touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept unless the intent carries a type extra; only type_preview and type_edit, matched
     * ignoring case, enable a button.
     */
    private String type = "type_preview";

    private boolean editEnabled = true;

    /**
     * Both answers read position when they arrive, so the index used is the page shown at that
     * moment.
     */
    private AlbumEditCallback callback = new AlbumEditCallback() {
        @Override
        public void onPhotoDeleted() {
            int i = position;
            UserAlbumPreviewActivity.this.onImageRemoved(i);
            ToastDispatcher.show("照片删除成功");
            // Deletion is dispatched as 2102 with 1, the index and no item; replacement below uses
            // 2 and an AlbumItem built from the new id and status.
            EventCenter.getInstance().dispatch(2102, 1, i, null);
        }


        @Override
        public void onPhotoReplaced(String nid, int status) {
            int i = position;
            UserAlbumPreviewActivity.this.onImageReplaced(i, nid);
            ToastDispatcher.show("照片审核中，审核通过后他人可查看");
            EventCenter.getInstance().dispatch(2102, 2, i, new AlbumItem(nid, status));
        }
    };

    /**
     * The extra keys must match the ones initView reads: imgUrls, position and type.
     */
    public static Intent createIntent(Context context, ArrayList<String> imageUrls, int position, String type) {
        Intent intent = new Intent(context, UserAlbumPreviewActivity.class);
        intent.putExtra("imgUrls", imageUrls);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void initView(View v) {

        Intent i = getIntent();
        if (i != null) {
            if (i.hasExtra("position")) this.position = i.getIntExtra("position", 0);
            if (i.hasExtra("imgUrls")) this.imageUrls = i.getStringArrayListExtra("imgUrls");
            if (i.hasExtra("type")) this.type = i.getStringExtra("type");
        }

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_user_album_preview, null, false);
        rootContainer.addView(rootView);

        if (Build.VERSION.SDK_INT >= 23) {
            setImmersiveStatusBar(rootView);
            rootView.setFitsSystemWindows(true);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);

        indicatorView = findViewById(R.id.tv_indicator);
        moreButton = findViewById(R.id.btn_more);
        downloadButton = findViewById(R.id.btn_download);

        // With no URLs the pager stays empty and neither action button is wired, but the presenter
        // is still created below.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            previewAdapter.setData(imageUrls);
            viewPager.setCurrentItem(position);
            updateIndicator();

            if ("type_preview".equalsIgnoreCase(type)) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setOnClickListener(this);
            } else if ("type_edit".equalsIgnoreCase(type)) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(this);

                // Runs before presenter is assigned; this holds because the dialog's listeners use
                // presenter only when the user picks an action.
                showActionDialog();
            }
        }
        presenter = new AlbumPresenter(callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                this.finish();
            }
            break;
            case R.id.btn_more: {
                showActionDialog();
            }
            break;
            case R.id.btn_download: {
                saveImage();
            }
            break;
        }
    }


    public void showActionDialog() {
        PhotoActionChooseDialog dialog = new PhotoActionChooseDialog(this);
        dialog.setOptions(true, true, 4);
        dialog.setOnActionListener(new PhotoActionChooseDialog.PhotoActionListener() {
            @Override
            public void onPhotosSelected(List<PhotoInfo> data) {
                // Only the first picked photo is used; a null or empty pick does nothing.
                if (data == null || data.isEmpty()) {
                    return;
                }
                AppLogger.debug("" + data.get(0).path);
                uploadPhoto(data.get(0).path);
            }
        });
        dialog.setOnDeleteListener(new PhotoActionChooseDialog.DeleteListener() {
            @Override
            public void onDelete() {
                UserModel user = UserManager.getInstance().getCurrentUser();
                // Without a signed-in user the delete request is not sent.
                if (user != null) {
                    presenter.deletePhoto(user.id, position);
                }
            }
        });

        dialog.show();
    }

    private void uploadPhoto(String path) {
        // A missing path and a path to a file that no longer exists both get the same not-found
        // toast.
        if (TextUtils.isEmpty(path)) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_pic_noexsists));
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_pic_noexsists));
            return;
        }

        UserModel user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            presenter.replacePhoto(user.id, path, position);
        }
    }

    private void saveImage() {
        // Stays unclickable until onSaveFinished re-enables it, so repeated taps cannot start
        // overlapping saves.
        downloadButton.setClickable(false);
        UserAlbumPreviewActivity activity = UserAlbumPreviewActivity.this;
        ThreadPools.BACKGROUND.get().execute(() -> activity.saveBitmapToAlbum());
    }

    private void saveBitmapToAlbum() {
        // The millisecond timestamp gives each save its own file name.
        final String filePath = FileUtils.getAlbumDirectory() + File.separator + "INKE_" + System.currentTimeMillis() + ".jpg";
        // imageUrls has entries here because the download button is wired only when the list is
        // non-empty.
        ImageLoader.loadBitmap(0, imageUrls.get(position), 0, 0, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(int id, Bitmap bitmap) {
                // An invalid bitmap reports failure without writing a file.
                if (!BitmapUtils.isValid(bitmap)) {
                    mainHandler.post(() -> onSaveFinished(false, filePath));
                    return;
                }

                boolean result = FileUtils.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, true);
                // The write result is posted to mainHandler because onSaveFinished changes the
                // button and shows toasts.
                mainHandler.post(() -> onSaveFinished(result, filePath));
            }

            private void onSaveFinished(boolean result, String path) {
                downloadButton.setClickable(true);
                if (result) {
                    // Only a successful write is passed to FileUtils.addToGallery and followed by
                    // the success toast.
                    FileUtils.addToGallery(UserAlbumPreviewActivity.this, path);
                    ToastDispatcher.show("已保存到系统相册");
                } else {
                    ToastDispatcher.show("保存失败");
                }
            }
        });
    }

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
        indicatorView.setText((position + 1) + "/" + total);
    }

    public void onImageRemoved(int index) {
        // Removal is skipped when the index is out of range, e.g. index 3 with three items, but
        // the indicator is still refreshed.
        if (previewAdapter.getData() != null && previewAdapter.getData().size() > 0 && index < previewAdapter.getData().size()) {
            previewAdapter.remove(index);
        }
        updateIndicator();
        // Closes once imageUrls holds nothing; a null list never closes the activity.
        if (imageUrls != null && imageUrls.size() == 0) {
            this.finish();
        }
    }

    public void onImageReplaced(int i, String nId) {
        this.previewAdapter.replace(i, nId);
    }
}
