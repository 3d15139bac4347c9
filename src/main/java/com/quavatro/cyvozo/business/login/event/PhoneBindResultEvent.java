package com.quavatro.cyvozo.business.login.event;

/**
 * Posted on EventBus when binding a phone number to the signed-in account ends: its status code
 * and message, which an open web page gets back as its bindPhoneResult.
 */
public class PhoneBindResultEvent {
    public final int status;
    public final String msg;

    public PhoneBindResultEvent(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
