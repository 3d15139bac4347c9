package com.cyvozo.gift.commercial;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvozo.gift.continuegift.ContinueGiftPresenter;
import com.cyvozo.gift.continuegift.ContinueGiftView;
import com.cyvozo.gift.continuegift.ContinueGiftViewContainer;
import com.cyvozo.gift.core.ContinueGiftMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The combo-gift banner of a room screen: its lanes (a {@link ContinueGiftViewContainer}) and the
 * presenter that queues the room's gifts for them in the given loop type
 * (ContinueGiftPresenter.LOOP_SINGLE_TYPE, LOOP_MULTI_TYPE or DEFAULT_CHANNEL). The room's queue
 * hands gifts to the banner listener and asks it to show the next ones on every tick.
 */
public class BannerEffects {

    private final Context context;
    private final String loopType;
    private final String roomId;
    private UserModel creator;
    private ContinueGiftViewContainer container;
    private ContinueGiftPresenter presenter;

    private final CommercialParam.BannerListener listener = new CommercialParam.BannerListener() {
        @Override
        public void onGift(ContinueGiftMessage message) {
            if (presenter != null) {
                presenter.addMessage(message);
            }
        }

        @Override
        public boolean onTick() {
            if (presenter != null && presenter.getLoopType() != null) {
                presenter.flush(presenter.getLoopType());
            }
            return presenter != null && !presenter.isQueueEmpty();
        }
    };

    public BannerEffects(Context context, String loopType, UserModel creator, String roomId) {
        this.context = context;
        this.loopType = loopType;
        this.creator = creator;
        this.roomId = roomId;
    }

    /** The room's host; a banner made after this call queues for the new host. */
    public void updateUser(UserModel creator) {
        this.creator = creator;
    }

    public ViewGroup getBannerView() {
        if (container == null) {
            container = new ContinueGiftViewContainer(context, loopType);
            presenter = new ContinueGiftPresenter(loopType, container, creator, roomId);
        }
        return container;
    }

    public CommercialParam.BannerListener getBannerListener() {
        return listener;
    }

    /** The full-screen slot shows the same banner, placed by the slot itself. */
    public ViewGroup getDefaultBannerView() {
        return getBannerView();
    }

    public CommercialParam.BannerListener getDefaultBannerListener() {
        return listener;
    }

    /** Moves the lane at index into the given container. */
    public void onSlot(int index, ViewGroup slot) {
        ContinueGiftView lane = container == null ? null : container.getChannelAt(index);
        if (lane == null || slot == null) {
            return;
        }
        container.removeView(lane);
        slot.addView(lane);
    }

    /** Empties the lane at this place. */
    public void clear(int position) {
        ContinueGiftView lane = container == null ? null : container.getChannelAt(position);
        if (lane != null) {
            lane.reset();
        }
    }

    public void onStart() {
        if (presenter != null) {
            presenter.resume();
        }
    }

    public void onStop() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    public void onPause() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        container = null;
    }
}
