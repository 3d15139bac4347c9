/*
 * Groups the device's JPEG and PNG images from MediaStore into albums. scan() calls onStart() on
 * the caller's thread, then runs a ScanTask on the RxExecutors IO executor. The task groups rows
 * by bucket id into one album each and puts a combined all-photos album first. The result is
 * posted back to the main looper through onResult(). Each scan builds its own lists, so results
 * from separate scans share no state.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.io.CloseUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageItem;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片扫描接口
 */
public class ImageScanner {

    private Context context;

    /**
     * Tied to the main looper, so onResult runs on the UI thread whichever thread created the
     * scanner.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageScanner(Context context) {
        this.context = context;
    }

    public void scan(ScanCallback callback) {
        callback.onStart();
        RxExecutors.Io.execute(new ScanTask(callback));
    }

    /**
     * An inner class, so it uses the outer scanner's context and main-thread handler.
     */
    class ScanTask implements Runnable {

        private ScanCallback callback = null;
        private ArrayList<PhotoAlbum> albums = new ArrayList<>();
        PhotoAlbum allPhotosAlbum = new PhotoAlbum(AppUtils.getResString(R.string.userhome_allphotos));

        ScanTask(ScanCallback call) {
            callback = call;
        }

        @Override
        public void run() {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            Cursor c = null;
            try {
                // Results are sorted newest first, so the first image added to an album, its
                // cover, is its most recently modified one. If the query or parsing throws, the
                // error is printed and onResult() receives an empty list.
                c = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                HashMap<String, PhotoAlbum> photoAlbumMap = new HashMap<>();
                // If query() returns null, this line throws and control goes to the catch, so the
                // caller gets an empty list.
                while (c.moveToNext()) {
                    String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    String image_id = c.getString(c.getColumnIndex(MediaStore.Images.Media._ID));
                    String path_id = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String name_album = c.getString(c.getColumnIndex(
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // 该专辑还未被组装
                    if (!photoAlbumMap.containsKey(path_id)) {
                        PhotoAlbum photoAlbum = new PhotoAlbum();
                        photoAlbum.name = name_album;
                        photoAlbum.count++;
                        // A non-numeric id throws here and turns the whole scan into an empty
                        // result.
                        photoAlbum.coverId = Integer.parseInt(image_id);
                        photoAlbum.coverPath = path;
                        ImageItem item = new ImageItem(Integer.parseInt(image_id), path);
                        photoAlbum.images.add(item);

                        // The same ImageItem object is placed in both its bucket's album and the
                        // all-photos album.
                        allPhotosAlbum.images.add(item);
                        allPhotosAlbum.count++;

                        photoAlbumMap.put(path_id, photoAlbum);
                    } else {
                        // 该专辑已被组装
                        PhotoAlbum photoAlbum = photoAlbumMap.get(path_id);
                        photoAlbum.count++;
                        ImageItem item = new ImageItem(Integer.parseInt(image_id), path);
                        photoAlbum.images.add(item);

                        allPhotosAlbum.images.add(item);
                        allPhotosAlbum.count++;
                    }
                }

                // HashMap gives no defined order, so albums are not sorted by date in the result.
                Iterable<String> keys = photoAlbumMap.keySet();
                for (String key : keys) {
                    albums.add(photoAlbumMap.get(key));
                }

                //赋值allPhotosAlbum图片
                if (!CollectionUtils.isEmpty(albums)) {
                    // The cover is the first image of whichever album iterates first, which is not
                    // always the newest overall. For example, if Camera's newest image is from
                    // 10:00 and Downloads' from 11:00 but Camera comes first, Camera's image
                    // becomes the cover.
                    allPhotosAlbum.coverId = albums.get(0).images.get(0).id;
                    allPhotosAlbum.coverPath = albums.get(0).images.get(0).path;
                    albums.add(0, allPhotosAlbum);
                }

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResult(albums);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResult(new ArrayList<PhotoAlbum>());
                    }
                });
            } finally {
                // Runs on success and on failure; it is called even when c is still null.
                CloseUtils.closeQuietly(c);
            }

        }
    }

    /**
     * onStart is called synchronously inside scan(); onResult arrives later on the main thread,
     * either with the albums or with an empty list after an error.
     */
    public interface ScanCallback {

        void onStart();

        void onResult(ArrayList<PhotoAlbum> albums);
    }

}
