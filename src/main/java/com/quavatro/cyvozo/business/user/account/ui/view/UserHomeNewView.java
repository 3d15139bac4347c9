/*
 * Shows a user's profile page: a square photo album banner with a page counter, a header, a title
 * bar, a gift strip and a footer with chat and follow actions. onInit reads the view parameters,
 * builds the presenter and the super-admin check, then binds the views. onStart asks the presenter
 * to load data, and the presenter answers through setData, which fills the views and loads the
 * album through AlbumLoader into a new AlbumBannerView. Scroll and touch callbacks share scrollY
 * and oldScrollY to fade the title bar and slide the footer. Follow and blacklist changes go
 * through the presenter, blacklist results arrive as EventBus events, and every listener
 * registered here is removed when the view is detached.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.room.popup.MoreView;
import com.quavatro.cyvozo.business.superadmin.manager.SuperAdminManager;
import com.quavatro.cyvozo.business.superadmin.contract.SuperAdminContract.SuperAdminListener;
import com.quavatro.cyvozo.business.user.account.presenter.UserHomePresenter;
import com.quavatro.cyvozo.business.user.account.ui.UserCancelDialog;
import com.quavatro.cyvozo.business.user.account.ui.listener.OnRelationChangedListener;
import com.quavatro.cyvozo.business.user.account.ui.view.home.UserFooterView;
import com.quavatro.cyvozo.business.user.account.ui.view.home.UserHomeTitleView;
import com.quavatro.cyvozo.business.user.album.callback.AlbumCallback;
import com.quavatro.cyvozo.business.user.album.loader.AlbumLoader;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.business.user.album.widget.AlbumBannerView;
import com.quavatro.cyvozo.business.user.album.widget.AlbumScrollVIew;
import com.quavatro.cyvozo.business.user.search.track.SearchTracker;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.event.BlacklistEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.EventListener;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPhotoClick;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.rey.material.app.BottomSheetDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserHomeNewView extends CyvoZoBaseView implements SuperAdminListener, UserHomeCallback {

    private UserModel user;
    private UserHomePresenter presenter;
    private UserHomeTitleView titleView;
    private UserHomeNewHeadView headView;
    private UserCancelDialog cancelDialog;
    private UserHomeGiftView giftView;
    private UserFooterView footerView;
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    private FrameLayout bannerContainer;
    private TextView indicatorView;
    private ImageView defaultImageView;
    private ImageView mattImageView;
    private SuperAdminManager superAdminManager;
    /**
     * Written by scrollListener and read by touchListener, so the touch handler sees the scroll
     * step from the latest scroll callback.
     */
    private int scrollY;
    private int oldScrollY;
    /**
     * True while the footer is slid out, so each hide or show animation starts only once per
     * gesture.
     */
    private boolean barHidden = false;
    /**
     * Set by onSettingsClick so the album is reloaded when the page resumes after the manager
     * screen.
     */
    private boolean pendingResume;
    private boolean isShifted = false;
    private String sourceFrom;


    /**
     * constructor
     * @param context
     */
    public UserHomeNewView(Context context) {
        super(context);
    }

    /**
     * constructor
     * @param context
     * @param attrs
     */
    public UserHomeNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The layout must be inflated before bindViews looks up its children, and initData must
        // run first because bindViews reads user and presenter.
        setContentView(R.layout.user_home_new_view);
        initData();
        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResume) {
            pendingResume = false;
            // Reloads using the id from the view parameters rather than the possibly replaced user
            // field.
            loadAlbum(((UserModel) getViewParam().data).id);
        }
    }

    /**
     * init data
     */
    private void initData() {
        // Event listeners are added before the parameters are read, and unregisterListeners in
        // onDetachedFromWindow removes them with the same ids.
        registerListeners();

        user = (UserModel) getViewParam().data;
        isShifted = getViewParam().shift;
        sourceFrom = getViewParam().soucreFrom;
        presenter = new UserHomePresenter(user,this);

        //超管
        superAdminManager = new SuperAdminManager();
        superAdminManager.setListener(this);
        // The answer arrives in onSuperAdminStateChanged, which needs titleView, so onInit binds
        // the views right after this.
        superAdminManager.checkSuperAdminPermission();
    }

    //-----------------------------绑定UI--------------------------------------------------------
    protected void bindViews() {

        AlbumScrollVIew scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(scrollListener);
        scrollView.setOnTouchListener(touchListener);
        // The callback reads bannerContainer when it fires, so assigning that field a few lines
        // later is enough.
        scrollView.setOnRatioChangedListener(new AlbumScrollVIew.OnRatioChangedListener() {
            @Override
            public void onRatioChanged(float ratio) {
                AlbumBannerView bannerView = (AlbumBannerView) bannerContainer.getChildAt(0);
                if (bannerView == null) {
                    return;
                }
                // The banner is kept square at ratio times the screen width; with a 1080px wide
                // screen and ratio 1.2 the container becomes 1296 by 1296.
                int scaleSize = (int) (AppUtils.getDisplayMetrics().widthPixels * ratio);
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                rlParams.width = scaleSize;
                rlParams.height = scaleSize;
                bannerContainer.setLayoutParams(rlParams);

                bannerContainer.requestLayout();
                bannerView.setBannerSize(scaleSize);
            }
        });

        //初始化相册
        bannerContainer = findViewById(R.id.user_home_banner_container);
        defaultImageView = findViewById(R.id.user_home_viewpager_default);
        mattImageView = findViewById(R.id.user_home_viewpager_matt);

        // The container and both image layers start as squares the width of the screen, matching
        // the banner before any ratio change.
        bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getDisplayMetrics().widthPixels, AppUtils.getDisplayMetrics().widthPixels));
        defaultImageView.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getDisplayMetrics().widthPixels, AppUtils.getDisplayMetrics().widthPixels));
        mattImageView.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getDisplayMetrics().widthPixels, AppUtils.getDisplayMetrics().widthPixels));

        indicatorView = findViewById(R.id.user_home_indicator);

        headView = findViewById(R.id.view_user_head);
        titleView = findViewById(R.id.view_user_title);
        titleView.setPadding();
        titleView.setBtnsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
        giftView = findViewById(R.id.view_user_gift);

        headView.setData(user);
        titleView.setUser(user);
        titleView.setDefaultStatus();
        titleView.setMoreOnClick(moreClickListener);
        titleView.setManagerUserClickListener(this::onSettingsClick);

        footerView = findViewById(R.id.view_user_footer);
        // The second argument is true only when the profile belongs to the logged-in user.
        footerView.setRootVisibility(View.VISIBLE, presenter.getUser().id == UserManager.getInstance().getUid());
        footerView.setOnClickChatListener(this::onChatClick);
        footerView.setOnClickFollowListener(this::onFollowClick);

    }

    /**
     * 跳转页面，返回后刷新相册
     *
     * @param v
     */
    final void onSettingsClick(View v) {
        // onResume checks this flag after the manager screen closes and then reloads the album.
        pendingResume = true;
        DMGT.gotoUserManager(v.getContext(), user.id);
    }

    /**
     * 设置数据到UI
     */
    @Override
    public void setData(UserModel userModel) {
        this.user = userModel;
        // A gender of 1 selects the blue overlay; any other value, including an unset one, selects
        // pink.
        if (user.gender == 1) {
            mattImageView.setImageResource(R.drawable.viewpager_matt_blue);
        } else {
            mattImageView.setImageResource(R.drawable.viewpager_matt_pink);
        }
        headView.setData(userModel);
        presenter.refreshData();
        titleView.setUser(user);
        loadAlbum(user.id);
    }

    /**
     * A new loader is made for each call; when the items arrive, their pic values are collected in
     * order so preview positions match banner positions.
     */
    private void loadAlbum(int uid) {
        AlbumLoader loader = new AlbumLoader(new AlbumCallback() {
            @Override
            public void onAlbumLoaded(ArrayList<AlbumItem> albumItems) {
                ArrayList<String> imgUrls = new ArrayList<String>();
                for (AlbumItem albumItem : albumItems)
                    imgUrls.add(albumItem.pic);
                showAlbum(albumItems, imgUrls);
            }
        });
        loader.load(uid,false);
    }

    /**
     * Replaces any earlier banner, so repeated loads from setData, onResume or the refresh event
     * do not stack banners.
     */
    private void showAlbum(ArrayList<AlbumItem> albumItems, final ArrayList<String> imgUrls) {
        bannerContainer.removeAllViews();
        defaultImageView.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.VISIBLE);
        bannerContainer.setVisibility(View.VISIBLE);
        // With no photos the portrait becomes the single page and the counter is hidden, since
        // "1/1" carries no information.
        if (albumItems == null || albumItems.size() == 0) {
            imgUrls.add(user.portrait);
            albumItems.add(new AlbumItem(user.portrait, 1));
            indicatorView.setVisibility(View.GONE);
        }

        final int count = albumItems.size();
        indicatorView.setText("1/" + count);
        AlbumBannerView bannerView = new AlbumBannerView(getContext(), new AlbumBannerView.OnBannerEventListener() {
            @Override
            public void onPageChanged(int count, int position) {
                // Positions can go past count, so they are wrapped first; position 7 with count 3
                // shows "2/3".
                indicatorView.setText(position % count + 1 + "/" + count);
            }

            @Override
            public void onItemClick(int position) {
                // Opens the preview at the clicked page with the full URL list, then sends a
                // photo-click track tagged with this page.
                DMGT.gotoUserAlbumPreview(getContext(), imgUrls, position, "type_preview", user.id);
                TrackPhotoClick trackPhotoClick = new TrackPhotoClick();
                trackPhotoClick.enter = "uc_page";
                Trackers.sendTrackData(trackPhotoClick);
            }
        });
        bannerContainer.addView(bannerView);
        bannerView.setAlbumBannerModels(albumItems);
    }


    @Override
    public void setUserHomeTextByRelation(boolean isRelation) {
        // Passes the presenter's stored relation along with the flag so the footer can pick its
        // follow text.
        footerView.setUserHomeTextByRelation(isRelation, presenter.getRelation());
    }

    // 加载数据
    private void loadData() {
        // Called from onStart, so the user info, gifts and extra data are requested again each
        // time the page starts.
        presenter.loadUserInfo();

        giftView.loadGifts(user.id);

        presenter.loadExtraData();
    }

    // 显示底部菜单
    private void showFooter() {
        // Returns while a show animation is still running so it is not restarted midway.
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        // The animator set is built once and reused; it slides the footer up from 100dp below its
        // place while fading it in over 300ms.
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(footerView, "translationY",
                    DensityUtils.dp2px(getContext(), 100.0f), 0.0f);
            ObjectAnimator appearAnim = ObjectAnimator.ofFloat(footerView, "alpha", 0, 1);
            showAnimator.play(translationAnim).with(appearAnim);
            showAnimator.setDuration(300);
        }
        showAnimator.start();
    }

    // 隐藏底部菜单
    private void hideFooter() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        // Mirror of showFooter: built once, it slides the footer 100dp down while fading it out
        // over 300ms.
        if (hideAnimator == null) {
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(footerView, "translationY", 0.0f,
                    DensityUtils.dp2px(getContext(), 100.0f));
            ObjectAnimator fadeoutAnim = ObjectAnimator.ofFloat(footerView, "alpha", 1, 0);
            hideAnimator = new AnimatorSet();
            hideAnimator.play(translationAnim).with(fadeoutAnim);
            hideAnimator.setDuration(300);
        }
        hideAnimator.start();
    }

    /**
     * 更多按钮点击事件
     *
     * @param v
     */
    final void onAvatarClick(View v) {
        //别人或自己
        if (user != null) {
            // The own profile opens settings, and any other profile opens the more sheet.
            if (user.id == UserManager.getInstance().getUid()) {
                openSelfSettings();
            } else {
                onOtherUserMore();
            }
        }
    }

    // 自己的
    private void openSelfSettings() {
        // checkLogin comes first, and the id is checked again before the settings page is opened.
        if (UserManager.getInstance().checkLogin(getContext())) {
            if (null != this.user && this.user.id == UserManager.getInstance().getUid()) {
                DMGT.gotoUserSettings(getContext());
            }
        }
    }

    // 别人的
    private void onOtherUserMore() {
        // The more sheet is opened outside a live room here, so isLive is false and the live id is
        // empty.
        String curLiveId = "";
        if (user != null && presenter != null) {
            // The sheet is shown only when the view sits inside a CyvoZoBaseActivity.
            if (getContext() != null && getContext() instanceof CyvoZoBaseActivity) {
                showMoreDialog((CyvoZoBaseActivity) getContext(), false, presenter.isBlacklisted(), user.id, curLiveId);
            }
        }
    }

    //右上角更多
    public View.OnClickListener moreClickListener = this::onAvatarClick;

    /**
     * 显示更多对话框
     *
     * @param context
     * @param isLive
     * @param black
     * @param userid
     * @param liveid  直播的liveID标识
     */
    private void showMoreDialog(Activity context, boolean isLive, boolean black, int userid, String liveid) {
        // sourceFrom is passed along so actions in the sheet carry this page's entry source.
        MoreView view = new MoreView(context, isLive, black, userid, liveid, sourceFrom);
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        // Choosing an item or cancelling both close the sheet.
        view.setOnItemClickListener(new MoreView.MoreItemListener() {
            @Override
            public void onItemSelected(int type) {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // A follow change made inside the sheet comes back through updateFollowState so the footer
        // stays in step.
        view.setOnRelationChangedListener(relationListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // Opens as a bottom sheet with 300ms accelerate-decelerate animations in and out.
        dialog.contentView(view)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator()).show();
    }

    /**
     * update follow state
     *
     * @param follow
     */
    public void updateFollowState(boolean follow) {
        // Recomputes the stored relation from the new follow flag before the footer reads it
        // through getRelation.
        if (presenter.getUser() != null) {
            presenter.getUser().relation = UserViewHelper.updateRelation(presenter.getUser().relation, follow);
            footerView.setUserHomeTextByRelation(follow, presenter.getRelation());
        }
    }

    /**
     * 更多面板中关注关系变化之后的回调
     */
    private OnRelationChangedListener relationListener = this::updateFollowState;

    /**
     * 拉黑处理
     *
     * @param event
     */
    public void onEventMainThread(BlacklistEvent event) {
        if (event != null) {
            // Each result sets the presenter's blacklist flag to match the outcome, and types
            // other than the four listed are ignored.
            switch (event.type) {
                case 3: //解除拉黑，成功
                    ToastUtil.show("解除拉黑成功");
                    presenter.setBlacklisted(false);
                    break;
                case 4: //解除拉黑，失败
                    ToastUtil.show("解除拉黑失败，请再次进入此页面重试");
                    presenter.setBlacklisted(true);
                    break;
                case 0: //拉黑，成功
                    ToastUtil.show("拉黑成功");
                    presenter.setBlacklisted(true);
                    // A successful block of a followed user also sends an unfollow track and
                    // unfollows.
                    if (presenter.getUser() != null && presenter.getUser().isFollowing) {
                        LegacyTrackers.sendFollowAction(presenter.getUserId(), "otheruc", "2", " ", " ", " ", " ");
                        presenter.unfollowUser(presenter.getUser());
                    }
                    break;
                case 1: //拉黑，失败
                    presenter.setBlacklisted(false);
                    ToastUtil.show("拉黑失败，请再次进入此页面重试");
                    break;
            }
        }
    }

    /**
     * 超管标记
     *
     * @param status 是否是超级管理员--打开超送的样式
     */
    @Override
    public void onSuperAdminStateChanged(boolean status) {
        //是超管并且不是自己
        titleView.setManagerUserShow(status && user.id != UserManager.getInstance().getUid());
    }

    // 刷新监听器
    private EventListener refreshHandler = new EventListener() {
        // Reloads the album for the current user whenever the refresh event fires.
        @Override
        public void handleMessage(int e, int arg1, int arg2, Object data) {
            // 刷新相册
            loadAlbum(user.id);
        }
    };

    // 修改性别监听器
    private EventListener genderHandler = (e, arg1, arg2, data) -> {
        // The user is replaced only when the manager's user has the same id, so another person's
        // profile keeps its own data.
        UserModel userNew = UserManager.getInstance().getUser();
        if (userNew != null && userNew.id == user.id) {
            user = userNew;
        }
        // user was just refreshed from UserManager when this is the logged-in user's own profile,
        // so the overlay follows the new gender.
        if (user.gender == 1) {
            mattImageView.setImageResource(R.drawable.viewpager_matt_blue);
        } else {
            mattImageView.setImageResource(R.drawable.viewpager_matt_pink);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a view that is attached again from registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the two EventCenter listeners added in initData, so they no longer hold this
        // view.
        unregisterListeners();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Resets the presenter's blacklist and active flags before release.
        if (presenter != null) {
            presenter.setBlacklisted(false);
            presenter.setActive(false);
            presenter.release();
        }
        if (null != superAdminManager) {
            // Drops the listener so a late super-admin result does not reach this detached view.
            superAdminManager.setListener(null);
        }
        super.onDetachedFromWindow();
    }

    // 点击事件==聊天
    protected void onChatClick() {
        // When the page was opened with the shift flag, the chat button finishes the activity
        // instead of opening a chat room.
        if (isShifted) {
            ((Activity) getContext()).finish();
        } else {

            if (presenter.getUser() != null) {
                DMGT.gotoChatRoom(getContext(), presenter.getUser(), 1, presenter.isBlacklisted(), "", "", "otheruc", false);
                // Search-result entries get a search message track, and every other source uses
                // the presenter's chat track.
                if (sourceFrom.equalsIgnoreCase("srh_result")) {
                    SearchTracker.trackMessageEnter(presenter.getUser().id);
                } else {
                    presenter.trackChat();
                }
            }
        }
    }

    /**
     * Three paths: a pending relation, a blacklisted user, or a plain follow toggle.
     */
    protected void onFollowClick() {
        // While pending and not following, only the footer text changes; while pending and
        // following, a confirm dialog opens whose confirm leads to unfollow.
        if (presenter.isPending()) {

            if (!presenter.getUser().isFollowing) {
                footerView.setUserHomeTextByRelation(true, presenter.getRelation());
            } else {
                cancelDialog = new UserCancelDialog(getContext());
                cancelDialog.setOnClickListener(this::onCancelClick);
                cancelDialog.show();
            }
        } else if (presenter.isBlacklisted()) {
            // For a blacklisted user the pending state is cleared before follow runs.
            clearPending();
            follow(presenter.getUser());
        } else {
            follow(presenter.getUser());
        }
    }

    // 取消关注确认
    final void onCancelClick(View v) {
        unfollow();
    }

    // 取消关注确认
    final void onUnfollowClick(View v) {
        unfollow();
    }


    private void clearPending() {
        presenter.clearPending();
    }


    // 处理取消关注
    protected void unfollow() {
        // While pending, only the footer text goes back; otherwise an unfollow track tagged with
        // the entry source is sent and the presenter unfollows.
        if (presenter.isPending()) { //取消
            footerView.setUserHomeTextByRelation(false, presenter.getRelation());

        } else { //已订阅
            if (sourceFrom.equalsIgnoreCase("srh_result")) {
                LegacyTrackers.sendFollowAction(presenter.getUser().id, "srh_result", "2", " ", " ", " ", " ");
            } else {
                LegacyTrackers.sendFollowAction(presenter.getUser().id, "otheruc", "2", " ", " ", " ", " ");
            }
            presenter.unfollowUser(presenter.getUser());
        }

        // Closes the confirm dialog, if open, whichever way the unfollow went.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        }
    }

    /**
     * 关注
     *
     * @param user
     */
    protected void follow(UserModel user) {
        // Nothing happens for a null user or when checkLogin fails.
        if (user != null) {
            if (UserManager.getInstance().checkLogin(getContext())) {
                // isFollowing == YES，取关确认
                if (user.isFollowing) {
                    cancelDialog = new UserCancelDialog(getContext());
                    cancelDialog.setOnClickListener(this::onUnfollowClick);
                    cancelDialog.show();
                }
                // 关注
                else {
                    // The follow track tag depends on the entry source: "result_otheruc" for
                    // search results, "otheruc" for all others.
                    if (sourceFrom.equalsIgnoreCase("srh_result")) {
                        LegacyTrackers.sendFollowAction(user.id, "result_otheruc", "1", " ", " ", " ", "");
                    } else {
                        LegacyTrackers.sendFollowAction(user.id, "otheruc", "1", " ", " ", " ", "");
                    }
                    presenter.followUser(user);
                }
            }
        }
    }

    ///------------------------- 滚动
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int mScrollY, int oldScrollX, int oldScrollY) {
            scrollY = mScrollY;
            UserHomeNewView.this.oldScrollY = oldScrollY;
            // Inside the threshold, the title background alpha grows with scroll; with a 144px
            // threshold, an offset of 72 gives ratio 0.5 and alpha 127.
            if (mScrollY <= scrollThresholdPx) {
                scrollRatio = (float) mScrollY / scrollThresholdPx;
                scrollAlpha = (int) (0xff * scrollRatio);
                if (titleView != null) {
                    titleView.setBgAlpha(scrollAlpha);
                    // At offset 0 the title bar goes back to its default look.
                    if (scrollAlpha == 0) {
                        titleView.setDefaultStatus();
                    }
                }
            } else if (scrollAlpha < 0xff) {
                scrollAlpha = 0xff;
                if (titleView != null) {
                    titleView.setBgAlpha(0xff);
                }
            }
        }
    };

    //根据下滑的距离变化,判断顶部滑动
    int scrollAlpha = 0;

    int headerOffset = 0;

    float scrollRatio = 0;

    //滑动多大距离后,显示titlebar
    float scrollThresholdPx = AndroidUnit.DP.toPx(48);

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The footer is hidden on a move whose last scroll step was over 10px and shown again
            // on finger lift under the same test.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //手指抬起
                    if (Math.abs(scrollY - oldScrollY) > 10) {
                        if (barHidden) {
                            showFooter();
                            barHidden = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(scrollY - oldScrollY) > 10) {
                        if (!barHidden) {
                            hideFooter();
                            barHidden = true;
                        }
                    }
                    break;

            }
            // Returning false leaves the scroll view to handle the touch itself.
            return false;
        }
    };

    //---------------------------- clean code------------------------------------------------------------

    /**
     * 注册各个监听器
     */
    public void registerListeners() {
        // 刷新监听
        EventCenter.getInstance().addListener(2103, refreshHandler);
        // 修改性别监听
        EventCenter.getInstance().addListener(50103, genderHandler);
    }

    /**
     * 反注册各个监听器
     */
    public void unregisterListeners() {
        EventCenter.getInstance().removeListener(2103, refreshHandler);
        EventCenter.getInstance().removeListener(50103, genderHandler);
    }
}
