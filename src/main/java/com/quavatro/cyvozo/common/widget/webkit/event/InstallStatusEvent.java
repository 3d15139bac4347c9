/*
 * Carries an install status code on the event bus; the bridge posts 1 when a handler exists and 0
 * otherwise.
 */
package com.quavatro.cyvozo.common.widget.webkit.event;

/**
 * 某应用是否安装
 *
 */
public class InstallStatusEvent {

    public int status;

    public InstallStatusEvent(int status) {
        this.status = status;
    }

}
