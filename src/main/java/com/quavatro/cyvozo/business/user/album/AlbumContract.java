package com.quavatro.cyvozo.business.user.album;

import com.quavatro.cyvozo.business.user.album.model.AlbumItem;

import java.util.ArrayList;

/**
 * What the album presenter reports back to the screen that shows an album.
 */
public interface AlbumContract {

    interface PresenterView {

        /** The album's photos, as loaded and filtered by the presenter. */
        void setItems(ArrayList<AlbumItem> items);

        void onPhotoDeleted();

        /** A photo was added; {@code state} is its review state. */
        void onPhotoAdded(String url, int state);

        /** A photo was replaced by {@code url}; {@code state} is its review state. */
        void onPhotoReplaced(String url, int state);
    }
}
