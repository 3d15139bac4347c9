/*
 * Shows the profile header for one user: nickname, display id, gender, age and constellation,
 * hometown, signature, avatar, follow and fan counts, verify tags, and a row for the room the user
 * is currently in. setData stores the user, starts two network loads and fills the labels from the
 * model. relationNumCallback later overwrites the counts, and setRelationRoomView shows or hides
 * the room row. userChangeListener re-renders when EventCenter reports code 50103, and it reuses
 * the cached counts. Attaching registers with EventBus and EventCenter; detaching releases the
 * presenter, cancels pending requests and unregisters, so the view can be attached again.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.home.util.CountFormatter;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.audit.AvatarGetDialog;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.business.user.search.ui.view.FlowLayout;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.BlacklistEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.EventListener;
import com.quavatro.cyvozo.mechanism.event.LivingRoomEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.room.view.RelationRoomListener;
import com.quavatro.cyvozo.user.room.presenter.RelationRoomPresenter;
import com.quavatro.cyvozo.user.room.model.entity.UserRelationRoomModel;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

/**
 * 用户主页头部
 */

public class UserHomeNewHeadView extends CustomBaseViewRelative implements View.OnClickListener,
        RelationRoomListener {
    /**
     * Passed to UserInfoCtrl.getRelationNum by requestRelationNum. On success it caches the data
     * in the outer numRelations field, so userChangeListener can reapply the counts later.
     * Failures are ignored, so the counts taken from the user model stay on screen.
     */
    protected HttpCallback<HttpResponse<UserNumrelationsModel>> relationNumCallback
            = new HttpCallback<HttpResponse<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserNumrelationsModel> rel) {
            this.onRelationNumLoaded(rel);
        }

        // The request is only made while user is non-null, and setUserFollowings reads user.id.
        // Null data leaves the earlier counts displayed and numRelations null.
        public void onRelationNumLoaded(HttpResponse<UserNumrelationsModel> rel) {
            numRelations = rel.getData();
            if (numRelations != null) {
                setUserFollowings(numRelations.num_followings);
                setUserFans(numRelations.num_followers);
            }

        }

        @Override
        public void onFail(int code, String msg) {
        }
    };
    /**
     * Collects the network subscriptions. An unsubscribed RxJava 1 CompositeSubscription also
     * unsubscribes anything added afterwards, so onDetachedFromWindow swaps in a fresh instance
     * after cancelling.
     */
    public CompositeSubscription subscriptions;
    /**
     * The model currently displayed. It is null until setData receives a non-null user, and
     * userChangeListener may replace it.
     */
    UserModel user;
    private UserHeadView avatarView;
    private RelativeLayout homeLayout;
    private View livingRoomLayout;
    private SimpleDraweeView livingRoomIcon;
    private TextView livingRoomMsg;
    private TextView nameView;
    private TextView idView;
    private ImageView sexIcon;
    private TextView sexView;
    private TextView ageView;
    private TextView constellationView;
    private TextView hometownView;
    private TextView signView;
    private View followingsLayout;
    private View fansLayout;
    private TextView followingsView;
    private TextView fansView;
    private FlowLayout tagLayout;
    /**
     * Written only by onEventMainThread(BlacklistEvent).
     */
    private boolean isFriend;
    private RelationRoomPresenter relationRoomPresenter;
    /**
     * Set only when the presenter reports that the user is in a room. enterLivingRoom does nothing
     * while it is null.
     */
    private UserRelationRoomModel.UserRelationRoomData roomData;
    private UserNumrelationsModel numRelations;
    private AvatarGetDialog avatarDialog;
    /**
     * When the logged-in user's model has the same id as the displayed one and counts have loaded,
     * it swaps in that model but keeps the loaded counts. Example: viewing own page id 42 with 10
     * followings and 20 followers loaded gives follow_num 10 and fans_num 20 on the new model.
     * Otherwise it keeps the old model and still re-renders it.
     */
    private EventListener userChangeListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object data) {
            UserModel user = UserManager.getInstance().getUser();
            if (user != null && numRelations != null && UserHomeNewHeadView.this.user != null
                    && UserHomeNewHeadView.this.user.id == user.id) {
                UserHomeNewHeadView.this.user = user;
                UserHomeNewHeadView.this.user.fans_num = numRelations.num_followers;
                UserHomeNewHeadView.this.user.follow_num = numRelations.num_followings;
            }
            if (UserHomeNewHeadView.this.user != null) {
                refreshUserInfo();
            }
        }
    };

    /**
     * Both constructors create subscriptions so that requestRelationNum can add to it even before
     * the view is attached.
     */
    public UserHomeNewHeadView(Context context) {
        super(context);
        this.subscriptions = new CompositeSubscription();
    }

    public UserHomeNewHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_home_new_head_view;
    }

    /**
     * Binds the child views, sends every clickable child to onClick, bolds the two count labels
     * and sets a 5dp gap in the tag flow layout.
     */
    @Override
    protected void initViews() {
        avatarView = this.findViewById(R.id.iv_user_icon);

        homeLayout = this.findViewById(R.id.user_home_layout);
        homeLayout.setOnClickListener(this);

        livingRoomLayout = this.findViewById(R.id.rl_living_room);
        livingRoomIcon = this.findViewById(R.id.iv_living_room_icon);
        livingRoomMsg = this.findViewById(R.id.tv_living_room_msg);
        livingRoomLayout.setOnClickListener(this);

        nameView = this.findViewById(R.id.tv_user_head_name);
        idView = this.findViewById(R.id.tv_user_head_id);

        sexIcon = this.findViewById(R.id.iv_sex);
        sexView = this.findViewById(R.id.tv_sex);
        ageView = this.findViewById(R.id.tv_age);
        constellationView = this.findViewById(R.id.tv_xz);
        hometownView = this.findViewById(R.id.tv_hometown);

        signView = this.findViewById(R.id.tv_sign);

        followingsLayout = this.findViewById(R.id.ll_followings);
        fansLayout = this.findViewById(R.id.ll_fans);
        followingsView = findViewById(R.id.txt_followings);
        followingsView.getPaint().setFakeBoldText(true);
        fansView = findViewById(R.id.txt_fans);
        fansView.getPaint().setFakeBoldText(true);

        followingsLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        avatarView.setOnClickListener(this);

        tagLayout = findViewById(R.id.flowlayout);
        tagLayout.setHorizontalSpacing(DensityUtils.dp2px(getContext(), 5.0f));
        tagLayout.setVerticalSpacing(DensityUtils.dp2px(getContext(), 5.0f));
    }

    /**
     * A null user leaves the previous display untouched. The loads start before rendering.
     * Rendering shows the model's own counts until the callback replaces them.
     */
    public void setData(UserModel user) {
        this.user = user;
        if (this.user != null) {
            requestRelationNum();
            refreshUserInfo();
        }
    }

    /**
     * Precondition: user is non-null. setData and userChangeListener check this.
     */
    private void refreshUserInfo() {
        nameView.setText(user.nick);

        // good_id takes precedence over the numeric id. For example, an empty good_id and id 1234
        // give "1234".
        String showId;
        if (TextUtils.isEmpty(user.good_id)) {
            showId = user.id + "";
        } else {
            showId = user.good_id;
        }
        idView.setText("77\u53f7:" + showId); //用户id
        // A new listener object is installed on every refresh and replaces the previous one.
        idView.setOnClickListener(new ProfileClickListener(this));

        setGender(user.gender); //性别
        setAgeConstellation(user); //年龄、星座

        // The hometown label is hidden when the resolved city is empty or null.
        String hometown = user.getHomeTownCity(user.hometown);
        if (TextUtils.isEmpty(hometown)) {
            hometownView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(hometownView, GONE);
        } else {
            hometownView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(hometownView, VISIBLE);
            hometownView.setText(hometown);
        }
        setsIgn(user.description);

        setPortrait(user.getPortrait()); //头像

        avatarView.setPortraitFrameUrl(user.head_frame_url);

        setPortraitMask(false); //头像上的直播中标记

        // Provisional values from the model; relationNumCallback overwrites them when it succeeds.
        setUserFollowings(user.follow_num); //关注数
        setUserFans(user.fans_num); //粉丝数

        // Fills the flow layout from the selected verify list, also passing the level, the gender
        // and 15.
        UserViewHelper.showVerifyTags(user.getSelectedVerifyList(), tagLayout, user.level, user.gender, 15);
    }

    /**
     * Falls back to a fixed placeholder text when the description is null or empty.
     */
    private void setsIgn(String desc) {
        if (TextUtils.isEmpty(desc)) {
            signView.setText("\u559c\u6b22\u6211\u5c31\u70b9\u70b9\u5173\u6ce8\u5427~");
        } else {
            signView.setText(desc);
        }
    }

    private void setUserFans(int num) {
        fansView.setText(CountFormatter.format(num));
    }

    /**
     * The followings row is shown only on the logged-in user's own page. For uid 5 viewing user 7,
     * the row is hidden and its text is left unchanged. This relies on user being non-null.
     */
    private void setUserFollowings(int num) {
        if (user.id != UserManager.getInstance().getUid()) {
            followingsLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(followingsLayout, GONE);
        } else {
            followingsLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(followingsLayout, VISIBLE);
            followingsView.setText(CountFormatter.format(num));
        }
    }

    /**
     * Opens the displayed user's profile by id. Any Throwable is logged instead of propagating out
     * of the click.
     */
    private void openProfile(View view) {
        try {
            String uid = Integer.toString(this.user.id);
            UserViewHelper.openProfile(getContext(), uid, true);
        } catch (Throwable e) {
            Logger.error(e, "");
        }
    }

    /**
     * 1 selects the male icon and label, while 0 and 3 both select the female ones. Any other
     * value leaves the previous icon and text in place.
     */
    public void setGender(int sex) {
        switch (sex) {
            case 1:
                sexIcon.setImageResource(R.drawable.global_icon_male);
                sexView.setText("\u7537");
                break;
            case 0:
            case 3:
                sexIcon.setImageResource(R.drawable.global_icon_female);
                sexView.setText("\u5973");
                break;
            default:
                break;
        }
    }

    private void setPortrait(String imgUri) {
        if (TextUtils.isEmpty(imgUri)) {
            Logger.debug("setImageURI== null");
            avatarView.setPortraitUrl("res://com.quavatro.cyvozo/" + R.drawable.default_head_small);
            avatarView.setTag(null);
        } else {
            String lastTag = (String) avatarView.getTag();

            if (lastTag == null) {
                lastTag = "";
            }

            if (lastTag.startsWith("file://")) {
                //已显示本地图片时只预取网络图片
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(imgUri);
                boolean inCache = imagePipeline.isInBitmapMemoryCache(uri);
                if (!inCache) {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imgUri))
                            .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                            .build();
                    imagePipeline.prefetchToBitmapCache(imageRequest, null);
                }

            } else {
                avatarView.setPortraitUrl(imgUri);
            }
        }
    }

    public void setPortraitMask(boolean liveing) {
    }

    /**
     * An unparseable or missing birth date hides both labels. Otherwise the constellation is
     * hidden if it comes back empty. The age is computed from the birth calendar and always shown.
     */
    private void setAgeConstellation(UserModel user) {
        Calendar birth = DateUtils.getCalendar(user.birth);
        if (birth == null) {
            ageView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(ageView, GONE);
            constellationView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(constellationView, GONE);
        } else {
            String cons = DateUtils.getConstellation(birth);

            if (StringUtils.isEmpty(cons)) {
                constellationView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(constellationView, GONE);
            } else {
                constellationView.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(constellationView, VISIBLE);
                constellationView.setText(cons);
            }

            ageView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(ageView, VISIBLE);
            int age = DateUtils.getAge(birth);
            ageView.setText(age + "\u5c81");
        }
    }

    /**
     * Runs only for other users' pages. The presenter is created once and reused, and it reports
     * back through setRelationRoomView.
     */
    private void loadRelationRoom() {
        if (user != null) {
            if (UserManager.getInstance().getUid() != user.id) {
                if (relationRoomPresenter == null) {
                    relationRoomPresenter = new RelationRoomPresenter(this);
                }
                relationRoomPresenter.loadRelationRoom(user.id);
            }
        }
    }

    /**
     * The room row appears only for a non-null result that says the user is in a room; any other
     * result hides it. The label uses live_info.name.
     */
    @Override
    public void setRelationRoomView(UserRelationRoomModel.UserRelationRoomData userRelationRoomModel) {
        if (userRelationRoomModel != null && userRelationRoomModel.isInRoom()) {
            roomData = userRelationRoomModel;

            livingRoomLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(livingRoomLayout, VISIBLE);
            ImageLoader.load(livingRoomIcon, R.drawable.user_home_living_room_icon_webp, true);
            livingRoomMsg.setText("\u6b63\u5728:" + userRelationRoomModel.live_info.name);

            setPortraitMask(true);
        } else {
            livingRoomLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(livingRoomLayout, GONE);

            setPortraitMask(false);
        }
    }

    /**
     * Public, so a caller can refresh the counts again. It also triggers the room lookup, so both
     * loads always start together.
     */
    public void requestRelationNum() {
        if (user != null) {
            this.subscriptions.add(UserInfoCtrl.getRelationNum(relationNumCallback, user.id)
                    .subscribe(new DefaultSubscriber("OtherUserHomeHeadView requestUserNumRelation()")));
            loadRelationRoom();
        }
    }

    /**
     * The isRegistered check matters because greenrobot EventBus throws when the same subscriber
     * is registered twice, for example after a re-attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerEvents();
    }

    /**
     * The unregistering here mirrors onAttachedToWindow, so a detached view receives no events and
     * no network callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (relationRoomPresenter != null) {
            relationRoomPresenter.release();
        }

        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = new CompositeSubscription();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unregisterEvents();
    }

    //按钮点击事件
    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook is called before dispatching on the clicked view's id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The dialog is created lazily once and reused. Each click reloads it with the current
            // portrait.
            case R.id.iv_user_icon://大图
                if (user != null) {
                    if (avatarDialog == null) {
                        avatarDialog = new AvatarGetDialog(getContext());
                    }

                    avatarDialog.loadPortrait(user.getPortrait());
                    avatarDialog.hideMoreButton();
                    avatarDialog.show();
                    VdsAgent.showDialog((Dialog) avatarDialog);
                }
                break;
            // This branch has no own-page check, but setUserFollowings hides the row on other
            // users' pages.
            case R.id.ll_followings:
                if (user != null) {
                    DMGT.gotoUserList(getContext(), "type_follows", user.id);
                }
                break;
            // The fans list opens only when the displayed user is the logged-in user; on other
            // pages the click does nothing.
            case R.id.ll_fans:
                if (user != null) {
                    if (user.id == UserManager.getInstance().getUid()) {
                        DMGT.gotoUserList(getContext(), "type_fans", user.id);
                    }
                }
                break;
            case R.id.rl_living_room://进入直播间
                enterLivingRoom();
                break;
        }
    }

    /**
     * Posts LivingRoomEvent before navigating into the room with the current page source.
     */
    public void enterLivingRoom() {
        if (roomData != null) {
            EventBus.getDefault().post(new LivingRoomEvent());
            DMGT.enterRoom(getContext(), roomData.live_info, SourceType.PageSource.get());
        }
    }

    /**
     * Delivered on the main thread through EventBus's onEventMainThread naming convention. Type 3
     * clears isFriend and type 0 sets it; other types leave it unchanged.
     */
    public void onEventMainThread(BlacklistEvent defriendEvent) {
        if (defriendEvent != null) {
            if (defriendEvent.type == 3) {
                isFriend = false;
            } else if (defriendEvent.type == 0) {
                isFriend = true;
            }
        }
    }

    /**
     * Called from onAttachedToWindow and paired with unregisterEvents on detach, using the same
     * code and listener instance.
     */
    public void registerEvents() {
        EventCenter.getInstance().addListener(50103, userChangeListener);
    }

    public void unregisterEvents() {
        EventCenter.getInstance().removeListener(50103, userChangeListener);
    }

    /**
     * Forwards to openProfile.
     */
    final void onProfileClick(View view) {
        openProfile(view);
    }
}
