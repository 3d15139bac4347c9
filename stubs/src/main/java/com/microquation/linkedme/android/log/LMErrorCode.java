// Stand-in for LinkedME's LMErrorCode: why a deep-link lookup or link creation failed.
package com.microquation.linkedme.android.log;

public class LMErrorCode {
    private final int errorCode;
    private final String message;

    public LMErrorCode(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
