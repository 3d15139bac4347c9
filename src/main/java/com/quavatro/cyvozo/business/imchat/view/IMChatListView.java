/*
 * Shows the chat contact list as a tab page, built on a RecyclerView whose ChatListAdapter carries
 * these headers in order: an optional push guide, a horizontal follow list and the greeting header
 * view. It can also carry an optional footer. IMChatListPresenter feeds contacts through setData,
 * addContact and removeContact, and LiveFollowPresenter fills the horizontal list through
 * showFollowList. initViews must run before anything else: it finds the views, reads pv_enter and
 * pv_sub, and only then builds the presenters, headers and adapter, because the layouts and
 * refresh behaviour depend on enterFrom. Pull to refresh reloads the lists. EventBus network
 * events show or hide the no-network banner, whose visibility also changes the header height given
 * to the refresh handler.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.common.ui.dialog.IkBottomSheetDialog;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.business.imchat.LiveFollowContract;
import com.quavatro.cyvozo.business.imchat.adapter.ChatListAdapter;
import com.quavatro.cyvozo.business.imchat.adapter.LiveFollowListAdapter;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.presenter.IMChatListPresenter;
import com.quavatro.cyvozo.business.imchat.presenter.LiveFollowPresenter;
import com.quavatro.cyvozo.business.imchat.ui.ChatPtrHandler;
import com.quavatro.cyvozo.business.imchat.util.NullCheckUtils;
import com.quavatro.cyvozo.business.push.guide.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.view.GuideIMChatTopView;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.ConnectionStateEvent;
import com.quavatro.cyvozo.mechanism.helper.CountdownFormatter;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessRead;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class IMChatListView extends BaseTabView
        implements ChatListAdapter.ContactClickListener,
        IMChatContract.ContactListView,
        LiveFollowContract.LiveFollowView {
    /**
     * Used as the log tag in setData.
     */
    public static final String CLASS_NAME = IMChatListView.class.getName();
    /**
     * Set to true when the tab becomes visible and back to false when setData delivers contacts.
     */
    protected boolean loading;
    protected IMChatListPresenter presenter;
    protected ChatListAdapter adapter;
    protected IMChatTopFuncView topFuncView;
    protected GuideIMChatTopView guideView;
    protected View rootContainer;
    protected boolean autoRefresh = true;
    /**
     * Result of the latest successful relation lookup started from a long press. The delete menu
     * action reads it to choose between deleting at once and the once-a-day confirmation.
     */
    UserRelationModel relationModel = null;
    /**
     * Stays -1 until a row is tapped, then holds the tapped adapter position.
     */
    protected int clickedPosition = -1;
    /**
     * Filled from the pv_enter extra in initViews. It picks the header layout and title bar
     * handling, and decides whether pull to refresh also reloads the follow list.
     */
    protected String enterFrom = "";
    protected String subFrom = "";
    /**
     * When true, the title bar is hidden and the list gets bottom padding.
     */
    boolean embedded;
    /**
     * Added to the adapter as a footer, not a header, and only when it is not null.
     */
    View headerView;
    private GlobalTitleBar titleBar;
    private View emptyView;
    private View networkErrorView;
    private InkePullToRefresh pullRefresh;
    /**
     * Pull to refresh is enabled only while the list is at its top. When canScrollVertically(-1)
     * is false, no content lies above, so a downward drag refreshes instead of scrolling.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // onScrollStateChanged can fire before initViews has found the refresh layout.
            if (pullRefresh == null) {
                return;
            }
            //是否启动下拉刷新
            pullRefresh.setPullRefreshEnable(!recyclerView.canScrollVertically(-1));
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    private LiveFollowPresenter listPresenter;
    private RecyclerView recyclerView;
    private LiveFollowListAdapter followAdapter;
    private RecyclerView topRecyclerView;
    /**
     * Tells ChatPtrHandler how tall the area above the list is. That is 44 dp for the title area,
     * or 44 + 40 = 84 dp while the no-network banner is showing.
     */
    private ChatPtrHandler.HeaderHeightProvider headerHeightProvider = new ChatPtrHandler.HeaderHeightProvider() {
        @Override
        public int getHeaderHeight() {
            if (networkErrorView.getVisibility() == View.VISIBLE) { //如果有无网络提示，需要做修正
                return DensityUtils.dp2px(ResourceUtils.getAppContext(), 44.0f) + DensityUtils.dp2px(ResourceUtils.getAppContext(), 40.0f);
            }
            return DensityUtils.dp2px(ResourceUtils.getAppContext(), 44.0f);
        }
    };
    /**
     * Stores the model only when it is non-null and dm_error is 0. A failed lookup, or one with an
     * error, leaves the previous value in place.
     */
    private UserService.RelationCallback relationCallback = new UserService.RelationCallback() {
        @Override
        public void onSuccess(UserRelationModel relationModel) {
            if (relationModel != null && relationModel.dm_error == 0) {
                IMChatListView.this.relationModel = relationModel;
            }
        }

        @Override
        public void onRelationFail(int msgType, String msgInfo) {

        }
    };

    /**
     * Embedded form: hides the title bar, and may add a footer view below the contacts.
     */
    public IMChatListView(Context context, boolean embedded, View headerView) {
        super(context);
        this.embedded = embedded;
        this.headerView = headerView;
    }

    public IMChatListView(Context context) {
        super(context);
    }

    public IMChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses may override this to supply another layout with the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.view_imchatlist;
    }

    @Override
    public void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(getLayoutId());
        rootContainer = findViewById(R.id.root_container);
        titleBar = findViewById(R.id.titlebar);
        emptyView = findViewById(R.id.list_emptyview);
        titleBar.setTitle(ResourceUtils.getString(R.string.chat_list_title));
        titleBar.setStyle(2);
        recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        // The embedded case relies on recyclerView already being found, because
        // adjustBottomPadding does nothing while it is null.
        if (embedded) {
            titleBar.hideBackButton();
            adjustBottomPadding();
            titleBar.setVisibility(GONE);
        } else {
            titleBar.setStyle(2);
            titleBar.setVisibility(VISIBLE);
            titleBar.getContain().setBackgroundColor(Color.TRANSPARENT);
            rootContainer.setBackgroundResource(R.drawable.shape_mx_dialog_bg);
        }
        // The right title button is shown as a 30 x 30 dp icon that opens the friend list.
        ImageView rbtn = titleBar.getRbtn();
        rbtn.setVisibility(VISIBLE);
        rbtn.setBackgroundResource(R.drawable.address_book_new);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rbtn.getLayoutParams();
        lp.height = DensityUtils.dp2px(ResourceUtils.getAppContext(), 30.0f);
        lp.width = DensityUtils.dp2px(ResourceUtils.getAppContext(), 30.0f);
        rbtn.setLayoutParams(lp);
        titleBar.setOnRbtnClick(this::openFriendList);
        networkErrorView = findViewById(com.galleza.ssvoice.R.id.network_error);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null); //remove the default animator
        recyclerView.addOnScrollListener(scrollListener);
        // The layout manager must be set before initAdapter attaches the adapter.
        ChatListLayoutManager layoutManager = new ChatListLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        pullRefresh = findViewById(R.id.pull_refresh);

        // Each pull reloads contacts and, except for the live, registry-source and mengxin_slide
        // entries, the first page of the follow list. The spinner stops after a fixed 500 ms
        // whether or not the loads have finished.
        pullRefresh.setPtrHandler(new ChatPtrHandler(pullRefresh, headerHeightProvider) {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                if (!"live".equals(enterFrom) && !FromRegistry.INSTANCE.getMengxin().getSource().equals(enterFrom) && !"mengxin_slide".equals(enterFrom)) {
                    // Requests 21 entries from offset 0, which matches the follow adapter's
                    // setMaxCount(21).
                    listPresenter.loadLiveFollowList(0, 21, UserManager.getInstance().getUid());
                }
                presenter.loadContacts();
                Subscription subscription = AndroidSchedulers.mainThread().createWorker().schedule(
                        new Action0() {
                            @Override
                            public void call() {
                                pullRefresh.stopRefresh();
                            }
                        }, 500L,
                        TimeUnit.MILLISECONDS);
                // Registered with the presenter so the delayed stop is handled together with the
                // presenter's other subscriptions.
                presenter.addSubscription(subscription);
            }
        });
        // Without extras, enterFrom and subFrom stay empty. A missing key gives null, and every
        // comparison below then finds no match.
        ViewParam viewParam = getViewParam();
        if (viewParam != null && viewParam.extras != null) {
            Bundle bundle = viewParam.extras;
            enterFrom = bundle.getString("pv_enter");
            subFrom = bundle.getString("pv_sub");
        }
        if (FromRegistry.INSTANCE.getMengxin().getSource().equals(enterFrom)) {
            titleBar.setVisibility(GONE);
        }
        if ("mengxin_slide".equals(enterFrom)) {
            titleBar.setVisibility(GONE);
            rootContainer.setBackgroundColor(Color.TRANSPARENT);
            recyclerView.setPadding(DensityUtils.dp2px(getContext(), 10.0f), 0, 0, 0);
        }
        // The presenters are built only after enterFrom is known. initHeaderViews must run before
        // initAdapter, because initAdapter adds the header views it creates.
        presenter = new IMChatListPresenter(this);

        listPresenter = new LiveFollowPresenter();
        listPresenter.setView(this);

        initHeaderViews();
        initAdapter();

        // Needs networkErrorView, which was found above.
        refreshNetworkState();
    }

    private void openFriendList() {
        DMGT.gotoUserRelationship(getContext(), "mess", "friend_type");
    }

    @Override
    public void onBecomeVisible() {
        loading = true;
    }

    @Override
    public void onResume() {
        // Rechecks the banner and reloads contacts each time the page resumes.
        super.onResume();
        refreshNetworkState();
        presenter.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // recyclerView is null if initViews never ran.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    /**
     * topFuncView gets enterFrom so it can choose its layout variant. topRecyclerView is a
     * horizontal list with 5 dp side padding, and its adapter is attached later in initAdapter.
     */
    protected void initHeaderViews() {
        topFuncView = new IMChatTopFuncView(getContext(), enterFrom);

        topRecyclerView = new RecyclerView(getContext());
        topRecyclerView.setMinimumHeight(1);
        topRecyclerView.setPadding(DensityUtils.dp2px(getContext(), 5.0f), 0, DensityUtils.dp2px(getContext(), 5.0f), 0);
        LinearLayoutManager ln = new LinearLayoutManager(getContext());
        ln.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(ln);
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread, so the banner can be changed
     * directly.
     */
    public void onEventMainThread(NetworkEvent event) {
        refreshNetworkState();
    }

    public void onEventMainThread(ConnectionStateEvent event) {
        refreshNetworkState();
    }

    /**
     * Updates the shared AppConfig.networkType first. The banner is shown when no network is
     * available and hidden when the mode is NET_WORK_OK; any other mode leaves it as it is.
     */
    private void refreshNetworkState() {
        AppConfig.networkType = Network.getNetworkType(getContext());

        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (networkErrorView.getVisibility() == GONE) {
                networkErrorView.setVisibility(VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaches the presenter whenever the view leaves the window, after EventBus is
        // unregistered.
        presenter.detach();
    }

    /**
     * Hook for subclasses: returning true skips the push guide header in initAdapter.
     */
    protected boolean isGuideDisabled() {
        return false;
    }

    public void onStatusChanged(String status) {

    }

    @Override
    public void setData(final List<IChatContact> data) {
        AppLogger.info(CLASS_NAME, "setData: " + (data == null ? "null" : data.size()));
        loading = false;
        if (adapter == null) {
            return;
        }
        if (CollectionUtils.isEmpty(data)) {
            adapter.clear();
            updateEmptyView();
            return;
        }
        adapter.setData(data);
        updateEmptyView();
    }

    @Override
    public void removeContact(int position) {
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addContact(IChatContact contact) {
        if (null == adapter || null == adapter.getData()) {
            return;
        }

        final int pos = adapter.getPosition(contact);
        if (pos < 0) {
            return;
        }
        adapter.notifyContactUpdated(pos);
        updateEmptyView();
    }

    /**
     * Header order is the guide (when shown), then the follow list, then topFuncView. The data
     * observer keeps the empty view in step with later inserts, removals and full changes. The
     * main adapter is built once, while the follow adapter is replaced on each call.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new ChatListAdapter(getContext(), this, enterFrom);
            adapter.setHasStableIds(true);
            if (!isGuideDisabled()) {
                if (PushGuideManager.needShowGuide(PushGuideManager.GuideType.IMCHATLIST)) {
                    // The guide's close callback removes it from the headers.
                    guideView = PushGuideManager.createIMChatTopGuide(getContext(), () -> removeGuideView());
                    adapter.addHeader(guideView);
                }
            }
            adapter.addHeader(topRecyclerView);
            adapter.addHeader(topFuncView);
            recyclerView.setAdapter(adapter);
            // The footer is added after the adapter is attached to the RecyclerView.
            if (headerView != null)
                adapter.addFooter(headerView);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyView();
                }
            });
        }

        followAdapter = new LiveFollowListAdapter(getContext());
        followAdapter.setMaxCount(21);
        topRecyclerView.setAdapter(followAdapter);
    }

    private void removeGuideView() {
        adapter.removeHeader(guideView);
    }

    /**
     * Counts rows other than headers. For example, 3 headers and an item count of 3 give 0, so the
     * empty view shows.
     */
    private void updateEmptyView() {
        if ((adapter.getItemCount() - adapter.getHeaderCount()) == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void onContactMenu(View view, IChatContact data, int position, int type) {
        //长按menu
        TrackMessAction trackMessAction = new TrackMessAction();
        Trackers.getInstance().sendTrackData(trackMessAction);
        UserInfoCtrl.getImpl().getUserRelation(relationCallback, data.getPeer_id());
        showContactMenu(data, position);

    }

    /**
     * Menu items: a read entry only when the contact has unread messages, a pin or unpin entry
     * only for an intimate chat user, and a delete entry always last. Pin or unpin is chosen by
     * whether top_weight is above 0.
     */
    private void showContactMenu(final IChatContact contact, final int position) {
        List<String> menuItems = new ArrayList<>();
        if (contact.getUnread_count() > 0) {
            menuItems.add("已读");
        }
        final UserModel chatUser = IMChatContactEntity.getChat_user_bean(contact);
        if (chatUser != null && chatUser.isIntimate) {
            if (contact.getTop_weight() > 0) {
                menuItems.add("取消置顶");
            } else {
                menuItems.add("置顶会话");
            }
        }
        menuItems.add("删除");

        new IkBottomSheetDialog.MenuBuilder(getContext())
                .setItems(menuItems,
                        (dialog, which) -> onMenuItemSelected(menuItems, contact, position, dialog, which))
                .setCancelButton("", null)
                .show();
    }

    /**
     * Maps the tapped label back to an action code by exact string match, so these labels must
     * stay identical to those in showContactMenu. The dialog is dismissed after any choice.
     */
    private void onMenuItemSelected(List<String> menuItems, IChatContact contact, int position, DialogInterface dialog, int which) {
        String title = menuItems.get(which);
        int action = -1;
        switch (title) {
            case "已读":
                action = 0;
                break;

            case "置顶会话":
                action = 1;
                break;

            case "取消置顶":
                action = 2;
                break;

            case "删除":
                action = 3;
                break;
        }
        switch (action) {
            case 0: {
                //已读
                TrackMessRead messRead = new TrackMessRead();
                Trackers.getInstance().sendTrackData(messRead);
                presenter.clearUnread(contact, position);
                break;
            }
            case 1:
                //置顶
                presenter.setIntimateTop(contact.getPeer_id(), true);
                break;

            case 2:
                //取消置顶
                presenter.setIntimateTop(contact.getPeer_id(), false);
                break;

            case 3:
                //删除
                if (NullCheckUtils.isNull(relationModel) || relationModel.dm_error != 0) {
                    deleteContact(contact);
                } else {
                    TrackMessDelete delete = new TrackMessDelete();
                    Trackers.getInstance().sendTrackData(delete);
                    confirmDeleteContact(contact, relationModel);
                }
                break;
        }
        dialog.dismiss();
    }

    /**
     * Following or mutual counts as relation 1, and anything else as 0. Each kind has its own
     * stored timestamp, so the confirm dialog appears at most once per day per kind. For example,
     * the first delete of a followed contact today shows the dialog and saves now; a second delete
     * later that day goes straight to presenter.deleteContact.
     */
    private void confirmDeleteContact(IChatContact contact, UserRelationModel relationModel) {
        long time = System.currentTimeMillis();
        String firstTodayDeleteFocus = "today_first_delete_focus";
        String firstTodayDeleteNOTFocus = "today_first_delete_no_focus";
        long first_delete_time = PreferenceStore.longPreference(firstTodayDeleteFocus, 0L).get();
        long first_no_focus_delete = PreferenceStore.longPreference(firstTodayDeleteNOTFocus, 0L).get();
        int relation = relationModel.relation.equals("following") || relationModel.relation.equals("mutual") ? 1 : 0; //关注关系过滤
        if (!CountdownFormatter.isSameDay(time, relation == 0 ? first_no_focus_delete : first_delete_time)) {

            DialogHelper.showConfirmDialog(getContext(), null, ResourceUtils.getString(relation == 0 ? R.string.str_delete_no_focus : R.string.str_delete_focus),
                    ResourceUtils.getString(R.string.str_sure), ResourceUtils.getString(R.string.str_common_cancel), new InkeAlertDialog.AlertDialogListener() {
                        @Override
                        public void onConfirm(InkeAlertDialog dialog) {
                            // Confirming while offline shows a toast and leaves the dialog open.
                            if (!Network.isNetworkAvailable(getContext())) {
                                ToastDispatcher.show(getResources().getString(R.string.network_no_avaliable_sixin));
                            } else {
                                presenter.deleteContact(contact);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel(InkeAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

            // The time is saved when the dialog is shown, not when it is confirmed, so cancelling
            // still uses up today's dialog.
            new PreferenceStore.LongPreference(PreferenceStore.defaultStore.get(),
                    relation == 0 ? firstTodayDeleteNOTFocus : firstTodayDeleteFocus, 0L).set(time); //保存上次删除时间

        } else {
            presenter.deleteContact(contact);
        }
    }

    private void deleteContact(IChatContact contact) {
        presenter.deleteContact(contact);
    }

    @Override
    public void onContactClick(View view, IChatContact data, int position, int type) {
        // Taps within 500 ms of the previous tap on this view are ignored.
        if (ClickUtils.isClickedWithin(500L, view)) {
            return;
        }
        if (null == data) {
            return;
        }
        // If no user bean is attached, a minimal user is built whose nick is the peer id as text.
        UserModel user = IMChatContactEntity.getContact_user_bean(data);
        if (null != user) {
            user.id = data.getPeer_id();
        } else {
            user = new UserModel();
            user.id = data.getPeer_id();
            user.nick = String.valueOf(data.getPeer_id());
        }


        clickedPosition = position;
        DMGT.gotoChatRoom(getContext(), user, 1, false,
                "", "", "otheruc", false);
    }

    @Override
    public void showFollowList(UserRelationshipEntity entity) {
        followAdapter.setData(entity.users);
        followAdapter.setTotalCount(entity.total);
        followAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshList() {
        super.refreshList();
        if (pullRefresh != null) {
            pullRefresh.startRefresh();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Pads the list by the home bottom bar height. With clipping off, rows stay visible as they
     * scroll through the padding.
     */
    public void adjustBottomPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.inke_home_bottom_height));
            recyclerView.setClipToPadding(false);
        }
    }
}
