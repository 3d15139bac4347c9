package com.quavatro.cyvozo.mechanism.servicecenter.provider;

/** Marks a manager that serves other modules through the service center. */
public interface ServiceProvider {
}
