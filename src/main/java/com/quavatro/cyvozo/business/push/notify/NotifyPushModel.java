package com.quavatro.cyvozo.business.push.notify;

import com.quavatro.cyvozo.business.push.passthrough.PushModel;

/**
 * The payload of a notification a push service showed by itself (the user tapped it): the same
 * fields as a pass-through push, of which the link says where the tap leads.
 */
public class NotifyPushModel extends PushModel {
    private static final long serialVersionUID = 1L;
}
