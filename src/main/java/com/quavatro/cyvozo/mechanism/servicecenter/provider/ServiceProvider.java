package com.quavatro.cyvozo.mechanism.servicecenter.provider;

/** Marks a manager that serves other modules through the service center. */
public interface ServiceProvider {
    /** The uid of the host of the room the user is in (0 when none). */
    int getCurrentCreatorId();
}
