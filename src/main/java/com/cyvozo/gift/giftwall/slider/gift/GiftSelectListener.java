package com.cyvozo.gift.giftwall.slider.gift;

/**
 * What the gift slider tells the wall: a tapped gift (see {@link PageCallBack}) and, when the
 * shown page changes, the page and the visibility the send button should take.
 */
public interface GiftSelectListener extends PageCallBack {
    void onSelectionChanged(int page, int visibility);
}
