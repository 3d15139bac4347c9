package com.galleza.android.network;

/** The server answered with a non-zero dm_error; the message is its error_msg. */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
