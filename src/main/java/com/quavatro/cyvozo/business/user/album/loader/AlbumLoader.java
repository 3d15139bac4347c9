package com.quavatro.cyvozo.business.user.album.loader;

import com.quavatro.cyvozo.business.user.album.callback.AlbumCallback;
import com.quavatro.cyvozo.business.user.album.presenter.AlbumPresenter;

/**
 * Loads a user's album for a screen that only shows it (the home page banner); the photos reach
 * the callback's onAlbumLoaded.
 */
public class AlbumLoader {

    private final AlbumPresenter presenter;

    public AlbumLoader(AlbumCallback callback) {
        presenter = new AlbumPresenter(callback);
    }

    /** isMy: the signed-in user's own album, which keeps photos still under review. */
    public void load(int uid, boolean isMy) {
        presenter.loadAlbum(uid, isMy);
    }
}
