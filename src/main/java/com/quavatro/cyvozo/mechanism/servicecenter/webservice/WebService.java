package com.quavatro.cyvozo.mechanism.servicecenter.webservice;

/** The web (H5) module's service, registered by WebServiceModule. */
public interface WebService {
}
