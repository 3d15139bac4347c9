// Stand-in for Tencent Mars xlog's Log (native in real life): writes through android.util.Log; the
// native appender's buffer does not exist here, so a flush has nothing to write.
package com.tencent.mars.xlog;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
    }
}
