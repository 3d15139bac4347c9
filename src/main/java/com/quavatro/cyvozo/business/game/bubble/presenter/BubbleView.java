/*
 * UI contract for the bubble game, covering entry and exit, visibility, hammer and beat counts,
 * running state, messages, stick purchase, reward display and beat results. Reward rows also call
 * getGift to resolve a gift id to its config entry.
 */
package com.quavatro.cyvozo.business.game.bubble.presenter;

import com.quavatro.cyvozo.business.game.bubble.callback.BubbleContainerProvider;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleConfig;

import java.util.List;

public interface BubbleView {

    void onEnter();

    void onExit();

    void setControlsEnabled(boolean added, boolean visibility);

    void show();

    void hide();

    void setVisible(boolean visible);

    void setRemaining(int price);

    void updateHammer(int hummers, int beats);

    int getHammerCount();

    int getBeatCount();

    boolean isBeating();

    boolean isReady();

    boolean isRunning();

    int getTimeLeft();

    void showMessage(String msg);

    void showStick(int pos, BubbleBuyCallback callback);

    void showRewardList(String images, List<Integer> costs, int pos);

    void showReward(BubbleContainerProvider provider);

    void showBeatResult(int point, int gold, int hammer);

    String getLiveId();

    int getPrice();

    GameBubbleConfig.Gift getGift(int id);

}
