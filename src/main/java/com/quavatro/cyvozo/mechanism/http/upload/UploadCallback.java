package com.quavatro.cyvozo.mechanism.http.upload;

/** Told when a portrait upload ends: 0 when it succeeded, else the error code. */
public interface UploadCallback {
    void onUploadFinished(int error);
}
