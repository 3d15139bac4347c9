package com.quavatro.cyvozo.business.commercial.gain.event;

/** The outcome of saving the certification photos: the server's code and message. */
public class CertificationEvent {
    public int code;
    public String message;

    public CertificationEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
