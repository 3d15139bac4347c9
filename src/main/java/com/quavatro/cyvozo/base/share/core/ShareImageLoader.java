package com.quavatro.cyvozo.base.share.core;

/** Brings the image of a share into a local file under a folder, for apps that need a file. */
public interface ShareImageLoader {

    /** Loads url into a file under path and tells callback (which may be null). */
    void shareImage(String url, String path, ShareImageCallback callback);

    interface ShareImageCallback {
        /** A download starts (a file already there is given at once, without onStart). */
        void onStart();

        /** The image is in the file at path. */
        void onSuccess(String path);

        /** The image at url could not be had. */
        void onFailure(String url);
    }
}
