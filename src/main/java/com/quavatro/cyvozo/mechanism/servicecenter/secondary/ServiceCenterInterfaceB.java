package com.quavatro.cyvozo.mechanism.servicecenter.secondary;

/** The secondary route service, registered at start when the feature switch is on. */
public interface ServiceCenterInterfaceB {
}
