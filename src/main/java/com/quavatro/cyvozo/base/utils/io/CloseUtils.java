/*
 * Closes a possibly-null Closeable through StreamUtils.closeQuietly, which drops any exception
 * from close.
 */
package com.quavatro.cyvozo.base.utils.io;

import java.io.Closeable;

/** Closes without throwing. */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        StreamUtils.closeQuietly(closeable);
    }
}
