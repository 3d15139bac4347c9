/*
 * A full-screen pager for album photos, with a page indicator and save, delete and back buttons.
 * setPhotos loads the URL list into a PhotoPagerAdapter and chooses whether save or delete is
 * visible. Page scrolling keeps currentPosition and the indicator in step, and the buttons act on
 * currentPosition. Saving loads the bitmap on a pool thread, writes a JPEG, and posts the outcome
 * back to this view's thread. Edit and back are handed to an OnBackListener, which may be absent.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.media.FileUtils;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

import java.io.File;
import java.util.ArrayList;

    // 在处于预览大图页面时会用到的部分
public class AlbumPreviewLayout extends FrameLayout implements  View.OnClickListener{

    // 存储所有的用于Viewpager显示的图片URL
    private ArrayList<String> photoUrls;
    private PhotoPagerAdapter adapter;

    /**
     * Index of the photo the buttons act on. It is updated by setPhotos and onPageScrolled, not by
     * onPageSelected.
     */
    private int currentPosition;

    // View部分
    private ImageButton saveButton;
    private TextView indicator;
    private InkeViewPager pager;
    private ImageButton deleteButton;
    private ImageButton backButton;

    @Nullable
    private OnBackListener backListener;

    public AlbumPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoUrls = new ArrayList<>();
        // Inflating with a null root drops the root's layout_ attributes. addView then gives the
        // view this FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.photo_picker_fragment_photo_pager, null, false);

        addView(view);
        bindViews(view);
    }



    public AlbumPreviewLayout(Context context) {
        this(context, null);
    }



    private void bindViews(View root) {
        saveButton = root.findViewById(R.id.btn_download);
        deleteButton = root.findViewById(R.id.btn_more);
        backButton = root.findViewById(R.id.btn_back);


        indicator = root.findViewById(R.id.album_detail_indicator);
        pager = root.findViewById(R.id.photo_pager_frg_vp);


        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position here is the leftmost page currently on screen, so currentPosition and
                // the indicator follow a swipe while it is still moving rather than waiting for it
                // to settle.
                currentPosition = position;

                // Example: with 5 photos, page 2 shows "3/5"; an empty or null list shows a count
                // of 0.
                int photoCount = CollectionUtils.isEmpty(photoUrls) ? 0 : photoUrls.size();
                indicator.setText((position + 1) + "/" + photoCount);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    // 按钮的事件回调接口
    public interface OnBackListener {
        void onEdit(int pos);
        void onBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // btn_more is the delete/edit button. It only reports the current index; removing the
            // photo is left to the listener.
            case R.id.btn_more:
                if (backListener != null) {
                    backListener.onEdit(currentPosition);
                }
                break;
            case R.id.btn_download:
                // Without storage permission, a tap only asks for it, with request code 101.
                // Nothing is saved, so the user has to tap again after granting.
                if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 保存过程中禁止重复点击
                    saveButton.setClickable(false);
                    // The button is made clickable again only in onSaved, after the pool task and
                    // the image load call back.
                    ThreadPools.ExecutorHolder.get().execute(this::saveCurrentPhoto);
                } else {
                    PermissionUtils.requestPermission(this.getContext(), ResourceUtils.getString(R.string.apply_for_permission),
                            101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btn_back:
                if (backListener != null) {
                    notifyBack();
                }
                break;
            default:
                break;
        }
    }


    // 保存当前图片的操作，因为太耗时所以在新线程中跑
    private void saveCurrentPhoto() {
        // The file name includes the current milliseconds, so each save gets its own file unless
        // two land in the same millisecond.
        final String path = FileUtils.getDirectory() + File.separator + "INKE_" + System.currentTimeMillis() + ".jpg";
        // currentPosition is read when the task runs on the pool thread, so it is the page shown
        // at that moment.
        ImageLoader.loadBitmap(0, photoUrls.get(currentPosition), 0, 0, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(int requestId, Bitmap bitmap) {
                // An invalid bitmap still goes through onSaved, which re-enables the button and
                // shows the failure toast.
                if (BitmapUtils.isValid(bitmap)) {
                    boolean saved = FileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, true);
                    // post moves onSaved onto this view's thread, because it changes saveButton
                    // and shows toasts.
                    AlbumPreviewLayout.this.post(() -> onSaved(saved, path));
                } else {
                    AlbumPreviewLayout.this.post(() -> onSaved(false, path));
                }
            }

            // 图片保存后的操作，在主线程中运行
            private void onSaved(boolean success, String savedPath) {
                saveButton.setClickable(true);
                if (success) {
                    // 通知系统相册更新
                    FileUtils.scanFile(AlbumPreviewLayout.this.getContext(), savedPath);
                    ToastDispatcher.show("已保存到系统相册");
                } else {
                    ToastDispatcher.show("保存失败");
                }
            }

        });
    }

    // 切换到不同type，会把需要隐藏的隐藏掉
    private void setPageType(String type) {
        // Any other type string changes nothing, so both buttons keep whatever visibility they
        // already had.
        switch (type) {
            case "type_preview":
                deleteButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                break;
            case "type_edit":
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /** Shows the photos from index on, with the buttons of the page type ("type_preview" or "type_edit"). */
    public void setPhotos(ArrayList<String> photos, int index, String type) {
        // A null list becomes an empty one. A non-null list is kept by reference, so replacePhoto
        // and removePhoto later change the caller's list as well.
        photoUrls = photos == null ? new ArrayList<String>() : photos;
        adapter = new PhotoPagerAdapter(getContext(), photoUrls);
        pager.setAdapter(adapter);
        currentPosition = index;
        pager.setCurrentItem(index);
        // Example: index 0 of 4 photos shows "1/4". index is not checked against the list size.
        indicator.setText((index + 1) + "/" + photoUrls.size());
        setPageType(type);
    }

    /** Puts url in place of the photo at index. */
    public void replacePhoto(int index, String url) {
        // An index outside the list throws IndexOutOfBoundsException. The indicator stays as it is
        // because the count does not change.
        photoUrls.set(index, url);
        adapter.notifyDataSetChanged();
    }

    /** Takes the photo at index out of the pager (the adapter shares photoUrls). */
    public void removePhoto(int index) {
        adapter.removeItem(index);
        // The indicator is recomputed from the pager's current item because the count has dropped.
        // For example, removing one of 4 photos while on page 2 shows "2/3".
        indicator.setText((pager.getCurrentItem() + 1) + "/" + photoUrls.size());
    }

    public void setOnBackListener(final OnBackListener listener) {
        this.backListener = listener;
    }

    private void notifyBack() {
        // backListener is not checked here; the caller must check it first, as onClick does.
        backListener.onBack();
    }

}
