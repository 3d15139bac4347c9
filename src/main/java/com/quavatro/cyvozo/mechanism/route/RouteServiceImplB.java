package com.quavatro.cyvozo.mechanism.route;

import com.quavatro.cyvozo.mechanism.servicecenter.secondary.ServiceCenterInterfaceB;

/** The secondary route service that AppBootstrap registers; the routes themselves are DMGT's. */
public class RouteServiceImplB implements ServiceCenterInterfaceB {
}
