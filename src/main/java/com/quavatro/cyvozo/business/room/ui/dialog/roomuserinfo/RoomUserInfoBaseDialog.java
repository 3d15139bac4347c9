/*
 * Shows another user's profile card, or your own, as a bottom sheet inside a room. The constructor
 * inflates the layout the subclass names, looks up the views, registers for two dismiss events and
 * starts a super-admin permission check. bindUser stores the user, picks buttons and draws the
 * card from the passed model. It then starts three requests: the user-info reply replaces the
 * model and redraws, the relation-count reply sets the fans count, and the relation reply updates
 * follow state. followingOverride keeps a relation answer from being lost when the user-info reply
 * arrives later, and show and dismiss toggle NotFromRoomState while in a room.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.audio.club.event.ClubQuitMicEvent;
import com.quavatro.cyvozo.business.room.event.RoomFollowEvent;
import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.superadmin.contract.SuperAdminContract;
import com.quavatro.cyvozo.business.superadmin.manager.SuperAdminManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.listener.IAccountClickListener;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils;
import com.quavatro.cyvozo.business.user.album.callback.AlbumLoadCallback;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.business.user.album.presenter.AlbumPresenter;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.Intimate;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.CustomBottomSheetDialog;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.chatter.ChatterClickEvent;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPhotoClick;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.skill.widget.SkillCardView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class RoomUserInfoBaseDialog extends CustomBottomSheetDialog
        implements View.OnClickListener, SuperAdminContract.SuperAdminListener {
    /**
     * Static and shared by every instance; the no-argument Handler binds to the Looper of the
     * thread that loads the class. It runs the fans-count update and the delayed private-chat and
     * reply actions.
     */
    protected static Handler handler = new Handler();
    private static final String TAG = RoomUserInfoDialog.class.getSimpleName();
    protected CyvoZoBaseActivity activity;
    protected ImageView adminButton;
    protected TextView superAdminView;
    protected ImageView reportButton;
    protected IAccountClickListener accountListener;
    protected UserHeadView headView;
    protected View intimatePortrait;
    protected SimpleDraweeView hostAvatar;
    protected SimpleDraweeView friendAvatar;
    protected SimpleDraweeView friendLabelBackground;
    protected TextView friendLabel;
    protected TextView nameView;
    protected ImageView genderIcon;
    protected TextView genderView;
    private TextView ageView;
    private TextView constellationView;
    protected TextView locationView;
    protected TextView descView;
    protected Button followButton;
    protected RoomUserInfoListener listener;
    /**
     * Null until bindUser runs, then replaced by each successful user-info reply. Click handlers
     * and refreshViews read its fields without checking, so bindUser must come before the dialog
     * is used.
     */
    protected UserModel user = null;
    protected LiveModel currentLive;
    protected String source = "live";
    /**
     * Null means no relation answer yet for the current user. The relation callback sets it,
     * bindUser clears it, and the user-info callback copies it over the server's isFollowing. The
     * relation result therefore wins whichever reply comes first.
     */
    protected Boolean followingOverride = null;
    /**
     * Replaced by a new list on each album load, and passed to the album preview when the album
     * row is tapped.
     */
    public ArrayList<String> albumPics = new ArrayList<>();
    private TextView inkeIdView;
    private Button privateChatButton;
    private Button replyButton;
    private Button myHomeButton;
    private Button downMicButton;
    private View buttonsContainer;
    private View otherButtons;
    private View myButtons;
    private TextView fansView;
    private LinearLayout flowLayout;
    private RelativeLayout albumLayout;
    private SimpleDraweeView albumImage1;
    private SimpleDraweeView albumImage2;
    private SimpleDraweeView albumImage3;
    private View cardPanel;
    private TextView skillCardTitle;
    private SkillCardView skillCardView;
    /**
     * Dismisses on event 3036 unless the event's object is this very dialog, so a dialog that
     * posts the event can exclude itself.
     */
    private MessageHandler hostDismissHandler = new MessageHandler() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            if (obj != RoomUserInfoBaseDialog.this) dismiss();
        }
    };
    /**
     * Dismisses on event 2088 whatever the message carries.
     */
    private MessageHandler dismissHandler = new MessageHandler() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            dismiss();
        }
    };
    private SuperAdminManager superAdminController;
    /**
     * Set in bindUser; the user-info callback reads it to decide whether to push the reply into
     * UserManager, and bindSkillCard reads it to choose the title.
     */
    protected boolean isSelf = false;
    private HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback() {

        @Override
        public void onSuccess(BaseResponse response) {
            handleUserResult((HttpResponse<UserResultModel>) response);
        }

        // A reply with no data or no user leaves the current model and views untouched. Otherwise
        // the server model replaces user and all views are redrawn from it.
        public void handleUserResult(HttpResponse<UserResultModel> resp) {
            if (resp == null || resp.getData() == null || resp.getData().user == null) {
                return;
            }
            UserModel bindUser = resp.getData().user;
            RoomUserInfoBaseDialog.this.user = bindUser;
            // Example: the relation reply arrives first and stores TRUE; a later user-info reply
            // says isFollowing false; after this copy, user.isFollowing is true and the button
            // stays on "following".
            if (RoomUserInfoBaseDialog.this.followingOverride != null) {
                RoomUserInfoBaseDialog.this.user.isFollowing = RoomUserInfoBaseDialog.this.followingOverride;
            }
            refreshViews();
            // Only your own profile is written back into UserManager.
            if (isSelf) {
                UserManager.getInstance().updateUser(bindUser);
            }
        }

        @Override
        public void onFail(int errCode, String msg) {
        }
    };
    private HttpCallback<HttpResponse<UserNumrelationsModel>> relationNumCallback =
            new HttpCallback() {

                @Override
                public void onSuccess(BaseResponse response) {
                    HttpResponse<UserNumrelationsModel> numResp = (HttpResponse<UserNumrelationsModel>) response;
                    handleRelationNum(numResp);
                }

                public void handleRelationNum(HttpResponse<UserNumrelationsModel> resp) {
                    // When the reply has no data, the fans text stays at the zero written by
                    // initViews.
                    final UserNumrelationsModel numRelations = resp.getData();
                    if (numRelations == null) {
                        return;
                    }
                    Runnable runable = new Runnable() {
                        @Override
                        public void run() {
                            RoomUserInfoBaseDialog.this.setFansCount(numRelations.num_followers);
                        }
                    };
                    // The view update is posted to the shared static handler rather than done
                    // inline on the callback's thread.
                    handler.post(runable);
                }

                @Override
                public void onFail(int errCode, String msg) {
                }
            };
    private UserService.RelationCallback userRelationCallback = new UserService.RelationCallback() {

        @Override
        public void onRelationLoaded(UserRelationModel result) {
            // A null result or any nonzero dm_error is ignored, leaving the follow state from the
            // model.
            if (result == null || result.dm_error != 0) {
                return;
            }
            // Guards a reply that arrives while no user is bound.
            if (RoomUserInfoBaseDialog.this.user == null) {
                return;
            }
            RoomUserInfoBaseDialog.this.user.relation = result.relation;
            RoomUserInfoBaseDialog.this.user.isFollowing = ClipboardUtil.isFollowing(RoomUserInfoBaseDialog.this.user.relation);
            // Remembered so that a later user-info reply for the same bind cannot revert the
            // follow state.
            RoomUserInfoBaseDialog.this.followingOverride = new Boolean(RoomUserInfoBaseDialog.this.user.isFollowing);
            // Rebinds the button directly instead of through updateFollowButton, so this path
            // notifies no listener and posts no follow events.
            ClipboardUtil.bindFollowButton(followButton, RoomUserInfoBaseDialog.this.user.relation);
        }

        @Override
        public void onRelationError(int errCode, String msg) {
        }
    };

    /**
     * The context must be an CyvoZoBaseActivity, or the cast throws. The content view must be set
     * before initViews, because every findViewById depends on it. The super-admin check comes last
     * because its callback calls setSuperAdminVisible.
     */
    public RoomUserInfoBaseDialog(Context context) {
        super(context, R.style.Room_User_BottomShowDialog);
        activity = (CyvoZoBaseActivity) context;
        setOwnerActivity(activity);

        // Inflated with no parent and then set as the whole content view, so the findViewById
        // calls in initViews resolve against this tree.
        LayoutInflater facotry = LayoutInflater.from(activity);
        View v = facotry.inflate(getLayoutId(), null);
        setContentView(v);
        initViews();
        registerEvents();

        superAdminController = new SuperAdminManager();
        superAdminController.setListener(this);
        superAdminController.checkSuperAdminPermission();
    }

    @Override
    public void setSuperAdminVisible(boolean isSuperAdmin) {
        // 设置超级管理员控制的显/隐
        superAdminView.setVisibility(isSuperAdmin && user.id != UserManager.getInstance().getUid() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the view fields that all later methods use. Most are private and set only here, so an
     * override has to call this version.
     */
    protected void initViews() {
        //----------超级管理员管理--------
        superAdminView = findViewById(R.id.super_admin_mgr_user);
        superAdminView.setOnClickListener(this);
        //----------超级管理员管理 end--------

        cardPanel = findViewById(R.id.card_panel);
        skillCardTitle = findViewById(R.id.skill_card_title);
        skillCardView = findViewById(R.id.skill_card);
        skillCardView.setFrom("live_user");

        adminButton = findViewById(R.id.img_admin);
        adminButton.setOnClickListener(this);
        reportButton = findViewById(R.id.img_report);
        reportButton.setOnClickListener(this);
        headView = findViewById(R.id.user_portrait);
        nameView = findViewById(R.id.tv_username);
        genderIcon = findViewById(R.id.img_gender);
        genderView = findViewById(R.id.txt_gender);
        ageView = findViewById(R.id.txt_age);
        constellationView = findViewById(R.id.txt_constellation);
        locationView = findViewById(R.id.txt_location);
        descView = findViewById(R.id.txt_desc);
        followButton = findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);

        inkeIdView = findViewById(R.id.tv_userinfo_inke_id);
        // The only lookup checked for null; bindGoodId also returns early without it, so a layout
        // from getLayoutId may leave this id out.
        if (inkeIdView != null) inkeIdView.setText("");

        privateChatButton = findViewById(R.id.btn_private_chat);
        privateChatButton.setOnClickListener(this);

        replyButton = findViewById(R.id.btn_reply);
        replyButton.setOnClickListener(this);

        myHomeButton = findViewById(R.id.btn_myhome);
        myHomeButton.setOnClickListener(this);

        downMicButton = findViewById(R.id.btn_dwnMic);
        downMicButton.setOnClickListener(this);
        headView.setOnClickListener(this);
        buttonsContainer = this.findViewById(R.id.buttons_container);
        otherButtons = this.findViewById(R.id.buttons_other);
        myButtons = this.findViewById(R.id.buttons_my);

        fansView = findViewById(R.id.txt_fans);
        // Writes the zero-count text at once, so the field is filled until the relation-count
        // reply replaces it.
        setFansCount(0);
        flowLayout = findViewById(R.id.flowlayout);

        //album
        albumLayout = findViewById(R.id.layout_album);
        albumLayout.setOnClickListener(this);
        albumImage1 = findViewById(R.id.iv_user_album_1);
        albumImage2 = findViewById(R.id.iv_user_album_2);
        albumImage3 = findViewById(R.id.iv_user_album_3);

        intimatePortrait = findViewById(R.id.user_intimate_portrait);
        hostAvatar = findViewById(R.id.host_avatar);
        friendAvatar = findViewById(com.galleza.ssvoice.R.id.friend_avatar);
        friendLabelBackground = findViewById(R.id.friend_label_background);
        friendLabel = findViewById(R.id.friend_label);
        hostAvatar.setOnClickListener(this);
        friendAvatar.setOnClickListener(this);
    }

    /**
     * Runs from the constructor and again on each attach; onDetachedFromWindow undoes it.
     */
    protected void registerEvents() {
        EventCenter.getInstance().register(2088, dismissHandler);
        EventCenter.getInstance().register(3036, hostDismissHandler);
    }

    protected void unregisterEvents() {
        EventCenter.getInstance().unregister(2088, dismissHandler);
        EventCenter.getInstance().unregister(3036, hostDismissHandler);
    }

    public void setListener(RoomUserInfoListener l) {
        this.listener = l;
    }

    /**
     * Called by bindUser in place of updateAdminButtons when the card is opened outside a room.
     */
    protected abstract void setNotFromRoom(IAccountClickListener l);

    /**
     * Supplies the list handed to the report dialog; isHost is passed through unchanged.
     */
    protected List<String> getAdminList(boolean isHost) {
        return CurrentRoomManager.getInstance().getAdminList(isHost);
    }

    /**
     * Called from the base constructor, before the subclass's own field initializers have run, so
     * an implementation must not rely on subclass instance fields.
     */
    protected abstract int getLayoutId();

    public void bindUser(UserModel ui, boolean isRoom, IAccountClickListener l, String where) {
        this.user = ui;
        // Cleared so that a relation answer for the previously bound user is not applied to this
        // one.
        this.followingOverride = null;

        // 重置value值
        if (StringUtils.isEmpty(where)) {
            source = "live";
        } else if (where.equals("friendlive") || where.equals("mlive")) {
            source = "mlive";
        } else if (where.equals("normal_live") || where.equals("live")) {
            source = "live";
        } else if (where.equals("game")) {
            source = "game";
        }

        // With no user, the method returns before touching buttons, views or the network, but
        // source has already been updated.
        if (user == null || ui == null) {
            return;
        }

        isSelf = (user.id == UserManager.getInstance().getUid());
        // On your own card, the button row appears only while you are on the mic, which shows the
        // down-mic button; otherwise the row is hidden. Other users always get the other row.
        if (isSelf) {
            if (AudioClubManager.getInstance().isOnMic()) {
                showMyButtons();
            } else {
                hideButtons();
            }
        } else {
            showOtherButtons();
        }
        followButton.setVisibility(isSelf ? View.GONE : View.VISIBLE);

        // Draws at once from the passed model; the network replies below redraw as they arrive.
        refreshViews();
        if (isRoom) {
            updateAdminButtons(this.user);
        } else {
            setNotFromRoom(l);
        }

        // The three requests are independent and may answer in any order. The first two start
        // through subscribe, and the third takes its callback directly.
        UserInfoCtrl.getUserInfo(userInfoCallback, ui.id, 1).subscribe();
        UserInfoCtrl.getRelationNum(relationNumCallback, ui.id).subscribe();
        UserInfoCtrl.getImpl().getUserRelation(userRelationCallback, ui.id);
    }


    private void bindSkillCard(UserModel userInfo) {
        // With no active card the whole panel is hidden. Otherwise the title text depends on
        // isSelf and the card is drawn from userInfo.skillCardInfo.
        if (SkillCardView.Companion.hasActiveCard(userInfo.skillCardInfo)) {
            cardPanel.setVisibility(View.VISIBLE);
            if (isSelf) {
                skillCardTitle.setText("我的技能卡");
            } else {
                skillCardTitle.setText("Ta的技能卡");
            }
            skillCardView.setCardInfo(userInfo.skillCardInfo, 0);
        } else {
            cardPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every section from user without a null check. Its callers are bindUser, after its
     * null check, and the user-info callback, after assigning a non-null model.
     */
    private void refreshViews() {
        // 绑定亲密门神头像
        bindIntimate();
        // 显示用户名称
        this.setNameText(user.nick, user.id);
        // 显示用户性别
        this.setGender(genderIcon, user.gender);
        this.bindHometown(user);
        this.setDescription(user.description);
        bindGoodId(user);
        this.bindBirthday(user);
        updateFollowButton(followButton, user.isFollowing);
        ClipboardUtil.bindVerifyTags(user.getSelectedVerifyList(), flowLayout, user.level,
                user.charmLevel, user.gender, 15);
        // The album is fetched again on each refresh, so one bind loads it twice: once directly
        // and once after the user-info reply.
        loadAlbum(user.id);

        bindSkillCard(user);
    }

    private void loadAlbum(int userID) {
        // A new presenter is created per call. Its callback keeps only each item's pic URL,
        // replaces albumPics and redraws the album row. An empty list hides the row.
        AlbumPresenter mPresenter = new AlbumPresenter(new AlbumLoadCallback() {
            @Override
            public void onAlbumLoaded(ArrayList<AlbumItem> albumList) {
                ArrayList<String> items = new ArrayList<>();
                for (AlbumItem item : albumList
                        ) {
                    items.add(item.pic);
                }
                albumPics = items;
                bindAlbum(items);
            }
        });

        mPresenter.loadAlbum(userID, false);
    }

    /**
     * Hides the whole row, including both button groups inside it.
     */
    public void hideButtons() {
        buttonsContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the other-user group and hides your own; showMyButtons does the reverse.
     */
    public void showOtherButtons() {
        buttonsContainer.setVisibility(View.VISIBLE);
        otherButtons.setVisibility(View.VISIBLE);
        myButtons.setVisibility(View.GONE);
    }

    public void showMyButtons() {
        buttonsContainer.setVisibility(View.VISIBLE);
        otherButtons.setVisibility(View.GONE);
        myButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_follow:
                toggleFollow();
                break;
            case R.id.img_admin:
                openHome();
                break;
            case R.id.img_report:
                reportUser();
                break;
            case R.id.btn_private_chat:
                // Dismisses first, then waits 500 ms before calling the listener with the user.
                // The listener is read when the runnable runs, so one set or cleared in between is
                // the one used.
                dismiss();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrivateChat(user);
                        }
                    }
                }, 500);
                break;
            case R.id.btn_reply:
                dismiss();
                // Same dismiss-then-delay pattern as private chat; onReplyClicked does nothing if
                // no listener is set.
                handler.postDelayed(() -> onReplyClicked(), 500);
                break;
            case R.id.btn_dwnMic:
                showDownMicConfirm();
                break;
            case R.id.host_avatar:
            case R.id.user_portrait:
            case R.id.btn_myhome:
                dismiss();
                // The host avatar, the plain portrait and the home button all open the viewed
                // user's profile.
                DMGT.gotoUserProfileWithFrom(activity, this.user.id, "live");
                break;
            case com.galleza.ssvoice.R.id.friend_avatar:
                // Without intimates the tap is ignored and the dialog stays open; otherwise it
                // opens the first intimate's profile, matching the portrait bindIntimate draws.
                if (this.user.intimates == null || this.user.intimates.isEmpty()) {
                    // 非亲密用户，不做任何操作
                    break;
                }
                dismiss();
                DMGT.gotoUserProfileWithFrom(activity, this.user.intimates.get(0).getUid(), "live");
                break;
            case R.id.layout_album:
                // Opens the preview at index 0 over albumPics and records the photo click; the
                // dialog stays open.
                DMGT.gotoUserAlbumPreview(activity, albumPics, 0, "type_preview", user.id);
                TrackPhotoClick trackPhotoClick = new TrackPhotoClick();
                trackPhotoClick.enter = "room_uc_page";
                Trackers.getInstance().sendTrackData(trackPhotoClick);
                break;
            case R.id.super_admin_mgr_user:
                // 跳转到超级管理员管理用户界面
                DMGT.gotoUserManager(view.getContext(), user.id);
                // Navigates first and dismisses after.
                dismiss();
                break;
            default:
                //do nothing
                break;
        }
    }

    private void onReplyClicked() {
        if (this.listener == null) {
            return;
        }
        this.listener.onReply(user);
    }

    /**
     * This dialog closes right after the alert is shown, so neither alert button returns to it.
     * Confirm posts ClubQuitMicEvent; cancel only closes the alert.
     */
    private void showDownMicConfirm() {
        DialogHelper.showAlertDialog(getContext(), "提示",
                "确定要下麦吗？", "取消", "确定下麦",
                new InkeAlertDialog.AlertDialogListener() {

                    @Override
                    public void onCancel(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeAlertDialog dialog) {
                        dialog.dismiss();

                        EventBus.getDefault().post(new ClubQuitMicEvent());
                    }
                });
        this.dismiss();
    }

    /**
     * The admin icon opens the room user settings for the bound user.
     */
    private void openHome() {
        DMGT.showRoomUserSetting(activity, user);
    }

    private void reportUser() {
        // currentLive is filled by updateAdminButtons and toggleFollow; until it has a creator,
        // tapping report does nothing. isOwner is true when the viewed user created the current
        // live.
        if (user != null && this.currentLive != null && this.currentLive.creator != null) {
            boolean isOwner = user.id == this.currentLive.creator.id;
            openReport(this.activity, isOwner, user.id, currentLive.id);
        }
    }

    private void bindBirthday(UserModel ui) {
        // If the birthday does not parse, both age and constellation are hidden. Otherwise
        // constellation hides on its own when empty, and age is always shown, for example 25
        // becomes "25岁".
        Calendar cbirthday = DateUtils.parseBirthday(ui.birth);
        if (cbirthday == null) {
            constellationView.setVisibility(View.GONE);
            ageView.setVisibility(View.GONE);
            return;
        }

        String constText = DateUtils.getConstellation(cbirthday);
        if (StringUtils.isEmpty(constText)) {
            constellationView.setVisibility(View.GONE);
        } else {
            constellationView.setVisibility(View.VISIBLE);
            constellationView.setText(constText);
        }

        int age = DateUtils.getAge(cbirthday);
        ageView.setVisibility(View.VISIBLE);
        ageView.setText(age + "岁");
    }

    public void setGender(ImageView iv, int gender) {
        // Only gender 1 gives the male icon and text; any other value, 0 included, gives the
        // female ones. genderView is always the text written, whatever ImageView is passed.
        if (gender != 1) {
            iv.setImageResource(R.drawable.dialog_gender_female);
            genderView.setText("女");
        } else {
            iv.setImageResource(R.drawable.dialog_gender_male);
            genderView.setText("男");
        }
    }

    private void setFansCount(int count) {
        // The count is formatted by ClipboardUtil.formatCount and placed into the userinfo_fans
        // string resource before the styling step.
        String text = ResourceUtils.formatString(R.string.userinfo_fans, ClipboardUtil.formatCount(count, 1));
        setCountText(text, fansView);
    }

    private void setCountText(String text, TextView v) {
        // If "万" appears after the first character, only that one character is drawn at 80% size.
        // Example: "12.3万" has it at index 4, so the span covers 4 to 5 and the digits keep full
        // size.
        if (text.indexOf("万") > 0) {
            SpannableString s = new SpannableString(text);
            s.setSpan(new RelativeSizeSpan(0.8f), text.indexOf("万"), text.indexOf("万") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            v.setText(s);
        } else {
            v.setText(text);
        }
    }

    protected void updateAdminButtons(UserModel ui) {
        // Binds the follow button from the relation and refreshes currentLive from RoomManager,
        // which reportUser depends on.
        ClipboardUtil.bindFollowButton(followButton, ui.relation);
        currentLive = RoomManager.ins().currentLive;

        UserModel creator = null;
        if (currentLive != null) {
            creator = currentLive.creator;
        }

        // You never see a report icon on your own card.
        this.reportButton.setVisibility(ui.id == UserManager.getInstance().getUid() ? View.GONE : View.VISIBLE);

        // 是否为本人，本人的话需要隐藏「管理员」icon
        if (ui.id == UserManager.getInstance().getUid()) {
            this.adminButton.setVisibility(View.GONE);
        } else if (creator != null && creator.id == UserManager.getInstance().getUid() && creator.id != ui.id) {
            // 主播身份
            this.adminButton.setVisibility(View.VISIBLE);
        } else if (creator != null && creator.id == ui.id) {
            // 当前查看用户是主播
            this.adminButton.setVisibility(View.GONE);
        } else if (AudioEngineManager.getInstance().isAdmin()) {
            this.adminButton.setVisibility(View.VISIBLE);

        } else {
            this.adminButton.setVisibility(View.GONE);
        }

    }

    /***
     * 显示门神头像
     ***/
    private void bindIntimate() {
        // Skips when no user is bound or the layout lacks either portrait view.
        if (user == null || headView == null || intimatePortrait == null) return;

        // 判断亲密友
        if (user.intimates != null && !user.intimates.isEmpty()) {
            // 亲密友
            headView.setVisibility(View.GONE);
            intimatePortrait.setVisibility(View.VISIBLE);
            Intimate intimate = user.intimates.get(0);
            hostAvatar.setImageURI(user.getPortrait());
            friendAvatar.setImageURI(intimate.getPortrait());
            friendLabelBackground.setImageURI(intimate.getItmStick());
            friendLabel.setText(intimate.getItmName());
        } else {
            // 普通用户
            headView.setVisibility(View.VISIBLE);
            intimatePortrait.setVisibility(View.GONE);
            headView.setImageUrls(this.user.getPortrait(), this.user.head_frame_url, this.user.head_frame_dy_url);
        }
    }

    protected void bindAlbum(ArrayList<String> album) {
        // An empty list hides the album row.
        if (album.size() == 0) {
            albumLayout.setVisibility(View.GONE);
            return;
        }
        albumLayout.setVisibility(View.VISIBLE);

        // The three slots get 53, 43 and 33. With fewer than three pictures earlier ones are
        // reused: two fill slot 3 with picture 0, and one fills every slot. More than three fall
        // through default into case 3, so only the first three show.
        switch (album.size()) {
            default:
            case 3:
                ImageLoader.loadImage(album.get(0), albumImage1, 0, 53, 53);
                ImageLoader.loadImage(album.get(1), albumImage2, 0, 43, 43);
                ImageLoader.loadImage(album.get(2), albumImage3, 0, 33, 33);
                break;
            case 2:
                ImageLoader.loadImage(album.get(0), albumImage1, 0, 53, 53);
                ImageLoader.loadImage(album.get(1), albumImage2, 0, 43, 43);
                ImageLoader.loadImage(album.get(0), albumImage3, 0, 33, 33);
                break;
            case 1:
                ImageLoader.loadImage(album.get(0), albumImage1, 0, 53, 53);
                ImageLoader.loadImage(album.get(0), albumImage2, 0, 43, 43);
                ImageLoader.loadImage(album.get(0), albumImage3, 0, 33, 33);
                break;

        }
    }

    private void setNameText(String nickName, int uid) {
        // The displayed name comes from ClipboardUtil.formatNick, which gets the uid as well as
        // the nick.
        CharSequence span = ClipboardUtil.formatNick(nickName, uid);
        nameView.setText(span);
    }

    private void bindGoodId(UserModel user) {

        try {
            if (inkeIdView == null) {
                return;
            }
            StringBuilder goodIdStr = new StringBuilder();
            String iGoodId;
            // An empty good_id falls back to the numeric id. Example: good_id empty and id 1234
            // shows "77号:1234".
            if (TextUtils.isEmpty(user.good_id)) {
                iGoodId = "" + user.id;
            } else {
                iGoodId = user.good_id;
            }
            String formatGoodId = goodIdStr
                    .append("77号:")
                    .append(iGoodId).toString();
            inkeIdView.setText(formatGoodId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindHometown(UserModel userInfo) {
        if (userInfo == null) return;
        String city = userInfo.getHomeTownCity(userInfo.hometown);
        // No city hides the location view rather than showing an empty field.
        if (TextUtils.isEmpty(city)) {
            locationView.setVisibility(View.GONE);
            return;
        }
        locationView.setVisibility(View.VISIBLE);
        locationView.setText(city);
    }

    private void setDescription(String desc) {
        // Empty text or exactly one space shows the default description; two spaces or more are
        // shown as given.
        if (TextUtils.isEmpty(desc) || (desc.length() == 1 && desc.equals(" "))) {
            desc = ResourceUtils.getString(R.string.userhome_description_default);
            descView.setText(desc);
        } else {
            descView.setText(desc);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, so an instance shown again still closes on events 2088
        // and 3036.
        registerEvents();
    }

    /**
     * Pairs with registerEvents from the constructor and onAttachedToWindow. Clearing the
     * super-admin listener stops a late permission result from touching this dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        // Runs before the superclass detach and also clears the super-admin listener.
        unregisterEvents();

        if (superAdminController != null) {
            superAdminController.setListener(null);
        }
        super.onDetachedFromWindow();
    }

    protected void openReport(Activity activity, boolean isAnchor, int uid, String liveId) {
        // The report dialog's dismiss listener also closes this card, and getAdminList receives
        // the same isAnchor flag.
        DMGT.showReportDialog(activity, isAnchor, uid, liveId, getAdminList(isAnchor), (DialogInterface dialog) -> RoomUserInfoBaseDialog.this.dismiss(), "room");
    }

    protected void toggleFollow() {
        // A failed login check returns at once, before any request or tracking.
        if (!UserManager.getInstance().checkLogin(getContext())) {
            return;
        }
        if (user == null) {
            return;
        }

        // Used as the live id in tracking when there is no current live.
        String liveId = " ";

        // The current flag decides the direction. Each request disables the button in onStart and
        // re-enables it on every status reply or failure, so a second tap cannot start overlapping
        // requests.
        if (user.isFollowing) {
            UserInfoCtrl.getImpl().unfollowUser(user,
                    new UserService.UserFollowCallback() {
                        @Override
                        public void onStart() {
                            followButton.setEnabled(false);
                        }

                        @Override
                        public void onFollowStatus(boolean isFollowed) {
                            // Only a confirmed unfollowed status changes the model; a reply still
                            // reporting followed leaves the model unchanged.
                            if (!isFollowed) {
                                user.isFollowing = false;
                                updateFollowButton(followButton, user.isFollowing);
                            }
                            followButton.setEnabled(true);
                        }

                        @Override
                        public void onFail() {
                            ToastDispatcher.show(ResourceUtils.getString(R.string.unfollow_fail));
                            followButton.setEnabled(true);
                        }
                    }
            );

            // 取消关注事件
            currentLive = RoomManager.ins().currentLive;

            UserModel creator = null;
            if (currentLive != null) {
                creator = currentLive.creator;
            }

            // Unfollow is tracked only when the current live has a creator; unfollowing the
            // creator also clears hasFollowedHost. onLine is "2" when online and "1" otherwise.
            if (creator != null && user != null) {
                liveId = currentLive != null ? currentLive.id : liveId;
                String onLine = ClipboardUtil.isOnline(activity) ? "2" : "1";
                if (creator.id == user.id) {
                    //主播
                    RoomManager.ins().hasFollowedHost = false;

                    LegacyTrackers.sendFollowAction(
                            creator.id,
                            RoomManager.ins().from.getSource(),
                            "2",
                            liveId,
                            onLine,
                            "liver",
                            "2",
                            source);
                } else {
                    //用户
                    LegacyTrackers.sendFollowAction(
                            user.id,
                            RoomManager.ins().from.getSource(),
                            "2",
                            liveId,
                            onLine,
                            "user",
                            "2",
                            source);
                }
            }
        } else {
            // Unlike unfollow, the follow action is tracked before the request, and even without a
            // creator, as a "user" action; it needs only a logged-in user object. It passes "1"
            // where unfollow passes "2".
            if (UserManager.getInstance().getUser() != null) {
                currentLive = RoomManager.ins().currentLive;
                UserModel creator = null;
                if (currentLive != null) {
                    creator = currentLive.creator;
                }

                String onLine = ClipboardUtil.isOnline(activity) ? "2" : "1";
                if (creator != null && creator.id == user.id) {
                    //主播
                    liveId = currentLive != null ? currentLive.id : liveId;
                    LegacyTrackers.sendFollowAction(
                            creator.id,
                            RoomManager.ins().from.getSource(),
                            "1",
                            liveId,
                            onLine,
                            "liver",
                            "2",
                            source);
                } else {
                    liveId = currentLive != null ? currentLive.id : liveId;

                    LegacyTrackers.sendFollowAction(
                            user == null ? 0 : user.id,
                            RoomManager.ins().from.getSource(),
                            "1",
                            liveId,
                            onLine,
                            "user",
                            "2",
                            source);
                }
            }
            /***关注动作函数**/
            UserInfoCtrl.followUser(user,
                    new UserService.UserFollowCallback() {
                        @Override
                        public void onStart() {
                            followButton.setEnabled(false);
                        }

                        @Override
                        public void onFollowStatus(boolean isFollowed) {
                            // A confirmed follow flips the model, and updateFollowButton posts the
                            // follow events.
                            if (isFollowed) {
                                user.isFollowing = true;
                                updateFollowButton(followButton, user.isFollowing);
                            }
                            followButton.setEnabled(true);
                            // These events are sent after every status reply, even when isFollowed
                            // is false. When it is true, updateFollowButton has already sent them.
                            if (!isFollowed) {
                                EventBus.getDefault().post(new RoomFollowEvent());
                                EventBus.getDefault().post(new ChatterClickEvent(false));
                            }
                        }

                        @Override
                        public void onFail() {
                            ToastDispatcher.show(ResourceUtils.getString(R.string.follow_fail));
                            followButton.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Returns early with no bound user. Otherwise it derives the new relation from the old one and
     * the flag, rebinds the button, notifies accountListener when one is set, and posts the follow
     * events only when following.
     */
    private void updateFollowButton(TextView followButton, boolean isFollowing) {
        if (user == null) {
            return;
        }
        user.relation = ClipboardUtil.updateRelation(followButton, user.relation, isFollowing);
        ClipboardUtil.bindFollowButton(followButton, user.relation);
        if (accountListener != null) {
            accountListener.onFollowChanged(isFollowing);
        }
        if (isFollowing) {
            EventBus.getDefault().post(new RoomFollowEvent());
            EventBus.getDefault().post(new ChatterClickEvent(false));
        }
    }

    /**
     * An exception from super.show is logged and swallowed, and the room flag below is then not set.
     * While in a room the flag stays true until dismiss clears it.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
            return;
        }

        // The flag is set only after super.show succeeds and only while in a room.
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(true);
        }
    }

    @Override
    public void dismiss() {
        // Each click path that navigates away calls this, so the room flag is cleared on those
        // paths too while in a room.
        super.dismiss();

        //设置是否从房间打开的属性
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(false);
        }
    }

    /**
     * Both callbacks run 500 ms after this dialog is dismissed, with the user bound at that time.
     */
    public interface RoomUserInfoListener {

        void onReply(UserModel user);

        void onPrivateChat(UserModel user);
    }
}
