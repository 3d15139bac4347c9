/*
 * Hosts the shared screen logic of an audio live room: the host activity creates the fragment, and
 * `onActivityCreated` enters the room when a live model is present. `enterRoom` runs `initViews`,
 * then `onRoomInfoLoaded` publishes the room model to `RoomManager` and hands it to the subclass
 * through `bindLiveModel`. Chat messages pass through `dispatchMessage` to a chat view, or onto
 * the `EventBus` when no view exists. The two commercial delegates follow the fragment lifecycle.
 * `onCloseRoom` and `releaseRoom` tear down gifts, chat and audio before finishing the activity.
 */
package com.quavatro.cyvozo.business.audio.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.commercial.CommercialParam;
import com.cyvozo.gift.continuegift.ContinueGiftPresenter;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomChatView;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomLinkUsersView;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.audio.share.QqShareHandler;
import com.quavatro.cyvozo.business.audio.share.QzoneShareHandler;
import com.quavatro.cyvozo.business.audio.share.WechatShareHandler;
import com.quavatro.cyvozo.business.room.RoomState;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMsgTimerManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.view.MxSlideContainerView;
import com.quavatro.cyvozo.business.room.ui.view.RoomUsersView;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.chatter.PublicMessageHolder;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.ShowUserInfoEvent;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the layout, room type and model binding; this class is registered as the room
 * view's click listener, the message timer callback and the user-card listener.
 */
public abstract class AudioLiveRoomBaseFragment extends CyvoZoBaseFragment implements View.OnClickListener, RoomMsgTimerManager.TimerCallback, RoomUserInfoBaseDialog.RoomUserInfoListener {

    protected CyvoZoBaseActivity activity;
    protected View rootView;
    private View loadingLayout;
    protected ViewGroup roomView;
    protected AudioRoomBaseOperView operView;//右边操作功能按钮的类目
    protected AudioRoomChatView chatView;
    protected RoomUsersView usersView;//房间的用户列表
    protected AudioRoomLinkUsersView linkUsersView;
    protected RoomChatterView chatterView;//聊天区域
    protected MxSlideContainerView slideContainerView;
    protected GiftWallView giftWallDelegate;
    protected CommercialDelegate fullScreenCommercial;
    protected CommercialDelegate sideCommercial;
    protected WechatShareHandler shareHelper = null;
    protected QqShareHandler qqShareHandler = null;
    protected QzoneShareHandler qzoneShareHandler = null;
    public LiveModel liveModel = null;
    protected UserModel creator = null;//主播

    /**
     * Its host is set to the room creator each time room info is loaded.
     */
    protected RoomUsersView.RoomUsersModel userCardHolder = new RoomUsersView.RoomUsersModel();//用户信息
    protected int mode;

    /**
     * Reset to 0 on every `enterRoom` and overwritten with the count carried by share messages in
     * `dispatchMessage`.
     */
    protected int shareCount;//分享数
    /**
     * When non-empty, replaces the image of a newly loaded room model that also has a non-empty
     * image.
     */
    protected String coverImage = "";

    /**
     * Read once, when the fragment is constructed; it decides whether messages go to the slide
     * container or to the chatter view.
     */
    protected boolean isNewUi = RoomState.getInstance().isNewUi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an `AudioRoomBaseActivity`; any other host throws a
        // `ClassCastException` here.
        initHelpers((AudioRoomBaseActivity) getActivity());
    }

    private void initHelpers(final AudioRoomBaseActivity activity) {
        this.activity = activity;
        shareHelper = new WechatShareHandler(this);
        qqShareHandler = new QqShareHandler(this);
        qzoneShareHandler = new QzoneShareHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view is returned as is and attached by the
        // fragment framework.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the room from the `live_info` parcelable in the saved state; without it, a
        // `liveModel` set before this point is kept.
        if (savedInstanceState != null) {
            LiveParcelableParam liveParam = savedInstanceState.getParcelable("live_info");
            if (liveParam != null) {
                liveModel = liveParam.toLiveModel();
            }
        }
        if (liveModel != null) {
            // Enters only when a model exists, passing the entry source and the uid recorded in
            // `RoomManager`.
            enterRoom(liveModel, RoomManager.ins().from.getSource(), RoomManager.ins().fromUid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTick() {
    }

    /**
     * Marks the user as in a room, resets the share count, warns once on a 2G network, and then
     * builds the views.
     */
    protected void enterRoom(LiveModel live, String fromName, int fromUid) {
        liveModel = live;
        markInRoom();
        shareCount = 0;

        if (Network.is2G(AppConfig.appContext)) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_net_2g));
        }
        // If view setup runs out of memory, the method returns before `hideLoading`, so the
        // loading layout keeps its current state.
        try {
            initViews();
            hideLoading();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
    }

    protected void markInRoom() {
        RoomManager.ins().setInRoom();
    }

    /**
     * `loadingLayout` is assigned only in `initViews`, so both loading methods need `initViews` to
     * have run first.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化引用
     */
    protected void initViews() {
        // Returns before any view lookup when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        roomView = rootView.findViewById(R.id.room_view);
        fullScreenCommercial = rootView.findViewById(R.id.full_screen_commercial_delegate);

        if (roomView != null) {
            // The room view takes clicks for this fragment and keeps the screen on while it is
            // shown.
            roomView.setDrawingCacheEnabled(true);
            roomView.setOnClickListener(this);
            roomView.setKeepScreenOn(true);//点亮
        }
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    /**
     * 获取需要显示的layout的资源id
     */
    protected abstract int getLayoutId();

    /**
     * 绑定liveModel
     */
    protected abstract void bindLiveModel(LiveModel liveModel);

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the delegates are set up again with the current live id and started;
        // without a live model, the existing delegate is stopped instead.
        if (fullScreenCommercial != null) {
            if (liveModel != null) {
                CommercialParam param = new CommercialParam();
                param.setLiveId(liveModel.id);
                CommercialDelegate delegate = createCommercialDelegate(param, liveModel);
                if (delegate != null) {
                    delegate.onStart();
                }
            } else {
                fullScreenCommercial.onStop();
            }
        }
        if (sideCommercial != null) {
            if (liveModel != null) {
                CommercialParam param = new CommercialParam();
                param.setLiveId(liveModel.id);
                CommercialDelegate delegate = createContinueCommercialDelegate(param, liveModel);
                if (delegate != null) {
                    delegate.onStart();
                }
            } else {
                sideCommercial.onStop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only pauses the delegates; they are destroyed in `onDestroy` or `releaseRoom`.
        if (fullScreenCommercial != null) {
            fullScreenCommercial.onPause();
        }
        if (sideCommercial != null) {
            sideCommercial.onPause();
        }
    }

    /**
     * 展示用户信息弹窗
     */
    private void showUserInfoDialog(UserModel sender, boolean isFromStartPlay) {
        if (sender == null || getActivity() == null) {
            return;
        }
        RoomUserInfoBaseDialog userInfo;
        // The room creator gets the owner variant of the user card; everyone else gets the viewer
        // card.
        if (RoomManager.isCreator()) {
            userInfo = new MyRoomUserInfoDialog(getActivity());
        } else {
            userInfo = new RoomUserInfoDialog(getActivity());
        }
        String liveType = liveModel != null ? liveModel.live_type : "";
        // The user is bound only when a live model exists; the live type falls back to an empty
        // string otherwise.
        if (liveModel != null) {
            userInfo.bindUser(sender, true, null, liveType);
        }
        if (chatView != null) {
            userInfo.setListener(chatView);
        }
        DialogShower.show(userInfo);
        // The shown dialog is posted to the event center so other parts of the room can reach it.
        EventCenter.getInstance().post(3036, 0, 0, userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each delegate is destroyed and then nulled, so later lifecycle calls such as `onResume`
        // skip it.
        if (fullScreenCommercial != null) {
            fullScreenCommercial.onDestroy();
        }
        fullScreenCommercial = null;
        if (sideCommercial != null) {
            sideCommercial.onDestroy();
        }
        sideCommercial = null;

        RoomMsgTimerManager.getInstance().release();

        if (giftWallDelegate != null) {
            giftWallDelegate.onDestroy();
        }
        giftWallDelegate = null;

        if (linkUsersView != null) {
            linkUsersView.setLiveModel(null);
            linkUsersView.setUnionContainerListener(null);
        }
        linkUsersView = null;

        // Clears the chat areas on leaving; this uses the current `liveModel`'s live type.
        updateChatterVisible();
    }

    public void onCloseRoom() {
        // Hides the keyboard while the room view still has a window token, releases room
        // resources, then finishes the host activity.
        if (roomView != null) {
            hideSoftKeyboard(activity, roomView.getWindowToken());
        }
        releaseRoom();
        refresh();
    }

    public void releaseRoom() {
        // Stops commercials and the message timer, destroys the gift wall, clears chat, clears the
        // room gift cache and deactivates the audio engine before calling the `onRoomClosed` hook.
        releaseCommercial();
        if (giftWallDelegate != null) {
            giftWallDelegate.onDestroy();
        }
        updateChatterVisible();
        RoomGiftApi.clear();
        AudioEngineManager.getInstance().setActive(false);
        onRoomClosed();
    }

    /**
     * 在退出房间清空聊天室的时候聊天时设置其他房间不显示数据
     */
    protected void updateChatterVisible() {
        // Both chat containers are told whether the room is a "public" live, which decides how
        // their messages are cleared.
        if (chatterView != null) {
            chatterView.clearMessages(TextUtils.equals(liveModel.live_type, "public"));
        }
        if (slideContainerView != null) {
            slideContainerView.clearMessages(TextUtils.equals(liveModel.live_type, "public"));
        }
    }

    protected void releaseCommercial() {
        // Also releases the shared message timer, which `onDestroy` releases as well.
        releaseDelegates();

        RoomMsgTimerManager.getInstance().release();
    }

    public void onRoomClosed() {
    }

    private void refresh() {
        // Finishes the activity only if it is not already finishing, so repeated close calls are
        // harmless.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    protected void openGiftWall() {
        // When gifts are forbidden in the room, shows a toast and leaves the wall closed.
        if (RoomManager.ins().isForbidGift) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_forbidgift));

            return;
        }
        operView.onOperPrepared();
        // Chat areas are made invisible, not gone, so their layout space stays while the gift wall
        // is shown.
        if (chatterView != null) {
            chatterView.setVisibility(View.INVISIBLE);
        }
        if (slideContainerView != null) {
            slideContainerView.setVisibility(View.INVISIBLE);
        }

        giftWallDelegate.onAppear();
    }

    protected void refreshGiftWall() {
        if (giftWallDelegate != null) {
            giftWallDelegate.refresh(true);
        }
    }

    /**
     * Reports false when no gift wall delegate exists.
     */
    protected boolean isGiftWallShowing() {
        if (giftWallDelegate == null) {
            return false;
        }
        return giftWallDelegate.isWallVisible();
    }

    protected void onRoomInfoLoaded(LiveModel newLive) {
        if (newLive == null) {
            return;
        }
        // Lock and favorite flags come from the previous model, so a refreshed room info does not
        // reset them.
        if (liveModel != null) {
            newLive.isLock = liveModel.isLock;
            newLive.isFavorite = liveModel.isFavorite;
        }
        this.liveModel = newLive;

        creator = liveModel.creator;
        userCardHolder.host = creator;
        // Publishes the room and its creator to `RoomManager` and flags that room info has been
        // fetched.
        RoomManager.ins().currentLive = liveModel;
        RoomManager.ins().creator = creator;
        RoomManager.ins().roominfoGetted = true;
        if (!TextUtils.isEmpty(coverImage) && !TextUtils.isEmpty(liveModel.image)) {
            if (liveModel != null) {
                liveModel.image = coverImage;
            }
        }

        // The subclass binds its views only after the shared state above is updated.
        bindLiveModel(liveModel);
    }

    @Override
    public void onReply(UserModel sender) {
    }

    /**
     * Without linked users, the height is half the screen minus 80dp; for example, a 1920px screen
     * at density 3 gives 960 − 240 = 720px. With linked users, that view supplies the maximum
     * height.
     */
    protected int getChatHeight() {
        int topBottom;
        if (linkUsersView == null) {
            int screenHeight = DisplayUtils.getScreenHeight((Context) activity);
            topBottom = screenHeight / 2 - DensityUtils.dp2px(activity, 80.0F);
        } else {
            topBottom = linkUsersView.getChatMaxHeight();
        }
        double aspectRate = DisplayUtils.getContentAspectRatio(getActivity());
        // When the content aspect ratio is below 0.53, 20dp is added; in the example above that is
        // +60px, giving 780px.
        if (aspectRate < 0.53) {
            topBottom += DensityUtils.dp2px(getContext(), 20.0F);
        }
        return topBottom;
    }

    /**
     * 处理数据
     */
    protected void dispatchMessage(PublicMessage message) {
        if (message == null) {
            return;
        }

        // For type 33 messages sent from "share", the message's share count replaces `shareCount`.
        if (message.type == 33) {
            if (!StringUtils.isEmpty(message.msgFrom) && "share".equals(message.msgFrom)) {
                shareCount = message.mMsgFromShareCount;
            }
        }
        // Type 15 messages are dropped when the host is already followed, checked first in the
        // users view and then in `FollowManager`.
        if (message.type == 15) {
            if (usersView != null && usersView.isHostFollowed()) {
                return;
            }
            if (liveModel != null && liveModel.creator != null
                    && FollowManager.getInstance().isFollowing(liveModel.creator.id)) {
                return;
            }
        }

        // Messages go to the view matching the UI mode; when that view is absent, they go onto the
        // `EventBus` unless a floating view is showing, in which case they are discarded.
        if (isNewUi) {
            if (slideContainerView != null) {
                slideContainerView.addMessage(message);
            } else if (!FloatingViewManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new PublicMessageHolder(message));
            }
        } else {
            if (chatterView != null) {
                chatterView.addMessage(message);//刷新数据显示
            } else if (!FloatingViewManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new PublicMessageHolder(message));
            }
        }
    }

    /**
     * 显示用户信息的类拦截事件
     */
    public void onEventMainThread(ShowUserInfoEvent event) {
        // The EventBus main-thread handler: guests are sent to login instead of seeing the user
        // card.
        if (event == null) {
            return;
        }
        if (UserManager.getInstance().isGuest()) {
            ServiceCenter.get(LoginService.class).login(getContext(), "LIVE_ROOM");
            return;
        }
        showUserInfoDialog(event.user, event.isFromStartPlay);
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    /**
     * 加载商业化的入口
     */
    protected void loadCommercial(LiveModel live) {
        // Resets the online user count, then sets up and starts both commercial delegates with the
        // same parameters for this live.
        if (live == null) {
            return;
        }
        if (usersView != null) {
            usersView.resetOnlineUsersNum();
        }
        CommercialParam param = new CommercialParam();
        param.setLiveId(live.id);
        CommercialDelegate sideLoader = createContinueCommercialDelegate(param, live);
        if (sideLoader != null) {
            sideLoader.onStart();
        }
        CommercialDelegate fullScreenLoader = createCommercialDelegate(param, live);
        if (fullScreenLoader != null) {
            fullScreenLoader.onStart();
        }
    }

    @Override
    public void onPrivateChat(UserModel model) {
        if (model == null) {
            return;
        }
        // 用户卡片中聊天
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(model.id);
        trackMessEnter.enter = "live_user_card";
        Trackers.getInstance().sendTrackData(trackMessEnter);

        // The chat dialog source is "live" for `AudioRoomBaseFragment` instances and "record" for
        // every other subclass.
        if (this instanceof AudioRoomBaseFragment) {
            DMGT.showChatDialog(activity, model, 1, false, "", "mess", "live");
        } else {
            DMGT.showChatDialog(activity, model, 1, false, "", "mess", "record");
        }
    }


    private void releaseDelegates() {
        // Destroys the delegates but keeps the references, unlike `onDestroy`, which also nulls
        // them.
        if (fullScreenCommercial != null) {
            fullScreenCommercial.onDestroy();
        }
        if (sideCommercial != null) {
            sideCommercial.onDestroy();
        }
    }


    protected CommercialDelegate createCommercialDelegate(CommercialParam param, LiveModel live) {
        if (fullScreenCommercial == null) {
            return null;
        }
        // The multi-with-new-UI case is checked before the plain multi-live case, so a multi room
        // with the new UI gets the multi loop type. A plain multi room gets the single type, and
        // any other room uses the default channel.
        String loopType = ContinueGiftPresenter.DEFAULT_CHANNEL;
        if (live.isMultiWithNewUi()) {
            loopType = ContinueGiftPresenter.LOOP_MULTI_TYPE;
        } else if (live.isMultiLive()) {
            loopType = ContinueGiftPresenter.LOOP_SINGLE_TYPE;
        }
        return fullScreenCommercial.setup(param, live.id, live.creator, UserManager.getInstance().getCurrentUser(), loopType).attachBannerDefault();
    }

    protected CommercialDelegate createContinueCommercialDelegate(CommercialParam param, LiveModel live) {
        if (sideCommercial == null) {
            return null;
        }
        // The side delegate always uses the single loop type, with enter effects at margin 4 and
        // its banner offset by −80dp.
        return sideCommercial.setup(param, live.id, live.creator, UserManager.getInstance().getCurrentUser(), ContinueGiftPresenter.LOOP_SINGLE_TYPE).attachEnterEffects().setEffectsMargin(4).attachBanner(DensityUtils.dp2px(ResourceUtils.getAppContext(), -80.0F));
    }

    protected void onPreStart() {
    }

    protected void onPostStart() {
    }

    /**
     * Holds the fragment weakly, so pending messages do not keep a destroyed fragment in memory.
     */
    static class WeakFragmentHandler extends Handler {
        private WeakReference<AudioLiveRoomBaseFragment> fragmentRef;

        WeakFragmentHandler(AudioLiveRoomBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected, messages are dropped without being handled.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    protected abstract String getRoomType();

    /**
     * Each fragment instance gets its own handler, created on the thread that constructs the
     * fragment.
     */
    public Handler handler = new WeakFragmentHandler(this);
}
