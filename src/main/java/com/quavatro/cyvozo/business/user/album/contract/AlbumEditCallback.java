package com.quavatro.cyvozo.business.user.album.contract;

import com.quavatro.cyvozo.business.user.album.AlbumContract;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;

import java.util.ArrayList;

/**
 * A listener of the album presenter for screens that edit one shown photo (the preview): of the
 * presenter's answers it takes deleting and replacing; the loaded list and added photos are not
 * its business.
 */
public abstract class AlbumEditCallback implements AlbumContract.PresenterView {

    @Override
    public void setItems(ArrayList<AlbumItem> items) {
    }

    @Override
    public void onPhotoAdded(String url, int state) {
    }
}
