package com.quavatro.cyvozo.base.utils.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digests for keys and file names (MD5). */
public final class DigestUtils {

    private DigestUtils() {
    }

    /** A fresh MD5 digest (digests are not thread-safe, so each call gets its own). */
    public static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
