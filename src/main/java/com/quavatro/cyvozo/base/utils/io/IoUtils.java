package com.quavatro.cyvozo.base.utils.io;

import java.io.Closeable;

/** Closes what may be null, ignoring a failure to close. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}
