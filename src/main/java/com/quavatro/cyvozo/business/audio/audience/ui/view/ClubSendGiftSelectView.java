/*
 * Panel for choosing who receives a gift in a club room, driven by a ClubGiftHelper presenter
 * through ClubGiftSelectContract. showGuest switches to a single-user header with avatar, name and
 * a follow button, plus an admin button for managers, and sends that one link as the target.
 * showLinkList switches to a horizontal list of links with a select-all toggle. Selection lives in
 * the ClubManager singleton, so it survives list refreshes: showLinkList restores earlier picks,
 * and adapter callbacks store new picks there before passing them to presenter.updateTargets.
 * setPresenter must run before showGuest or any selection change, because those paths call the
 * presenter without a null check.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.adapter.MultiGiftSelectAdapter;
import com.quavatro.cyvozo.business.audio.club.ClubGiftHelper;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.utils.RadioMixerMapper;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ClubSendGiftSelectView extends RelativeLayout implements View.OnClickListener, ClubGiftSelectContract {
    private RecyclerView giftRecycler;
    private RelativeLayout guestLayout;
    private RelativeLayout hostLayout;
    private SimpleDraweeView guestAvatar;
    private TextView guestContent;
    private TextView adminButton;
    private TextView followButton;
    private View userInfoLayout;
    private TextView selectAllText;

    private ClubGiftHelper presenter;
    private UserModel userModel;
    private MultiGiftSelectAdapter listAdapter;

    /**
     * Applies a fetched relation to the guest shown now. An error code, a null reply or no guest
     * leave the follow button untouched, and failures are ignored.
     */
    private UserService.RelationCallback userRelationListener = new UserService.RelationCallback() {
        @Override
        public void onSuccess(UserRelationModel msg) {
            if (msg == null || msg.dm_error != 0) {
                return;
            }

            if (userModel == null) {
                return;
            }

            userModel.relation = msg.relation;
            // isFollowing is derived from the relation so that toggleFollow chooses follow or
            // unfollow from it.
            userModel.isFollowing = ClipboardUtil.isFollowing(userModel.relation);

            ClipboardUtil.showRelation(followButton, userModel.relation);
        }

        @Override
        public void onRelationFail(int errorCode, String errorMsg) {
        }
    };

    public ClubSendGiftSelectView(Context context) {
        super(context);
        // Each constructor inflates at once, so child views exist before any contract method is
        // called.
        initView();
    }

    public ClubSendGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClubSendGiftSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // With attach set to true, inflate returns this layout itself. Its click listener lets
        // onClick see taps on empty space, though onClick acts only on the two ids below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.club_gift_select_layout, this, true);
        rootView.setOnClickListener(this);

        giftRecycler = rootView.findViewById(R.id.sent_select);

        guestLayout = rootView.findViewById(R.id.send_gift_to_guest);
        guestAvatar = rootView.findViewById(R.id.avatar_guest);
        guestContent = rootView.findViewById(R.id.content_guest);
        adminButton = rootView.findViewById(R.id.user_admin);
        followButton = rootView.findViewById(R.id.user_follow);
        userInfoLayout = findViewById(R.id.lay_userinfo);
        userInfoLayout.setOnClickListener(this);

        hostLayout = rootView.findViewById(R.id.send_gift_to_host);

        selectAllText = rootView.findViewById(R.id.tv_select_all);
        selectAllText.setOnClickListener(this);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        // Repeat taps that ClickUtils reports as fast double clicks are dropped before dispatch.
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.lay_userinfo) {
            // The presenter is dismissed before the profile dialog opens.
            if (presenter != null) {
                presenter.dismiss();
            }
            showUserInfoDialog();
        } else if (id == R.id.tv_select_all) {
            // Toggles the shared flag first, then pushes the new value to the adapter and the
            // label so all three agree.
            ClubManager.getInstance().toggleSelectAll();
            if (listAdapter != null) {
                listAdapter.selectAll(ClubManager.getInstance().isSelectAll());
            }
            selectAllText.setSelected(ClubManager.getInstance().isSelectAll());
        }
    }

    /**
     * Picks the self-profile dialog when the guest is the logged-in user, and otherwise the dialog
     * for other users. That second dialog casts the context to Activity, so this view must live in
     * an Activity.
     */
    private void showUserInfoDialog() {
        if (userModel == null) {
            return;
        }
        RoomUserInfoBaseDialog dialog;

        if (userModel.id == UserManager.getInstance().getUid()) {
            dialog = new MyRoomUserInfoDialog(this.getContext());
        } else {
            dialog = new RoomUserInfoDialog((Activity) this.getContext());
        }


        dialog.bindUser(userModel, true, null, "");
        dialog.setListener(RoomManager.ins().privateChatListener);
        dialog.show();
    }

    @Override
    public void setPresenter(ClubGiftHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGuest(LiveLinkModel liveLinkModel) {
        // A missing link or user keeps the previous display and targets.
        if (liveLinkModel == null || liveLinkModel.user == null) {
            return;
        }

        userModel = liveLinkModel.user;
        guestLayout.setVisibility(VISIBLE);
        hostLayout.setVisibility(GONE);

        guestAvatar.setImageURI(liveLinkModel.user.portrait);
        guestContent.setText(liveLinkModel.user.nick);

        // The relation arrives later through userRelationListener, which then redraws the follow
        // button.
        UserInfoCtrl.getImpl().getUserRelation(userRelationListener, liveLinkModel.user.id);

        // Listeners are replaced on each call so they act on the guest now shown.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v)) {
                    return;
                }
                toggleFollow();
            }
        });

        // The admin entry is shown only when the audio engine reports manage rights.
        if (AudioEngineManager.getInstance().canManage()) {
            adminButton.setVisibility(VISIBLE);
            adminButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.dismiss();
                    DMGT.showRoomUserSetting(getContext(), userModel);
                }
            });
        } else {
            adminButton.setVisibility(GONE);
        }

        // The guest becomes the only target, and false passes the select-all flag as off.
        ArrayList<LiveLinkModel> liveLinkModels = new ArrayList<>();
        liveLinkModels.add(liveLinkModel);
        presenter.updateTargets(false, liveLinkModels);
    }

    /**
     * Single-item changes clear select-all and then reuse the batch path; batch changes keep the
     * flag as it stands.
     */
    private MultiGiftSelectAdapter.SelectionListener itemCheckListener = new MultiGiftSelectAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SparseArray<LiveLinkModel> selLinkModels) {
            AppLogger.log("ClubSendGiftSelectView onItemCheckListener");

            ClubManager.getInstance().setSelectAll(false);
            selectAllText.setSelected(ClubManager.getInstance().isSelectAll());

            onBatchSelectionChanged(selLinkModels);
        }

        @Override
        public void onBatchSelectionChanged(SparseArray<LiveLinkModel> selLinkModels) {
            AppLogger.log("ClubSendGiftSelectView onSelectAllListener");
            // An empty or null set clears both the presenter targets and the stored selection.
            if (selLinkModels == null || selLinkModels.size() < 1) {
                AppLogger.log("ClubSendGiftSelectView onSelectAllListener selLinkModels is null");
                presenter.updateTargets(false, new ArrayList<LiveLinkModel>());
                ClubManager.getInstance().clearSelected();
                return;
            }

            // Stored so that later showLinkList calls can restore these picks.
            ClubManager.getInstance().setSelectedLinks(selLinkModels);

            ArrayList<LiveLinkModel> list = new ArrayList<>();
            int len = selLinkModels.size();
            // Walks by position through keyAt because SparseArray keys can have gaps; for example,
            // keys 0 and 5 yield a two-item list in ascending key order.
            for (int i = 0; i < len; ++i) {
                list.add(selLinkModels.get(selLinkModels.keyAt(i)));
            }
            presenter.updateTargets(ClubManager.getInstance().isSelectAll(), list);
        }
    };

    @Override
    public void showLinkList(LiveModel liveLinkModel, List<LiveLinkModel> linkList) {
        // Under select-all the adapter marks every item itself, so individual flags are set only
        // when select-all is off.
        boolean isSelectAll = ClubManager.getInstance().isSelectAll();
        if (!isSelectAll) {
            markSelectedLinks(linkList);
        }

        // The adapter is built on the first call and updated with the new room and links on later
        // ones.
        if (listAdapter == null) {
            listAdapter = new MultiGiftSelectAdapter(getContext(), liveLinkModel, linkList, itemCheckListener);
            giftRecycler.setAdapter(listAdapter);
        } else {
            listAdapter.updateLinks(liveLinkModel, linkList);
        }

        if(isSelectAll) {
            // Re-applies select-all to the refreshed adapter and the label.
            ClubManager.getInstance().setSelectAll(true);
            if (listAdapter != null) {
                listAdapter.selectAll(isSelectAll);
            }
            selectAllText.setSelected(isSelectAll);
        }

        // Link-list mode hides the guest header and shows the host section, the reverse of
        // showGuest.
        guestLayout.setVisibility(GONE);
        hostLayout.setVisibility(VISIBLE);
    }

    private void toggleFollow() {
        // Nothing happens unless checkLogin passes for the current user.
        if (!UserManager.getInstance().checkLogin(getContext())) {
            return;
        }

        if (userModel == null) {
            return;
        }

        LiveModel liveModel = RoomManager.ins().getCurrentLive();

        // The cached isFollowing decides the direction, so it depends on userRelationListener or a
        // previous toggle having set it.
        if (userModel.isFollowing) {
            UserInfoCtrl.getImpl().unfollowUser(userModel, new UserService.UserFollowCallback() {
                @Override
                public void onStart() {
                    // The button stays disabled while the request runs, which blocks a second
                    // toggle.
                    followButton.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean status) {
                    // A false status confirms the unfollow, and the button is re-enabled either
                    // way.
                    if (status == false) {
                        userModel.isFollowing = false;
                        updateFollowState(followButton, userModel.isFollowing);
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.unfollow_fail));
                    followButton.setEnabled(true);
                }
            });

            // Tracking is sent right after the request starts, not after its result, and only for
            // radio rooms. This branch sends "2" and the follow branch sends "1"; a missing
            // creator is sent as 0.
            if (RadioMixerMapper.isRadio(liveModel)) {
                LegacyTrackers.sendFollowActionNew(liveModel.creator != null ? liveModel.creator.id : 0, "2", liveModel.id, "radio", "user", "link");
            }
        } else {
            UserInfoCtrl.followUser(userModel, new UserService.UserFollowCallback() {
                @Override
                public void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean status) {
                    if (status) {
                        userModel.isFollowing = true;
                        updateFollowState(followButton, userModel.isFollowing);
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.follow_fail));
                    followButton.setEnabled(true);
                }
            });

            if (RadioMixerMapper.isRadio(liveModel)) {
                LegacyTrackers.sendFollowActionNew(liveModel.creator != null ? liveModel.creator.id : 0, "1", liveModel.id, "radio", "user", "link");
            }
        }
    }

    /**
     * Computes the new relation with ClipboardUtil from the flag, then redraws the button from it;
     * both callers pass followButton as tv.
     */
    private void updateFollowState(TextView tv, boolean flag) {
        if (userModel == null) {
            return;
        }

        userModel.relation = ClipboardUtil.updateRelation(tv, userModel.relation, flag);
        ClipboardUtil.showRelation(tv, userModel.relation);
    }

    private void markSelectedLinks(List<LiveLinkModel> linkList) {
        // Returns early when nothing is stored or the list is empty, and links without a user are
        // skipped.
        if (!ClubManager.getInstance().hasSelection()) {
            return;
        }

        if (CollectionUtils.isEmpty(linkList)) {
            return;
        }

        for (int i = 0, len = linkList.size(); i < len; ++i) {
            LiveLinkModel linkModel = linkList.get(i);
            if (linkModel == null || linkModel.user == null) {
                continue;
            }

            if (ClubManager.getInstance().isSelected(linkModel)) {
                // Only sets flags and never clears them, so a link keeps any true flag it already
                // carries.
                linkModel.isSelect = true;
            }
        }
    }

    @Override
    public void removeFromParent() {
        // Detaches only from a ViewGroup parent; with no parent it does nothing.
        if (this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
