/*
 * A single hook that asks a home page component to reload.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

public interface HomeReloadable {
    void reload();
}
