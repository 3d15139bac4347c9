package com.quavatro.cyvozo.mechanism.servicecenter.primary;

/** The primary route service, registered at start when the feature switch is on. */
public interface ServiceCenterInterface {
}
