package com.quavatro.cyvozo.business.user.album.presenter;

import com.quavatro.cyvozo.business.user.album.callback.AlbumCallback;

/**
 * The album presenter for the full-screen editor: an uploaded file takes the place of the photo
 * at the given position.
 */
public class AlbumLoader extends AlbumPresenter {

    public AlbumLoader(AlbumCallback callback) {
        super(callback);
    }

    public void uploadPhoto(int uid, String filePath, int pos) {
        replacePhoto(uid, filePath, pos);
    }
}
