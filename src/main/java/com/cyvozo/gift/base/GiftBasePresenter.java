package com.cyvozo.gift.base;

import java.lang.ref.WeakReference;

/**
 * Base of the gift module's presenters: holds its view weakly, so a presenter whose work ends
 * after the screen has gone finds no view (getView() is null) and skips the update.
 */
public abstract class GiftBasePresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
