// Stand-in for the maker's IM data library (com.iksocial.chatdata): its settings. The exception
// handler hears every error the store meets while reading or writing.
package com.iksocial.chatdata;

public final class ChatDataConfig {
    private static volatile ExceptionHandler handler;

    private ChatDataConfig() {
    }

    public interface ExceptionHandler {
        void handle(Throwable throwable);
    }

    public static void setExceptionHandler(ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
    }

    static void report(Throwable throwable) {
        ExceptionHandler h = handler;
        if (h != null) {
            h.handle(throwable);
        }
    }
}
