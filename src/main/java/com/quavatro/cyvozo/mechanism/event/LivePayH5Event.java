package com.quavatro.cyvozo.mechanism.event;

/** The room asks the viewer to pay to stay ("paylive"): the web page to open. */
public class LivePayH5Event {
    public final String url;

    public LivePayH5Event(String url) {
        this.url = url;
    }
}
