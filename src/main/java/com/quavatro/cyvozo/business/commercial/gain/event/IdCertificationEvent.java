package com.quavatro.cyvozo.business.commercial.gain.event;

/** The outcome of the identity (real-name) check, handed back to the web page that asked for it. */
public class IdCertificationEvent {
    public int code;
    public String message;

    public IdCertificationEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
