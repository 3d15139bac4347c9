package com.quavatro.cyvozo.business.user.album.callback;

import com.quavatro.cyvozo.business.user.album.AlbumContract;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;

import java.util.ArrayList;

/**
 * A reader of someone's album for screens that only show it (the room's user card): of the album
 * presenter's answers it takes the loaded photos; adding, replacing and deleting are not its
 * business.
 */
public abstract class AlbumLoadCallback implements AlbumContract.PresenterView {

    public abstract void onAlbumLoaded(ArrayList<AlbumItem> albumList);

    @Override
    public void setItems(ArrayList<AlbumItem> items) {
        onAlbumLoaded(items);
    }

    @Override
    public void onPhotoDeleted() {
    }

    @Override
    public void onPhotoAdded(String url, int state) {
    }

    @Override
    public void onPhotoReplaced(String url, int state) {
    }
}
