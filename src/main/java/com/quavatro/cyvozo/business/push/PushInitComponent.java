package com.quavatro.cyvozo.business.push;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/**
 * The place of the vendor push SDKs' registration in the start. No vendor push SDK is on this
 * host, so there is nothing to register: pushes reach the app only through its own handlers.
 */
public class PushInitComponent extends AppLifecycle {
}
