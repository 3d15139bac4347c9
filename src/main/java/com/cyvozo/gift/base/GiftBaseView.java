package com.cyvozo.gift.base;

/** A presenter of the gift module follows its screen's start, stop and destroy. */
public interface GiftBaseView {
    void onStart();

    void onStop();

    void onDestroy();
}
