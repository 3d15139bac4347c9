/*
 * Full-screen page for viewing and editing a user's album photos. initView shows the photos from
 * the ViewParam in AlbumPreviewLayout and opens AlbumEditDialog from the layout's edit callback,
 * or at once when the type is "type_edit". Deleting removes the photo from the preview and asks
 * AlbumLoader to delete it. A picked or captured image arrives as a file path through event 2101
 * and is uploaded for currentIndex; on success it replaces that photo in the preview. Both results
 * are broadcast as event 2102, with 1 for delete and 2 for upload, plus the index. The event
 * handler is registered in initView and removed when the view is detached.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.user.album.callback.AlbumCallback;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.business.user.album.presenter.AlbumLoader;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.EventListener;

import java.io.File;
import java.util.ArrayList;

public class EditAlbumPageView extends CyvoZoBaseView {

    /**
     * The photo the edit sheet acts on; it is set before the sheet opens and read again when an
     * upload finishes.
     */
    private int currentIndex;
    /**
     * Copied from currentIndex when a delete starts, so the success event reports the photo that
     * was deleted even if currentIndex changes before the callback.
     */
    private int deletingIndex;
    private AlbumLoader presenter;
    private AlbumPreviewLayout previewLayout;
    private AlbumEditDialog dialog;

    /**
     * obj must be a String file path; a missing file shows a toast and nothing is uploaded.
     */
    private EventListener uploadHandler = new EventListener() {
        @Override
        public void handleMessage(int msg, int param1, int param2, Object obj) {
            final String portraitSavePath = (String) obj;
            final File file = new File(portraitSavePath);
            if (!file.exists()) {
                ToastUtil.show(AppUtils.getString(R.string.userhome_pic_noexsists));
                return;
            } else {
                // Uses currentIndex as it is when the event arrives, i.e. the photo last chosen
                // through onEdit or at startup.
                presenter.uploadPhoto(getViewParam().objectType, portraitSavePath, currentIndex);
            }
        }
    };
    private AlbumCallback albumListener = new AlbumCallback() {
        @Override
        public void onDeleteSuccess() {
            ToastUtil.show("照片删除成功");
            // param1 1 marks a delete; param2 is the deleted index and obj is null.
            EventCenter.getInstance().dispatch(2102, 1, deletingIndex, null);
        }

        @Override
        public void onUploadSuccess(String pic, int state) {
            // The preview changes only after the upload succeeds, unlike delete, which changes it
            // first.
            previewLayout.replacePhoto(currentIndex, pic);
            ToastUtil.show("照片审核中，审核通过后他人可查看");

            // param1 2 marks an upload; the AlbumItem carries the returned pic and state.
            EventCenter.getInstance().dispatch(2102, 2, currentIndex, new AlbumItem(pic, state));
        }
    };

    public EditAlbumPageView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void initView() {
        super.initView();
        this.setContentView(R.layout.albumpage_view_edit);
        presenter = new AlbumLoader(albumListener);
        previewLayout = findViewById(R.id.album_detail_layout);

        previewLayout.setOnBackListener(new AlbumPreviewLayout.OnBackListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).onBackPressed();
            }

            @Override
            public void onEdit(int index) {
                currentIndex = index;
                // Relies on dialog having been created below before the user can tap edit.
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
            }
        });
        // The list in data is passed on with a raw ArrayList cast.
        previewLayout.setPhotos((ArrayList) getViewParam().data, getViewParam().index, getViewParam().type);
        dialog = new AlbumEditDialog(getContext(), false);
        dialog.setOnEventListener(new AlbumEditDialog.OnEditEventListener() {
            @Override
            public void onDelete() {
                deletingIndex = currentIndex;
                // The preview drops the photo before the delete request, so it disappears whatever
                // the request's result.
                previewLayout.removePhoto(currentIndex);
                presenter.deletePhoto(getViewParam().objectType, currentIndex);
            }
        });
        // type must be non-null here, because equals is called on it.
        if (getViewParam().type.equals("type_edit")) {
            currentIndex = getViewParam().index;
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }
        registerListener();
    }

    private void registerListener() {
        // Paired with unregisterListener in onDetachedFromWindow, so uploads are handled only
        // while the page is attached.
        EventCenter.getInstance().register(2101, uploadHandler);
    }

    private void unregisterListener() {
        EventCenter.getInstance().unregister(2101, uploadHandler);
    }

    @Override
    public void onViewResume() {
        super.onViewResume();
    }

    @Override
    public void onViewPause() {
        super.onViewPause();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListener();
    }
}
