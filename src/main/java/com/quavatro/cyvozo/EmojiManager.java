/*
 * Manages an emoji wall inside a host view. The constructor builds a five-column, two-row wall,
 * adds it to the host hidden, and registers on the default EventBus. Tapping an item hands that
 * emoji to EmojiSendManager. Load and reload fetch the list for the current live room and push it
 * into the view, and a send-failure event triggers a reload. stop removes the view, drops pending
 * subscriptions, unregisters and clears the shared emoji data.
 */
package com.quavatro.cyvozo;

import android.view.View;

import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.rx.ThreadRx;
import com.quavatro.cyvozo.event.EmojiSendFailEvent;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.req.EmojiListModel;
import com.quavatro.cyvozo.req.EmojiResourceModel;
import com.quavatro.cyvozo.stack.EmojiDataManager;
import com.quavatro.cyvozo.wall.EmojiSendManager;
import com.quavatro.cyvozo.wall.EmojiWallControl;
import com.quavatro.cyvozo.wall.EmojiWallHost;
import com.quavatro.cyvozo.wall.EmojiWallView;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * des:奇葩表情管理类
 */
public class EmojiManager {

    private LiveModel liveModel;

    private EmojiWallControl emojiWallControl;

    private EmojiWallView emojiWallView;

    /**
     * 订阅事件管理者
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * detail:构造函数
     */
    public EmojiManager(EmojiWallHost emojiWallControl) {
        // The host passed in must actually be an EmojiWallControl, or this cast throws
        // ClassCastException.
        this.emojiWallControl = (EmojiWallControl) emojiWallControl;
        emojiWallView = new EmojiWallView.Builder(this.emojiWallControl.getContext())
                .setOnItemClick(new Action1<EmojiResourceModel>() {
                    @Override
                    public void call(EmojiResourceModel o) {
                        EmojiSendManager.getInstance().send(o);
                    }
                })
                .setColumnCount(5)
                .setRowCount(2)
                .build();
        this.emojiWallControl.addView(emojiWallView);
        // The host stays hidden until loadEmojiList delivers data.
        this.emojiWallControl.setVisibility(View.GONE);
        start();
    }

    /**
     * detail:关联直播间模块
     *
     * @param model
     */
    public void setLiveModel(LiveModel model) {
        this.liveModel = model;
    }

    /**
     * detail:开始
     */
    public void start() {
        AppLogger.debug("EmojiManager:onCreate:");
        PublicMessageManager.getInstance().setEmojiEnabled(true);
        // Registration is checked first because registering the same subscriber twice on EventBus
        // throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * detail:停止
     */
    public void stop() {
        if (emojiWallControl != null) {
            emojiWallControl.removeView(emojiWallView);
        }
        emojiWallControl = null;
        //解除未解除订阅
        if (subscriptions.hasSubscriptions()) {
            // Unsubscribes every pending load, so no callback reaches the view after stop. The
            // composite stays usable for later adds.
            subscriptions.clear();
        }
        AppLogger.debug("EmojiManager:onDestroy:");
        PublicMessageManager.getInstance().setEmojiEnabled(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // EmojiDataManager is a process-wide singleton, so this clear affects it for every caller,
        // not only this manager.
        EmojiDataManager.getInstance().clear();
    }

    public void loadEmojiList() {
        // setLiveModel must be called first: liveModel.id is read directly, and a null model
        // throws here.
        Subscription s = EmojiDataManager.getInstance().loadEmojiList(liveModel.id).subscribe(new Action1<EmojiListModel>() {
            @Override
            public void call(EmojiListModel model) {
                // Guards against a result that arrives after stop has set the host to null; the
                // wall view itself is still updated.
                if (emojiWallControl != null) {
                    emojiWallControl.setVisibility(View.VISIBLE);
                }
                emojiWallView.setData(model.data);
            }
        }, ThreadRx.errorAction());
        // Each call adds another subscription, so repeated loads accumulate until stop clears
        // them.
        subscriptions.add(s);
    }

    public void reloadEmojiList() {
        // Unlike loadEmojiList, this never changes visibility, so a hidden wall stays hidden after
        // a reload.
        Subscription s = EmojiDataManager.getInstance().reloadEmojiList(liveModel.id).subscribe(new Action1<EmojiListModel>() {
            @Override
            public void call(EmojiListModel model) {
                emojiWallView.setData(model.data);
            }
        }, ThreadRx.errorAction());
        subscriptions.add(s);
    }

    /**
     * detail:获取当前表情墙UI的显示状态
     */
    public boolean isWallVisible() {
        return emojiWallControl != null && emojiWallControl.getVisibility() == View.VISIBLE;
    }

    //发送表情失败后，要重新拉取表情列表，更新数据
    public void onEventMainThread(EmojiSendFailEvent event) {
        // EventBus 2 picks this method by its name, so it runs on the main thread for every
        // EmojiSendFailEvent posted while this manager is registered.
        AppLogger.debug("onEventMainThread:send emoji fail");
        reloadEmojiList();
    }
}
