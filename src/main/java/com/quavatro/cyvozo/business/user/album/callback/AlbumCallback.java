package com.quavatro.cyvozo.business.user.album.callback;

import com.quavatro.cyvozo.business.user.album.AlbumContract;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;

import java.util.ArrayList;

/**
 * A listener of the album loader: the loaded photos, a deleted photo, and an uploaded photo (added
 * or put in place of one) with its review state. Each screen takes the answers it needs.
 */
public abstract class AlbumCallback implements AlbumContract.PresenterView {

    public void onAlbumLoaded(ArrayList<AlbumItem> albumList) {
    }

    public void onDeleteSuccess() {
    }

    public void onUploadSuccess(String pic, int state) {
    }

    @Override
    public void setItems(ArrayList<AlbumItem> items) {
        onAlbumLoaded(items);
    }

    @Override
    public void onPhotoDeleted() {
        onDeleteSuccess();
    }

    @Override
    public void onPhotoAdded(String url, int state) {
        onUploadSuccess(url, state);
    }

    @Override
    public void onPhotoReplaced(String url, int state) {
        onUploadSuccess(url, state);
    }
}
