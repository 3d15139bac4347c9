/*
 * Holds a notification id paired with the push model it was posted for, both set in the
 * constructor.
 */
package com.quavatro.cyvozo.business.push.handler;

import com.quavatro.cyvozo.business.push.passthrough.PushModel;

public class PushNotifyInfo {
    private int notifyId;
    private PushModel model;

    public PushNotifyInfo(int notifyId, PushModel model) {
        this.notifyId = notifyId;
        this.model = model;
    }
}
