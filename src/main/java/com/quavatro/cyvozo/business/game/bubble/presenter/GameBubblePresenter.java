/*
 * Drives a bubble mini-game panel: each server request goes through IGameBubbleModel, each
 * HttpResponse is unwrapped in an HttpCallback or Subscriber, and the results are cached in fields
 * and pushed to the GameBubbleContainer and the BubbleContainerProvider. Calling hide() starts
 * entry: it loads the config, asks the server whether entry is allowed, and on success loads
 * switches, the hammer count and a wallet refresh. Buying, beating, reward and rank paging and
 * setting changes rely on the cached config, bill and model. Failures are mostly reported as
 * toasts through showMessage, and two local flags are read and written through Pickles.
 */
package com.quavatro.cyvozo.business.game.bubble.presenter;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.galleza.android.wallet.entity.PurseData;
import com.galleza.android.wallet.WalletManager;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.game.bubble.callback.BubbleContainerProvider;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleBeat;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleBuy;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleConfig;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleEnter;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleHammer;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleRank;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleReward;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleSetting;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleSwitch;
import com.quavatro.cyvozo.business.game.bubble.model.GameBubbleModelImpl;
import com.quavatro.cyvozo.business.game.bubble.model.IGameBubbleModel;
import com.quavatro.cyvozo.business.game.bubble.ui.GameBubbleContainer;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * Work behind each interface method, judged by its body: hide() runs the entry check, show() loads
 * the hammer count, showStick buys, setRemaining beats, updateHammer(int, int) pages rewards,
 * showBeatResult pages ranks and showReward stores the provider.
 */
public class GameBubblePresenter implements BubbleView {


    /**
     * While this is null, UI pushes are skipped; updateReward and updateRank then also skip
     * caching, but hammer, diamond and setting values are still stored.
     */
    private GameBubbleContainer container;

    /**
     * Gift lookup by id, filled by applyGifts from config.data.gift_infos and read by getGift.
     */
    private final SparseArray<GameBubbleConfig.Gift> giftMap = new SparseArray<>();

    /**
     * Wallet listener that pushes the purse's gold to the provider's container and, through
     * updateDiamond, to this presenter's container, caching it as diamondCount; onExit removes it
     * from WalletManager's purse data.
     */
    private Observer<PurseData> purseObserver = new Observer<PurseData>() {
        @Override
        public void onChanged(PurseData purseData) {
            onPurseChanged(purseData);
        }

        /**
         * 钱包改变
         */
        public void onPurseChanged(PurseData purseData) {
            // Skipped when no provider is attached yet or the update carries no data.
            if (view == null || purseData == null) {
                return;
            }
            BubbleContainerProvider provider = view;
            if (provider.getContainer() != null) {
                provider.getContainer().setDiamond(purseData.getGold());
            }
            updateDiamond(purseData.getGold());
        }
    };


    /**
     * Host set through showReward; it receives the panel readiness and showing callbacks and may
     * expose its own container.
     */
    BubbleContainerProvider view;

    /**
     * Sent with every buy and beat request; empty until setBill is called.
     */
    String bill = "";
    /**
     * Last gold value from the wallet, returned by getBeatCount.
     */
    int diamondCount = 0;
    /**
     * Last hammer count reported by the server, returned by getHammerCount.
     */
    int hammerCount = 0;
    /**
     * Accumulated reward pages, cleared when a page with offset <= 0 arrives.
     */
    List<GameBubbleReward.Reward> rewards = new ArrayList<>();
    /**
     * Accumulated rank pages per catalog id, cleared by the same offset <= 0 rule as rewards.
     */
    SparseArray<ArrayList<GameBubbleRank.Rank>> ranks = new SparseArray<>();
    /**
     * Local copy of switch 10001, set from the switch list or a confirmed setting change and
     * returned by isBeating.
     */
    boolean settingOn = false;

    /**
     * Creates the model, so both constructors produce a presenter whose model is set.
     */
    private GameBubblePresenter() {
        this.model = new GameBubbleModelImpl();
    }

    /**
     * Stores the provider through showReward and the bill used by buy and beat requests.
     */
    public GameBubblePresenter(BubbleContainerProvider provider, String bill) {
        this();
        showReward(provider);
        setBill(bill);
    }

    /**
     * Only stores the provider; nothing is displayed here.
     */
    @Override
    public void showReward(BubbleContainerProvider provider) {
        view = provider;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    /**
     * 更新石头
     */
    private void updateHammer(int hammer) {
        // The count is cached before the container check, so getHammerCount stays current even
        // with no container attached.
        AppLogger.log("Bubble.delegateUpdateHammer():hammer = " + hammer);
        hammerCount = hammer;
        GameBubbleContainer container = this.container;
        if (container != null) {
            container.setHammer(hammer);
        }
    }

    /**
     * 更新钻石
     */
    private void updateDiamond(int diamond) {
        AppLogger.log("Bubble.delegateUpdateDiamond():diamond = " + diamond);
        diamondCount = diamond;
        GameBubbleContainer container = this.container;
        if (container != null) {
            container.setDiamond(diamond);
        }
    }

    /**
     * 更新奖励列表
     */
    private void updateReward(List<GameBubbleReward.Reward> reward, boolean refresh) {
        AppLogger.log("Bubble.delegateUpdateReward():reward = " + reward + ", refresh = " + refresh);

        // Returning here leaves the rewards cache untouched as well, so cache and UI change
        // together.
        if (container == null) {
            return;
        }

        // Example: offset 0 loads the first page with refresh true, replacing the cached rewards;
        // a later call with offset 20 appends to them.
        if (refresh) {
            rewards.clear();
        }
        rewards.addAll(reward);
        // Only the new page is handed over; the refresh flag tells the container whether to
        // replace or append.
        container.setRewards(reward, refresh);
    }

    /**
     * 更新排行
     */
    private void updateRank(int catalog, List<GameBubbleRank.Rank> rank, boolean refresh) {
        AppLogger.log("Bubble.delegateUpdateRank():rank = " + (CollectionUtils.isEmpty(rank) ? "0" : rank.size()) + ", refresh = " + refresh);

        if (container == null) {
            return;
        }

        // SparseArray.get returns the fresh default list when the catalog has no entry yet; the
        // put below stores it, and for an existing list it just re-stores the same object.
        ArrayList<GameBubbleRank.Rank> currentRank = ranks.get(catalog, new ArrayList<GameBubbleRank.Rank>());
        if (refresh) {
            currentRank.clear();
        }
        currentRank.addAll(rank);
        ranks.put(catalog, currentRank);
        container.setRank(catalog, rank, refresh);
    }

    /**
     * 更新配置
     */
    private void updateSetting(int key, boolean value) {
        AppLogger.log("Bubble.delegateUpdateSetting():key = " + key + ", value = " + value);
        // Only switch 10001 is kept locally; any other key still triggers the settings redraw
        // below.
        if (key == 10001) {
            settingOn = value;
        }
        GameBubbleContainer container = this.container;
        if (container == null) {
            return;
        }
        // Redraws the settings from three flags: the stored switch and the two Pickles
        // preferences.
        container.setSettings(isBeating(), isRunning(), isReady());
    }

    /**
     * 更新键
     */
    private void updateKeys(GameBubbleSwitch keys) {
        // A null response, null data or empty switch list changes nothing.
        AppLogger.log("Bubble.delegateUpdateKeys():keys = " + keys);
        //更新键
        if (keys == null || keys.data == null || keys.data.isEmpty()) {
            return;
        }

        // A switch counts as on only when its value equals the model's ON value; any other value
        // turns it off.
        for (GameBubbleSwitch.Switch key : keys.data) {
            updateSetting(key.id, key.value == IGameBubbleModel.InkeSwitch.ON.value);
        }

    }

    /**
     * 显示奖励
     */
    @Override
    public void showRewardList(String bill, List<Integer> rewards, int used) {
        // Plays the hit animation for a successful beat, passing the animation preference from
        // isReady.
        AppLogger.log("Bubble.delegateRewardAnim():bill = " + bill + ", rewards = " + rewards + ", used = " + used);
        if (container == null) {
            return;
        }
        container.playHitAnimation(bill, rewards, used, isReady());
    }

    @Override
    public void hide() {
        // The config request is only started here and not waited for; the enter check below runs
        // without looking at it.
        AppLogger.log("Bubble.canShow()");
        if (model == null) {//无法查询
            return;
        }
        //load config 读取配置
        loadConfig();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onEnterResponse((HttpResponse<GameBubbleEnter>) object);
            }

            public void onEnterResponse(HttpResponse<GameBubbleEnter> resp) {
                //能否进入
                GameBubbleEnter enter = resp.getData();
                AppLogger.log("Bubble.canShow():enter = " + enter);
                // A missing payload is only toasted; the provider gets no readiness callback in
                // this case.
                if (enter == null) {
                    AppLogger.log("Bubble.canShow(): canShow = false 服务器错误");
                    showMessage("服务器错误");
                    return;
                }
                if (enter.isSuccess()) {
                    AppLogger.log("Bubble.canShow(): canShow = true");
                    // Readiness is reported before the switch, hammer and wallet loads are
                    // started.
                    if (view != null) {
                        view.onBubblePanelReady(true);
                    }
                    //读取键
                    loadSwitch();
                    show();
                    onEnter();
                } else {
                    AppLogger.log("Bubble.canShow(): canShow = false err:" + enter.error_msg);
                    showMessage(enter.error_msg);
                    if (view != null) {
                        view.onBubblePanelReady(false);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Transport failures report not ready without a toast.
                AppLogger.log("Bubble.canShow(): canShow = false");
                if (view != null) {
                    view.onBubblePanelReady(false);
                }
            }
        };
        model.getEnter(callback).subscribe();
    }

    private void loadConfig() {
        AppLogger.log("Bubble.willConfig()");

        // Once a config object is stored, even one whose isSuccess() is false, it is not fetched
        // again; a null payload leaves config null, so a later call retries.
        if (config != null) {//已读
            return;
        }
        if (model == null) {//无法查询
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onConfigResponse((HttpResponse<GameBubbleConfig>) object);
            }

            public void onConfigResponse(HttpResponse<GameBubbleConfig> resp) {
                // Stored before any check, so getPrice, getLiveId, buying and beating see whatever
                // arrived, including an unsuccessful config.
                config = resp.getData();
                AppLogger.log("Bubble.willConfig():config = " + config);
                //将礼物ID和礼物数据进行映射，然后拿到礼物ID去获取对应的礼物数据，对应的是从server获取的数据
                applyGifts();
                // applyGifts has already run, so a null config has cleared the gift map before
                // this toast.
                if (config == null) {
                    showMessage("服务器错误");
                    return;
                }
                if (!config.isSuccess()) {//配置失败，开关不显示，撤销
                    AppLogger.log("Bubble.willConfig() err = " + config.error_msg);
                    showMessage(config.error_msg);
                    if (view != null) {
                        view.onBubblePanelReady(false);
                    }
                }

            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willConfig() onFail code:" + code + " msg:" + msg);
                // Transport failures of the config request mark the panel not ready without a
                // toast.
                if (view != null) {
                    view.onBubblePanelReady(false);
                }
            }
        };
        model.getConfig(callback).subscribe();
    }

    private void loadSwitch() {
        AppLogger.log("Bubble.willSwitch()");

        if (model == null) {//无法查询
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onSwitchResponse((HttpResponse<GameBubbleSwitch>) object);

            }

            public void onSwitchResponse(HttpResponse<GameBubbleSwitch> resp) {
                // Stored even when null or unsuccessful; only a successful response is applied
                // through updateKeys.
                switchConfig = resp.getData();
                AppLogger.log("Bubble.willSwitch():keys = " + switchConfig);
                if (switchConfig == null) {//关闭
                    AppLogger.log("Bubble.willSwitch():OFF 服务器错误");
                    showMessage("服务器错误");
                    return;
                }
                if (switchConfig.isSuccess()) {
                    AppLogger.log("Bubble.willSwitch():ON");
                    updateKeys(switchConfig);
                } else {
                    AppLogger.log("Bubble.willSwitch():OFF err:" + switchConfig.error_msg);
                    showMessage(switchConfig.error_msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willSwitch():onFail code:" + code + " msg:" + msg);
                showMessage(msg);
            }
        };
        model.getSwitch(callback).subscribe();
    }

    @Override
    public void show() {
        AppLogger.log("Bubble.canBeat()");
        if (model == null) {//无法查询
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onHammerResponse((HttpResponse<GameBubbleHammer>) object);
            }

            public void onHammerResponse(HttpResponse<GameBubbleHammer> resp) {
                GameBubbleHammer hammer = resp.getData();
                AppLogger.log("Bubble.canBeat():hammer = " + hammer);
                // A missing payload resets the hammer count to zero, while an unsuccessful one
                // keeps the previous count.
                if (hammer == null) {
                    showMessage("服务器错误");
                    updateHammer(0);
                    return;
                }
                if (hammer.isSuccess()) {
                    AppLogger.log("Bubble.canBeat():hammer = " + hammer.hammers);
                    updateHammer(hammer.hammers);
                } else {
                    AppLogger.log("Bubble.canBeat():err = " + hammer.error_msg);
                    showMessage(hammer.error_msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.canBeat() onFail code:" + code + " msg:" + msg);
                showMessage(msg);
            }
        };
        model.getHammer(callback).subscribe();
    }

    @Override
    public void onEnter() {
        AppLogger.log("Bubble.willBalance()");
        // Only asks the wallet to refresh; no balance is read here.
        WalletManager.Companion.getInstance().refresh();
    }


    @Override
    public void onExit() {
        // Without a container nothing is torn down, including the wallet observer.
        if (container == null) {
            return;
        }
        WalletManager.Companion.getInstance().getPurseData().removeObserver(purseObserver);
        container.hide();
        BubbleContainerProvider provider = view;
        if (provider != null) {
            provider.onBubblePanelShowing(false);
        }
    }

    @Override
    public void showStick(int count, final BubbleBuyCallback callback) {
        AppLogger.log("Bubble.willBuy():count = " + count);
        if (model == null) {
            return;
        }
        // Buying needs the loaded config for the prop id and unit price; without it the call
        // returns silently and the callback never fires.
        if (config == null || config.data == null) {
            return;
        }
        int propId = config.data.prop_id;
        // Example: count 3 at hammer_price 10 gives price 30, which is sent to the server and
        // shown in the success toast.
        final int price = count * config.data.hammer_price;

        HttpCallback callbackHttp = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onBuyResponse((HttpResponse<GameBubbleBuy>) object);

            }

            public void onBuyResponse(HttpResponse<GameBubbleBuy> resp) {
                GameBubbleBuy buy = resp.getData();
                AppLogger.log("Bubble.willBuy():buy = " + buy);
                if (buy == null) {
                    showMessage("服务器错误");
                    return;
                }
                if (buy.isSuccess()) {
                    AppLogger.log("Bubble.willBuy():hammers = " + buy.hammers);
                    // The new hammer count comes from the server, and the wallet is refreshed to
                    // pick up the new balance.
                    updateHammer(buy.hammers);
                    onEnter();
                    showMessage(String.format(Locale.getDefault(), "购买成功，共花费%d水晶", price));
                    // The callback fires only on success, always with Bundle.EMPTY.
                    if (null != callback) {
                        callback.onBought(Bundle.EMPTY);
                    }
                } else {
                    AppLogger.log("Bubble.willBuy():error: " + buy.error_msg);
                    showMessage(buy.error_msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willBuy() onFail code: " + code + " msg:" + msg);
                showMessage(msg);
            }
        };
        // The bill set on the presenter goes with each purchase.
        model.buyProp(propId, count, price, bill, callbackHttp).subscribe();
    }

    @Override
    public void setRemaining(int count) {
        AppLogger.log("Bubble.willBeat():count = " + count);
        // The prop id comes from the config, so beating also waits for config data.
        if (model == null || config == null || config.data == null) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onBeatResponse((HttpResponse<GameBubbleBeat>) object);
            }

            public void onBeatResponse(HttpResponse<GameBubbleBeat> resp) {
                GameBubbleBeat beat = resp.getData();
                AppLogger.log("Bubble.willBeat():beat = " + beat);
                if (beat == null) {
                    showMessage("服务器错误");
                    return;
                }
                if (beat.isSuccess()) {
                    AppLogger.log("Bubble.willBeat():hammers = " + beat.hammers);
                    updateHammer(beat.hammers);
                    // The server's bill id, reward gift ids and used count drive the hit
                    // animation.
                    showRewardList(beat.bill_id, beat.reward_gifts, beat.used);
                } else {
                    AppLogger.log("Bubble.willBeat() err:" + beat.error_msg);
                    showMessage(beat.error_msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willBeat() onFail code:" + code + " msg:" + msg);
                showMessage(msg);
            }
        };
        int propId = config.data.prop_id;
        // The animation preference is sent with the request and also used for the local hit
        // animation.
        model.beatHammer(propId, count, bill, isReady(), callback).subscribe();
    }

    @Override
    public void updateHammer(final int offset, int count) {
        // Loads one page of the reward list; offset <= 0 replaces the shown list, larger offsets
        // append.
        AppLogger.log("Bubble.willReward():offset = " + offset + ", count = " + count);
        if (model == null) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onRewardResponse((HttpResponse<GameBubbleReward>) object);
            }

            public void onRewardResponse(HttpResponse<GameBubbleReward> resp) {
                List<GameBubbleReward.Reward> list = new ArrayList<>();
                GameBubbleReward reward = resp.getData();
                AppLogger.log("Bubble.willReward():reward = " + reward);
                // Errors still reach updateReward with an empty list, so a first-page failure
                // clears the previous rewards.
                if (reward == null) {
                    showMessage("服务器错误");
                } else {
                    if (reward.isSuccess()) {
                        AppLogger.log("Bubble.willReward():reward = " + reward.reward_list);
                        list.addAll(reward.reward_list);
                    } else {
                        AppLogger.log("Bubble.willReward():err:" + reward.error_msg);
                        showMessage(reward.error_msg);
                    }
                }
                updateReward(list, offset <= 0);
            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willReward() onFail code:" + code + " msg:" + msg);
                showMessage(msg);
                ArrayList<GameBubbleReward.Reward> list = new ArrayList<>();
                // Same empty-page rule on transport failure: with offset <= 0 the shown rewards
                // are cleared.
                updateReward(list, offset <= 0);
            }
        };
        model.getRewards(offset, count, callback).subscribe();
    }

    @Override
    public void showBeatResult(final int catalog, final int offset, int count) {
        // Loads one page of one catalog's rank list with the same offset <= 0 refresh rule as
        // rewards.
        AppLogger.log("Bubble.willRank():catalog = " + catalog + ", offset = " + offset + ", count = " + count);
        if (model == null) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onRankResponse((HttpResponse<GameBubbleRank>) object);
            }

            public void onRankResponse(HttpResponse<GameBubbleRank> resp) {
                List<GameBubbleRank.Rank> list = new ArrayList<>();
                GameBubbleRank rank = resp.getData();
                AppLogger.log("Bubble.willRank():rank = " + rank);
                if (rank == null) {
                    showMessage("服务器错误");
                } else {
                    if (rank.isSuccess()) {
                        AppLogger.log("Bubble.willRank():rank = " + rank.rank_list);
                        list.addAll(rank.rank_list);
                    } else {
                        AppLogger.log("Bubble.willRank() err:" + rank.error_msg);
                        showMessage(rank.error_msg);
                    }
                }
                updateRank(catalog, list, offset <= 0);
            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willRank() onFail code:" + code + " msg:" + msg);
                showMessage(msg);
                ArrayList<GameBubbleRank.Rank> rank = new ArrayList<>();
                updateRank(catalog, rank, offset <= 0);
            }
        };
        // getRank gets a null callback and its observable is subscribed directly, so results
        // arrive in the Subscriber's onNext and onError.
        Observable<HttpResponse<GameBubbleRank>> observable = model.getRank(catalog, offset, count, null);
        Subscriber<HttpResponse<GameBubbleRank>> subscriber = new Subscriber<HttpResponse<GameBubbleRank>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors only log and push an empty page; with offset <= 0 this clears that
                // catalog's ranks.
                AppLogger.log("Bubble.willRank() onError:" + e.getMessage());
                ArrayList<GameBubbleRank.Rank> rank = new ArrayList<>();
                updateRank(catalog, rank, offset <= 0);
            }

            @Override
            public void onNext(HttpResponse<GameBubbleRank> object) {
                onRankResponse(object);
            }

            public void onRankResponse(HttpResponse<GameBubbleRank> resp) {
                List<GameBubbleRank.Rank> list = new ArrayList<>();
                GameBubbleRank rank = resp.getData();
                AppLogger.log("Bubble.willRank():rank = " + rank);
                if (rank == null) {
                    showMessage("服务器错误");
                } else {
                    if (rank.isSuccess()) {
                        AppLogger.log("Bubble.willRank():rank = " + (CollectionUtils.isEmpty(rank.rank_list) ? "0" : rank.rank_list.size()));
                        list.addAll(rank.rank_list);
                    } else {
                        AppLogger.log("Bubble.willRank() err:" + rank.error_msg);
                        showMessage(rank.error_msg);
                    }
                }
                // A null or unsuccessful payload still pushes an empty page, after a toast.
                updateRank(catalog, list, offset <= 0);
            }
        };
        observable.subscribe(subscriber);
    }

    /**
     * Local state changes only after the server confirms; a failed or rejected request leaves
     * settingOn and the UI as they were.
     */
    public void sendSetting(final int key, final boolean value) {
        AppLogger.log("Bubble.willSetting():key = " + key + ", value = " + value);
        if (model == null) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse object) {
                onSettingResponse((HttpResponse<GameBubbleSetting>) object);
            }

            public void onSettingResponse(HttpResponse<GameBubbleSetting> resp) {
                GameBubbleSetting setting = resp.getData();
                AppLogger.log("Bubble.willSetting():setting = " + setting);
                if (setting == null) {
                    showMessage("服务器错误");
                } else {
                    if (setting.isSuccess()) {
                        AppLogger.log("Bubble.willSetting():key = " + key + ", value = " + value);
                        updateSetting(key, value);
                        showMessage("开贝壳设置成功");
                    } else {
                        AppLogger.log("Bubble.willSetting() err = " + setting.error_msg);
                        showMessage(setting.error_msg);
                    }
                }

            }

            @Override
            public void onFail(int code, String msg) {
                AppLogger.log("Bubble.willSetting() onFail code:" + code + " msg:" + msg);
                showMessage(msg);
            }
        };
        // The boolean becomes the model's ON or OFF switch value.
        model.setSwitch(key, value ? IGameBubbleModel.InkeSwitch.ON : IGameBubbleModel.InkeSwitch.OFF, callback).subscribe();
    }

    @Override
    public int getHammerCount() {
        return hammerCount;
    }

    @Override
    public int getBeatCount() {
        // Returns the cached wallet gold, not a beat count.
        return diamondCount;
    }

    @Override
    public boolean isRunning() {
        // Defaults to true until setControlsEnabled writes the preference.
        return Pickles.getDefaultPickle().getBoolean("BUBBLE_ALLOW_USE_DIAMOND", true);
    }

    @Override
    public void setVisible(boolean visible) {
        // Sends switch 10001 to the server; isBeating reflects it only after success.
        sendSetting(10001, visible);
    }

    @Override
    public boolean isBeating() {
        return settingOn;
    }

    @Override
    public boolean isReady() {
        // Also defaults to true; it is sent with beat requests and passed to the hit animation.
        return Pickles.getDefaultPickle().getBoolean("BUBBLE_ALLOW_ANIM", true);
    }

    @Override
    public String getLiveId() {
        if (config == null || config.data == null) {
            // Placeholder rule text until config data has loaded.
            return "暂未设置规则";
        }
        return config.data.rule_desc;
    }

    @Override
    public int getPrice() {
        if (config == null || config.data == null) {
            // Zero until config data arrives.
            return 0;
        }
        return config.data.hammer_price;
    }

    @Override
    public void showMessage(String msg) {
        ToastDispatcher.show(msg);
    }

    @Override
    public void setControlsEnabled(boolean running, boolean ready) {
        // Writes both flags to the default Pickles store that isRunning and isReady read.
        Pickles.getDefaultPickle().putBoolean("BUBBLE_ALLOW_USE_DIAMOND", running);
        Pickles.getDefaultPickle().putBoolean("BUBBLE_ALLOW_ANIM", ready);
    }

    /**
     * Entries are only added or overwritten by id; the map is cleared only when the config, its
     * data or its gift list is missing or empty, and duplicate ids keep the last gift.
     */
    public void applyGifts() {
        if (config == null || config.data == null || CollectionUtils.isEmpty(config.data.gift_infos)) {
            giftMap.clear();
            return;
        }
        for (GameBubbleConfig.Gift gift : config.data.gift_infos) {
            giftMap.put(gift.id, gift);
        }
    }

    @Override
    public GameBubbleConfig.Gift getGift(int id) {
        // An empty map starts a config load, but loadConfig does nothing once any config is
        // stored, so a config without gifts is not fetched again.
        if (giftMap.size() == 0) {
            loadConfig();
        }
        GameBubbleConfig.Gift gift = giftMap.get(id);
        // An unknown id also starts the load; this call still returns the null lookup, and a
        // loaded config only fills the map for later calls.
        if (gift == null) {
            loadConfig();
        }
        return gift;
    }

    @Override
    public int getTimeLeft() {
        GameBubbleContainer container = this.container;
        if (container == null) {
            return -1;
        }
        // Returns the container's visibility value, or -1 when there is no container.
        return container.getVisibility();
    }

    /**
     * Created in the private constructor; every server call goes through it.
     */
    private IGameBubbleModel model;
    /**
     * 游戏配置
     */
    GameBubbleConfig config;
    /**
     * 开关配置
     */
    GameBubbleSwitch switchConfig;
}
