package com.quavatro.cyvozo.photoselector.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.photoselector.album.PhotoInfo;
import com.quavatro.cyvozo.photoselector.avoidonresult.AvoidOnResultHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the album app or takes one with the camera app, and hands the files to a
 * callback (never the caller's onActivityResult). Album photos are copied into the app's cache,
 * so each PhotoInfo names a readable file; a crop cuts the photo's centre to the given
 * width/height ratio. Nothing picked (cancel) ends with an empty list.
 */
public final class PhotoSelector {

    private static final String TAG = "PhotoSelector";

    private PhotoSelector() {
    }

    public interface PhotoSelectCallback {
        void onSelected(List<PhotoInfo> photoLists);
    }

    /**
     * One photo from the album, cut to cropRatio (width/height) when crop. columns is the album
     * grid's column count, which the system album decides for itself.
     */
    public static void select(Activity activity, boolean crop, float cropRatio, int columns, PhotoSelectCallback callback) {
        pick(activity, 1, crop, cropRatio, callback);
    }

    /** Up to maxCount photos from the album (columns as in select). */
    public static void selectFromAlbum(Activity activity, int columns, int maxCount, PhotoSelectCallback callback) {
        pick(activity, maxCount, false, 0f, callback);
    }

    /**
     * A photo taken with the camera app into saveUri (a file uri in the app's image folder, which the
     * camera app is handed through the app's FileProvider), cut to cropRatio when crop.
     */
    public static void takePhoto(Activity activity, Uri saveUri, boolean crop, float cropRatio, PhotoSelectCallback callback) {
        if (!(activity instanceof FragmentActivity) || saveUri == null) {
            deliver(callback, new ArrayList<>());
            return;
        }
        final long before = saveUri.getPath() == null ? 0L : new File(saveUri.getPath()).lastModified();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, "file".equals(saveUri.getScheme())
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(saveUri.getPath())) : saveUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        new AvoidOnResultHelper((FragmentActivity) activity).startForResult(intent, (requestCode, data) -> {
            List<PhotoInfo> photos = new ArrayList<>();
            String path = saveUri.getPath();
            if (path != null && new File(path).length() > 0 && new File(path).lastModified() != before) {
                photos.add(photo(crop ? cropCenter(path, cropRatio) : path));
            }
            deliver(callback, photos);
        });
    }

    private static void pick(Activity activity, int maxCount, boolean crop, float cropRatio, PhotoSelectCallback callback) {
        if (!(activity instanceof FragmentActivity)) {
            deliver(callback, new ArrayList<>());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        final Context context = activity.getApplicationContext();
        new AvoidOnResultHelper((FragmentActivity) activity).startForResult(intent, (requestCode, data) -> {
            List<PhotoInfo> photos = new ArrayList<>();
            for (Uri uri : uris(data, maxCount)) {
                String path = copyToCache(context, uri);
                if (path != null) {
                    photos.add(photo(crop ? cropCenter(path, cropRatio) : path));
                }
            }
            deliver(callback, photos);
        });
    }

    private static List<Uri> uris(Intent data, int maxCount) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static String copyToCache(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "photo_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            out.delete();
            return null;
        }
    }

    /** Cuts the centre of the photo at path to ratio (width/height); the path itself when it cannot. */
    private static String cropCenter(String path, float ratio) {
        if (ratio <= 0) {
            return path;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        File out = new File(new File(path).getParentFile(), "CROP_" + System.nanoTime() + "_" + new File(path).getName());
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot save the cropped photo", e);
            return path;
        }
    }

    private static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.path = path;
        return info;
    }

    private static void deliver(PhotoSelectCallback callback, List<PhotoInfo> photos) {
        if (callback != null) {
            callback.onSelected(photos);
        }
    }
}
