package com.quavatro.cyvozo.base.share.core;

/** A share that cannot be made (no app to share to, nothing to share...). */
public class ShareException extends RuntimeException {

    public ShareException(String message) {
        super(message);
    }
}
