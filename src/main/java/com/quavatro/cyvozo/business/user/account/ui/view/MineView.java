/*
 * Builds the Mine tab screen: a profile header, a skill card, a wallet group and an order group,
 * plus entries for level, guild, feedback and settings. onInit inflates the layout, creates
 * MyViewPresenter, CreateLivePresenter and a SafetyChecker, binds the views and registers
 * EventCenter handlers. Those handlers and onRefresh lead into refreshUserInfo, whose answer comes
 * back through onUserResult and setData; setData then starts the money, visitor and skill-card
 * requests. The presenters call back through the PurseCallback, CreateLiveView and
 * SafetyCheckListener methods, which update the groups or open other screens. The user field is
 * set only by setData, and the skill-card callbacks read it.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galleza.android.wallet.entity.PurseData;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.quavatro.cyvozo.NumberFormatter;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils;
import com.quavatro.cyvozo.business.main.ui.view.MainView;
import com.quavatro.cyvozo.business.user.SelfCenterCache;
import com.quavatro.cyvozo.business.user.account.presenter.MyViewPresenter;
import com.quavatro.cyvozo.business.user.account.ui.finance.FinanceActivity;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.UrlRewriter;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.createroom.CreateLivePresenter;
import com.quavatro.cyvozo.createroom.CreateLiveView;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMytabCollectionClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillAddClick;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.safety.SafetyCheck;
import com.quavatro.cyvozo.user.safety.checker.SafetyChecker;
import com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivity;
import com.quavatro.cyvozo.user.skill.widget.MineSkillCardView;

public class MineView extends CyvoZoBaseView implements
        View.OnClickListener,
        PurseCallback, CreateLiveView, SafetyCheck.SafetyCheckListener {

    /**
     * Last user passed to setData, null until the first successful user result; onStatusChanged,
     * onCountUpdated and updateSkillOrderState dereference it without a check.
     */
    private UserModel user;
    private MineHomeHeadView headView;
    private MyViewPresenter accountPresenter;
    private CreateLivePresenter roomLauncher;

    private MineSkillCardView skillCard;
    private HalfGroupView moneyGroup;
    private HalfGroupView orderGroup;
    /**
     * Compared with MainView.currentPage in onRefresh, so refreshes are skipped while another tab
     * is showing.
     */
    private int mainTabIndex = 3;//我的标签在主界面的索引

    public MineView(Context context) {
        super(context);
    }

    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onInit() {
        super.onInit();
        setContentView(R.layout.new_main_mine_detail);

        // Presenters and the safety checker are created before bindViews and registerListeners
        // because the listeners wired there call into them; onAttach runs only after views and
        // handlers are in place.
        accountPresenter = new MyViewPresenter(this);
        roomLauncher = new CreateLivePresenter(this, FromRegistry.INSTANCE.getMine());
        safetyHelper = new SafetyChecker();
        // The checker reports back through onCheckResult, which is how the guild entry gets its
        // answer.
        safetyHelper.setListener(this);

        bindViews();
        registerListeners();
        accountPresenter.onAttach();
    }

    private View loadingLayout;

    private void bindViews() {
        headView = findViewById(R.id.user_head);
        // Header room and collection clicks come back to onClick, which handles them as
        // mine_room_group and collect_room_group.
        headView.setRoomAndCollectClickListener(this);
        headView.setOnAccompanyStatusChangedListener(this::onAccompanyStatusChanged);

        findViewById(R.id.item_level).setOnClickListener(this);
        findViewById(R.id.item_guild).setOnClickListener(this);
        findViewById(R.id.item_feedback).setOnClickListener(this);
        findViewById(R.id.item_setting).setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);

        skillCard = findViewById(R.id.skill_card);
        moneyGroup = findViewById(R.id.hgMoney);
        orderGroup = findViewById(R.id.hgOrder);

        // These calls only set empty texts, zero numbers and click listeners; real values arrive
        // later through onPurseLoaded, updateOrderGroup and onStatusChanged.
        bindSkillCard();
        initMoneyGroup();
        initOrderGroup();
    }

    /**
     * Ignores the reported status and asks the model to toggle, the same call the skill card's
     * order button makes.
     */
    private void onAccompanyStatusChanged(int status) {
        accountPresenter.getModel().toggleAccompanyStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; the rest of the resume work still runs without a network.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.network_no_avaliable));
        }
        setIsLogin(UserManager.getInstance().isLogin());
        if (UserManager.getInstance().isLogin()) {
            // Fills the header from the SelfCenterCache model without waiting for a network
            // request.
            headView.setCacheData(SelfCenterCache.getInstance().getCacheModel());
        }
        // Clears a flag inherited from the base view.
        isFirstResume = false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Returns early unless the Mine tab is the page MainView reports as current.
        if (mainTabIndex != MainView.currentPage) return;
        // Passing true makes refreshUserInfo also post event 9015 when it actually starts a
        // request.
        refreshUserInfo(true);
        headView.refreshRelationNum();
        headView.refreshVisitorNum();
        accountPresenter.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        accountPresenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter; EventCenter handlers are removed separately in
        // onDetachedFromWindow.
        accountPresenter.release();
    }

    private void setIsLogin(boolean isLogin) {
        headView.setIsLogin(isLogin);
    }

    private void setData(UserModel userModel) {
        // A null model is ignored, keeping the previous user and header.
        if (userModel == null) return;
        this.user = userModel;
        headView.setUser(userModel, false);
        // The visitor request reads user.id, so user must be assigned before these three model
        // requests start.
        accountPresenter.getModel().getMoneyInfo();
        accountPresenter.getModel().getVisitor(user.id);
        accountPresenter.getModel().requestSkillCardSetting();
    }

    public void setFetchPending() {
        // 一开始（请求用户信息）
        fetchPending = true;
    }

    /**
     * True from the moment a user-info request is sent until onUserResult arrives, success or not;
     * refreshUserInfo starts nothing while it is set.
     */
    protected boolean fetchPending = false;

    @Override
    public void onUserResult(boolean success, UserResultModel resultModel) {
        // Cleared before checking success, so a failed request does not block later refreshes.
        fetchPending = false;
        if (success && resultModel != null && resultModel.user != null) {
            setData(resultModel.user);
            // The global UserManager copy is replaced only when the response carries a user.
            UserManager.getInstance().updateUser(resultModel.user);
        }
    }

    private void registerListeners() {
        // Each id here has a matching call in unregisterListeners, and headView.onShow pairs with
        // headView.onHide, so the two methods must change together.
        EventCenter.getInstance().registerHandler(1001, loginChangeListener);
        headView.onShow();
        EventCenter.getInstance().registerHandler(1002, loginStatusListener);
        EventCenter.getInstance().registerHandler(50102, headRefreshListener);
        EventCenter.getInstance().registerHandler(50103, refreshListener);
    }

    private void unregisterListeners() {
        EventCenter.getInstance().unregisterHandler(1001, loginChangeListener);
        headView.onHide();
        EventCenter.getInstance().unregisterHandler(1002, loginStatusListener);
        EventCenter.getInstance().unregisterHandler(50102, headRefreshListener);
        EventCenter.getInstance().unregisterHandler(50103, refreshListener);
    }

    /**
     * Routes event 50103 to refreshUserInfo(false), so this path never re-posts 9015.
     */
    private MessageHandler refreshListener = (type, iArgs0, iArgs1, obj) -> onRefreshRequest(type, iArgs0, iArgs1, obj);

    private MessageHandler headRefreshListener = new MessageHandler() {
        @Override
        public void handleMessage(int id, int iArgs0, int iArgs1, Object obj) {
            // Only iArgs0 of 0 is acted on, and only for a logged-in user; it refreshes just the
            // relation count.
            if (iArgs0 == 0) {
                if (!UserManager.getInstance().isLogin()) {
                    return;
                }
                headView.refreshRelationNum();
            }
        }
    };

    private void onRefreshRequest(int type, int iArgs0, int iArgs1, Object obj) {
        refreshUserInfo(false);
    }

    private void refreshUserInfo(boolean isFromEventBus) {
        // Three guards: no request already in flight, a logged-in user and a non-zero uid.
        // Example: two refresh events in a row send one request, because the second sees
        // fetchPending still true.
        if (!fetchPending && UserManager.getInstance().isLogin() && UserManager.getInstance().getUid() != 0) {
            setFetchPending();

            accountPresenter.getModel().getUserInfo();
            // Only callers passing true, onRefresh and the login handler, broadcast 9015; the
            // 50103 path passes false.
            if (isFromEventBus) {
                EventCenter
                        .getInstance()
                        .sendMessage(9015, 0, 0, null);
            }
        }
    }

    private MessageHandler loginChangeListener = (type, iArgs0, iArgs1, obj) -> onLoginEvent(type, iArgs0, iArgs1, obj);

    private void onLoginEvent(int type, int iArgs0, int iArgs1, Object obj) {
        // Events with a non-zero iArgs0 are ignored entirely.
        if (iArgs0 != 0) {
            return;
        }
        setIsLogin(UserManager.getInstance().isLogin());
        refreshUserInfo(true);
        // Calls the presenter's onAttach again, as onInit did, after the login state changed.
        refreshAccount();
    }

    private void refreshAccount() {
        // Guards against a call before onInit has created the presenter.
        if (accountPresenter != null) {
            accountPresenter.onAttach();
        }
    }

    private MessageHandler loginStatusListener = (type, iArgs0, iArgs1, obj) -> onLoginStatusEvent(type, iArgs0, iArgs1, obj);

    private void onLoginStatusEvent(int type, int iArgs0, int iArgs1, Object obj) {
        setIsLogin(UserManager.getInstance().isLogin());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Handlers are registered only in onInit, so a view attached again later does not receive
        // events unless onInit runs again.
        unregisterListeners();
    }

    protected SafetyChecker safetyHelper;

    @Override
    public void onClick(View view) {
        // Taps on the same view that ClickUtils judges too close together, with 800 passed as the
        // interval, are dropped.
        if (ClickUtils.isFastClick(800, view)) return;
        switch (view.getId()) {
            case R.id.item_level:
                WebKitParam wp1 = new WebKitParam(H5Url.USER_LEVEL.getUrl());
                wp1.setFrom("");
                InKeWebActivity.openLink(this.getContext(), wp1);
                break;
            case R.id.item_guild:
                // The guild page is not opened here; onCheckResult decides what happens once the
                // check answers.
                safetyHelper.check(UserManager.getInstance().getUid());
                break;
            case R.id.item_feedback: {
                // The Kefu_HOST prefix in the path is resolved by UrlRewriter before the page
                // loads.
                String url = UrlRewriter.INSTANCE.resolveUrl("Kefu_HOST/help-feedback/index.html?appid=6");
                WebKitParam webParam = new WebKitParam(url, true, ResourceUtils.getString(R.string.settings_feedback));
                InKeWebActivity.openLink(this.getContext(), webParam);
            }
            break;
            case R.id.item_setting: {
                if (headView != null) {
                    // Refreshes the header data before leaving for settings.
                    headView.onRefreshData();
                }
                DMGT.gotoUserSettings(getContext());
                break;
            }
            // 收藏。 埋点
            case R.id.collect_room_group: {
                DMGT.gotoMyFavorite(getContext());
                // Tracking runs on a worker thread after navigation is requested.
                sendCollectionTrack();
            }
            break;
            case R.id.mine_room_group: {
                // The presenter reports progress and outcome through the CreateLiveView methods
                // below.
                roomLauncher.tryCreateLive();
            }
            break;
        }
    }

    private void sendCollectionTrack() {
        final Runnable sr = () -> sendCollectionTrackData();
        ThreadUtil.INST.execute(sr);
    }

    /**
     * Static, so the background task holds no reference to the view.
     */
    private static void sendCollectionTrackData() {
        TrackMytabCollectionClick trackData = new TrackMytabCollectionClick();
        Trackers.getInstance().sendTrackData(trackData);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void showError(int code, String msg) {
        // Falls back to the generic create-room failure text when msg is empty or code is -1; e.g.
        // (500, "busy") shows "busy", while (-1, "busy") shows the generic text.
        ToastDispatcher.show(
                TextUtils.isEmpty(msg) || code == -1 ?
                        ResourceUtils.getString(R.string.live_createroom_failure) : msg
        );
    }

    @Override
    public void showLiveCreated(LiveModel liveModel, FromEntity fromEntity) {
        // A null liveModel does nothing; only a first-time creation is reported, and that report
        // runs on a worker thread.
        if (liveModel != null) {
            DMGT.gotoRoom(getContext(), liveModel.id, FromRegistry.INSTANCE.getMy());

            if (liveModel.first_create) {
                final Runnable sr = () -> logShowId(liveModel);
                ThreadUtil.INST.execute(sr);
            }
        }
    }

    private static void logShowId(LiveModel liveModel) {
        // show_id is concatenated with an empty string to pass it as text.
        AnalyticsReporter.reportCreateRoomSuccess(liveModel.show_id + "", "");
    }

    @Override
    public void showToast(String msg) {
        // Shows a one-button confirm dialog rather than a toast; an empty message shows nothing.
        if (TextUtils.isEmpty(msg)) return;

        DialogHelper.showConfirmDialog(
                getContext(),
                ResourceUtils.getString(R.string.tip),
                msg,
                ResourceUtils.getString(R.string.known),
                new InkeDialogOneButton.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onCheckResult(int type, boolean isSafe) {
        // Type 1 opens the union page directly. Any other type shows a two-button prompt whose
        // right button acts only for -2 (phone binding) and -1 (real-name certification); other
        // types just close it.
        if (type == 1) {//公会入口
            String url = H5Url.URL_UNION.getUrl();
            WebKitParam webParam = new WebKitParam(url, true, "");
            InKeWebActivity.openLink(this.getContext(), webParam);
        } else {
            InkeDialogTwoButton tbDialog = new InkeDialogTwoButton(getContext());
            tbDialog.init();
            tbDialog.setContent("实名认证才可以加入公会哦");
            tbDialog.setLeftText("");
            tbDialog.setRightText("");
            tbDialog.setRightTextColor(getResources().getColor(R.color.inke_color_1));
            tbDialog.setOnBtnClickListener(new InkeDialogTwoButton.DialogButtonListener() {

                @Override
                public void onLeftClick(InkeDialogTwoButton dlg) {
                    dlg.dismiss();
                }

                @Override
                public void onRightClick(InkeDialogTwoButton dlg) {
                    dlg.dismiss();
                    if (type == -2) {
                        ServiceCenter.getService(LoginService.class).bindPhone(dlg.getContext(), "CREATE_ROOM_PHONE_BIND");
                    } else if (type == -1) {
                        DMGT.gotoRealNameCertificate(MineView.this.getContext());
                    }
                }
            });
            tbDialog.show();
        }
    }

    private void setPointSwitch(boolean ip) {
    }

    // 技能/订单栏

    private void bindSkillCard() {
        skillCard.setSkillCardListener(new MineSkillCardView.OrderListener() {
            @Override
            public void onOrdersClicked() {
                accountPresenter.getModel().toggleAccompanyStatus();
            }

            @Override
            public void onTitleClicked() {
                SkillCardCenterActivity.Companion.start(MineView.this.getContext());
                Trackers.getInstance().sendTrackData(new TrackSkillAddClick());
            }
        });
    }

    private void updateSkillOrderState() {
        // Status 1 enables ordering, 0 and 2 disable it, and any other value leaves the card as it
        // was.
        switch (user.orderStatus) {
            case 1:
                skillCard.setEnableOrder(true);
                break;
            case 0:
            case 2:
                skillCard.setEnableOrder(false);
                break;
        }
    }

    private void initMoneyGroup() {
        moneyGroup.setTitle("");
        moneyGroup.setLeftName("");
        moneyGroup.setRightName("");
        moneyGroup.setEmptyText("您的钱包空空如也呢");
        moneyGroup.setLeftNum("0");
        moneyGroup.setRightNum("0");
        // Starts hidden, so the empty text shows until onPurseLoaded reports a non-zero balance.
        moneyGroup.setDataVisible(false);
        moneyGroup.setOnClickListener(this::onChargeClick);
    }

    private void onChargeClick(View view) {
        FinanceActivity.Launcher.start(getContext(), "", "click_charge");
    }

    private void initOrderGroup() {
        orderGroup.setTitle("");
        orderGroup.setLeftName("");
        orderGroup.setRightName("");
        orderGroup.setEmptyText("您本周还没有订单消息");
        orderGroup.setLeftNum("0");
        orderGroup.setRightNum("0");
        orderGroup.setDataVisible(false);
        orderGroup.setOnClickListener(this::onOrderClick);
    }

    private void onOrderClick(View view) {
        DMGT.gotoOrderMsgList(getContext());
    }

    @Override
    public void onPurseLoaded(PurseData purseData) {
        // Shows the empty text only when both balances are zero; e.g. gold 0 and silver 5 still
        // shows the numbers, gold on the left and silver on the right.
        if (purseData.getGold() == 0 && purseData.getSilver() == 0) {
            moneyGroup.setDataVisible(false);
        } else {
            moneyGroup.setDataVisible(true);
            moneyGroup.setLeftNum(NumberFormatUtils.formatNumber((double) purseData.getGold()));
            moneyGroup.setRightNum(NumberFormatter.formatCount(purseData.getSilver(), true));
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // Requires setData to have run, since user and its skillCardInfo are read without null
        // checks.
        skillCard.bindCards(user.skillCardInfo.getCardInfos(), status);
        updateSkillOrderState();
    }

    @Override
    public void onCountUpdated(int countNumber) {
        // Stores the count as the order status, so updateSkillOrderState treats 1 as enabled and 0
        // or 2 as disabled.
        user.orderStatus = countNumber;
        updateSkillOrderState();
    }

    @Override
    public void onErrorCode(int i) {
        // Passes the code to the header as its red-dot count.
        headView.setRedDotNum(i);
    }

    public void updateOrderGroup(int total, int left) {
        // Example: (0, 0) hides the numbers and shows the empty text; (5, 2) shows 2 on the left
        // and 5 on the right.
        if (left == 0 && total == 0) {
            orderGroup.setDataVisible(false);
        } else {
            orderGroup.setDataVisible(true);
            orderGroup.setLeftNum(NumberFormatUtils.formatNumber((double) left));
            orderGroup.setRightNum(NumberFormatUtils.formatNumber((double) total));
        }
    }
}
