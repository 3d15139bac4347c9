package com.quavatro.cyvozo.mechanism.route;

import com.quavatro.cyvozo.mechanism.servicecenter.primary.ServiceCenterInterface;

/** The primary route service that AppBootstrap registers; the routes themselves are DMGT's. */
public class RouteServiceImpl implements ServiceCenterInterface {
}
