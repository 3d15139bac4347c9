/*
 * Holds the one url the full-screen web container opens, as a Serializable value with a getter and
 * setter.
 */
package com.quavatro.cyvozo.h5container.api;

import java.io.Serializable;

/** What the full-screen web container opens. */
public class InKeH5ActivityParams implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
