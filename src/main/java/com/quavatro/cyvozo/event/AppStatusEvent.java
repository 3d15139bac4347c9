package com.quavatro.cyvozo.event;

/** Posted on the EventBus when the app comes to the foreground or goes to the background. */
public class AppStatusEvent {
    public enum Status {
        FOREGROUND,
        BACKGROUND
    }

    private final Status status;

    public AppStatusEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
