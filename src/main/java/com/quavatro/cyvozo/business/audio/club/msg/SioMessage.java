package com.quavatro.cyvozo.business.audio.club.msg;

/** The answer of the room's long connection to something the client asked: a status (0 is success) and a message. */
public class SioMessage {
    public final int statusCode;
    public final String message;

    public SioMessage(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
