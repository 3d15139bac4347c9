package com.quavatro.cyvozo.common.widget.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's local images from the media store, newest first, as image items (type 1, picUrl
 * the file path). Each item goes to the listener as it is read; loadItems also returns the whole list.
 * After release the listener is dropped and a running load stops.
 */
public class GalleryLoader {

    public interface GalleryLoaderListener {
        void onItemLoaded(GalleryMediaItem item);
    }

    private static final int TYPE_IMAGE = 1;

    private volatile GalleryLoaderListener listener;
    private volatile boolean released;

    public void setListener(GalleryLoaderListener listener) {
        this.listener = listener;
    }

    public List<GalleryMediaItem> loadItems() {
        List<GalleryMediaItem> items = new ArrayList<>();
        ContentResolver resolver = AppUtils.getAppContext().getContentResolver();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && !released && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                GalleryMediaItem item = new GalleryMediaItem(TYPE_IMAGE);
                item.thumbnailId = cursor.getInt(0);
                item.picUrl = path;
                item.picW = cursor.getInt(2);
                item.picH = cursor.getInt(3);
                item.date = cursor.getString(4);
                items.add(item);
                GalleryLoaderListener l = listener;
                if (l != null) {
                    l.onItemLoaded(item);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public void release() {
        released = true;
        listener = null;
    }
}
