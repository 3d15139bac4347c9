package com.cyvozo.gift.giftwall.delegate;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.PackersListModel;

import java.util.List;

/**
 * The gift wall as its hosts and presenters see it (implemented by {@link GiftWallDelegate}):
 * set up from a builder, shown and hidden, fed with gifts and bag items, and destroyed.
 */
public interface GiftWallView {

    GiftWallView applyBuilder(GiftWallDelegate.Builder builder);

    /** Slides the wall in and refreshes its data. */
    void onAppear();

    /** Shows the wall at once and refreshes its data. */
    void onShow();

    /** Hides the wall, animated when shown is true. */
    void setWallShown(boolean shown);

    boolean isWallVisible();

    void onGiftChanged(GiftModel gift);

    /** The gift list loaded for the wall. */
    void setData(List<GiftModel> gifts);

    /** The bag items loaded for the wall. */
    void setPackersData(PackersListModel packersListModel);

    void resetTopView();

    void showSelectGiftView();

    void updateTopView(View contentView);

    void registerEventBus();

    void onDestroy();

    /** Reloads the wall's data without showing it. */
    void refresh();

    /** Reloads the wall's data, and the gift list too when reloadGifts is true. */
    void refresh(boolean reloadGifts);

    /** Lets the wall take touches or not (a View's own setEnabled). */
    void setEnabled(boolean enabled);
}
