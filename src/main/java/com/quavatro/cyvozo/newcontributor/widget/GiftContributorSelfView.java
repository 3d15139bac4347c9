/*
 * Shows the viewer's own entry on a gift contributor board, along with two switches: one hides
 * this user's contribution and the other is the host's hide-all-rankings switch. setData fills the
 * avatar, nick, tags, contribution value and rank from the list model, and it sets the states of
 * both switches. Tapping a switch sends a request through ContributeListCtrl. The hide callback
 * updates hideStatus and the avatar views, and it notifies ContributorShareHelper listeners.
 * setData must run with a usable board before any dialog is confirmed, because the dialog
 * listeners read boardInfo. The view's context must be an Activity for the rush button to work.
 */
package com.quavatro.cyvozo.newcontributor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.view.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.business.room.ui.event.RoomGiftEvent;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.event.RefreshContributionEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionHide;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionRush;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.account.contribution.list.ContributeListCtrl;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorBoardModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.HideContributionModel;
import com.quavatro.cyvozo.newcontributor.ContributorTracker;
import com.quavatro.cyvozo.newcontributor.share.ContributorShareHelper;
import com.quavatro.cyvozo.newcontributor.state.ContributorMarker;
import de.greenrobot.event.EventBus;

public class GiftContributorSelfView extends CyvoZoBaseView {
    private ContributorClickListener clickListener;
    private TextView hideTitle;

    private SimpleDraweeView portraitView;
    private ImageView secretIcon;
    private LinearLayout flowLayout;
    private TextView nameSeizeText;
    private TextView usernameText;
    private ImageView genderHeartIcon;
    private TextView tipText;
    private TextView singleText;
    private TextView rankText;
    private TextView coinCountText;
    private View surferRankView;
    private ImageView hideSwitchIcon;

    private InkeDialogTwoButton twoButtonDialog;
    private InkeDialogOneButton oneButtonDialog;
    private String from;
    private int type;
    /**
     * Mirrors the server's hide button code (-2, -1, 0 or 1, see updateHideSwitch); -1 means the
     * hide switch does nothing until setData or a hide response sets it.
     */
    private int hideStatus = -1;
    private RelativeLayout hideContentLayout;
    private View myInfoLayout;
    /**
     * Time of the last tap on the hide switch, in epoch milliseconds; isDoubleClick reads and
     * rewrites it.
     */
    private long lastClickTime = 0;
    private int userId;
    /**
     * 0 means the host hide-all switch is off and 1 means it is on; only setHostSwitchState writes
     * it.
     */
    private int hostSwitchState = 0;
    private View hostRankLayout;
    private ImageView hostRankSwitch;
    private GiftContributorBoardModel boardInfo;

    public GiftContributorSelfView(Context context) {
        super(context);
        initViews(context);
    }

    public void setClickListener(ContributorClickListener listener) {
        this.clickListener = listener;
    }

    private void initViews(Context context) {
        setContentView(R.layout.gift_contributor_new_self);
        hideTitle = findViewById(R.id.host_hide_title);
        nameSeizeText = findViewById(R.id.gift_contributor_self_name_seize_tv);
        secretIcon = findViewById(R.id.gift_new_contributor_self_secret_iv);
        rankText = findViewById(R.id.cell_gift_contributor_new_rank_tv);
        coinCountText = findViewById(R.id.txt_coin_count);
        genderHeartIcon = findViewById(R.id.iv_gender_heart);
        portraitView = findViewById(R.id.user_portrait);
        usernameText = findViewById(R.id.tv_username);

        hideContentLayout = findViewById(R.id.news_room_contributor_dialog_hide_content_switch_rlyt);
        tipText = findViewById(R.id.cell_gift_contributor_new_tip_tv);
        singleText = findViewById(R.id.gift_contributor_single_tv);
        hideSwitchIcon = findViewById(R.id.news_room_contributor_dialog_hide_content_switch);
        // Hide switch taps go through the 500 ms debounce, then dispatch on the current hideStatus
        // rather than on the icon's selected state.
        hideSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDoubleClick()) {
                    return;
                }

                handleHideAction(hideStatus);
            }
        });


        // A tap anywhere on the view passes the current board to the listener; boardInfo is still
        // null if setData has not yet found a board.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClicked(boardInfo);
                }
            }
        });

        hostRankLayout = findViewById(R.id.host_rank_operation_layout);
        hostRankSwitch = findViewById(R.id.host_rank_operation_image);
        hostRankSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host switch updates its own state and the listener before the request is
                // sent, so the UI flips at once whatever the server answers.
                if (!ClickUtils.canClick(v)) {
                    return;
                }

                if (hostSwitchState == 0) {
                    setHostSwitchState(1);
                    if (clickListener != null) {
                        clickListener.onSwitchChanged(1);
                    }
                    // Sends "add" to turn hiding on and an empty string to turn it off; count
                    // listeners hear 1 or 0 only when the request succeeds.
                    ContributeListCtrl.hideAllRankList(new HttpCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {

                            ToastDispatcher.show("");
                            ContributorShareHelper.notifyCountListeners(1);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            ToastDispatcher.show("");
                        }
                    }, "add").subscribe();
                } else {
                    setHostSwitchState(0);
                    if (clickListener != null) {
                        clickListener.onSwitchChanged(0);
                    }
                    ContributeListCtrl.hideAllRankList(new HttpCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            ContributorShareHelper.notifyCountListeners(0);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            ToastDispatcher.show("");
                        }
                    }, "").subscribe();
                }

                trackHide();
            }
        });

        myInfoLayout = findViewById(R.id.my_info_layout);
        surferRankView = findViewById(R.id.surfer_rank);
        surferRankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 also posts ContributorMarker first; every tap then posts the refresh and
                // room gift events, tracks the tap and closes the hosting Activity, so the context
                // must be an Activity or the cast throws.
                if (type == 4) {

                    EventBus.getDefault().post(new ContributorMarker());
                }
                EventBus.getDefault().post(new RefreshContributionEvent());
                EventBus.getDefault().post(new RoomGiftEvent());
                trackRush();
                ((Activity)getContext()).finish();
            }
        });
        flowLayout = findViewById(R.id.flowlayout);
    }

    private void trackHide() {
        TrackGiftContributionHide trackHide = new TrackGiftContributionHide();
        Trackers.getInstance().sendTrackData(trackHide);
    }

    private void trackRush() {
        TrackGiftContributionRush trackGiftContributionRush = new TrackGiftContributionRush();
        Trackers.getInstance().sendTrackData(trackGiftContributionRush);
    }

    public void setFrom(String s) {
        this.from = s;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any state other than 1 is drawn as off, so the field and the icon can disagree only for
     * values outside 0 and 1.
     */
    public void setHostSwitchState(int state) {
        hostSwitchState = state;
        if (state == 1) {
            hostRankSwitch.setImageResource(R.drawable.gift_new_contributor_switch_on);
            hideTitle.setText("");
        } else {
            hostRankSwitch.setImageResource(R.drawable.gift_new_contributor_switch_off);
            hideTitle.setText("");
        }
    }

    /**
     * The state passed is always hideStatus. A code of 0 asks for confirmation first. A code of 1
     * sends the request at once with isHide 0, because state is 1 in that branch. A code of -1, or
     * any other value, does nothing.
     */
    private void handleHideAction(int state) {
        switch (state) {
            case -2: //--无权限
                showNoPermissionDialog();
                break;
            case -1: //--不显示
                break;
            case 0: //--可隐藏
                showHideConfirmDialog(state);
                break;
            case 1: //--取消隐藏
                int isHide = state == 0 ? 1 : 0;
                ContributeListCtrl.hideContribution(new HideContributionCallback(), "" + userId, "" + isHide).subscribe();
                ContributorTracker.trackMystery("", "");
                break;
        }
    }

    private void showNoPermissionDialog() {
        // The dialog is built and filled once and reused; the listener is set again on every show,
        // which is harmless because it only dismisses.
        if (oneButtonDialog == null) {
            oneButtonDialog = InkeDialogOneButton.create(getContext());
            oneButtonDialog.setup();
            oneButtonDialog.setContent(ResourceUtils.getString(R.string.hide_contribution_tip_no_permission));
            oneButtonDialog.setConfirmText(ResourceUtils.getString(R.string.confirm));
        }

        oneButtonDialog.show();
        oneButtonDialog.setCancelable(false);
        oneButtonDialog.setCanceledOnTouchOutside(false);
        oneButtonDialog.setOnConfirmListener(new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {

                dialog.dismiss();
            }
        });
    }

    /**
     * The two-button dialog is created once. Its content text and click listener are replaced on
     * every call, so currentState is captured fresh for each showing.
     */
    private void showHideConfirmDialog(final int currentState) {
        if (twoButtonDialog == null) {
            twoButtonDialog = InkeDialogTwoButton.create(getContext());
            twoButtonDialog.setup();
        }

        if (currentState == 0) {
            twoButtonDialog.setContent(ResourceUtils.getString(R.string.hide_contribution_tip));
        } else {
            twoButtonDialog.setContent(ResourceUtils.getString(R.string.new_hide_contribution_tip_cancel));
        }

        twoButtonDialog.setCancelText(ResourceUtils.getString(R.string.nearby_select_see_cancle));
        twoButtonDialog.setConfirmText(ResourceUtils.getString(R.string.confirm));

        twoButtonDialog.setOnBtnClickListener(new InkeDialogTwoButton.OnBtnClickListener() {
            @Override
            public void onConfirmClick(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                if (currentState == 0 || currentState == 1) {
                    // Maps 0 to isHide 1 and 1 to isHide 0; the callback later compares the
                    // server's status against hideStatus.
                    int isHide = currentState == 0 ? 1 : 0;
                    ContributeListCtrl.hideContribution(new HideContributionCallback(), "" + userId, "" + isHide).subscribe();
                }
                // Both buttons read boardInfo, so the dialog must only be reached after setData
                // has set a non-null board.
                if (boardInfo.getHide() == 1) {
                    ContributorTracker.trackMystery("", "");
                } else {
                    ContributorTracker.trackMystery("", "");
                }
            }

            @Override
            public void onCancelClick(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                if (boardInfo.getHide() == 1) {
                    ContributorTracker.trackMystery("", "");
                } else {
                    ContributorTracker.trackMystery("", "");
                }
            }
        });

        twoButtonDialog.show();
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the code in hideStatus and changes only the switch icon's selected and enabled flags;
     * the avatar views are changed separately by showHiddenState and showVisibleState.
     */
    private void updateHideSwitch(int hide) {
        /*
            0默认可隐藏,
            1默认不隐藏,
            -1不显示
            -2无权限
         */

        hideStatus = hide;
        switch (hide) {
            case -1: //--不显示
                // Nothing in this view makes the layout visible again, so a later code of 0 or 1
                // leaves it hidden.
                hideContentLayout.setVisibility(View.GONE);
                break;
            case 0:
                hideSwitchIcon.setSelected(false);
                hideSwitchIcon.setEnabled(true);
                break;
            case 1:
                hideSwitchIcon.setSelected(true);
                hideSwitchIcon.setEnabled(true);
                break;
            case -2: //--无权限
                // The enabled flag is left as it was, so the switch stays tappable and taps reach
                // handleHideAction, which then shows the no-permission dialog.
                hideSwitchIcon.setSelected(false);
                break;
        }
    }

    /**
     * userId is stored before the null checks, so a hide request made later still uses it even
     * when the model, board or user is missing. On those early returns, the views keep whatever
     * they showed before.
     */
    public void setData(boolean showHide, final GiftContributorListModel model, int userId, boolean hostRank) {
        this.userId = userId;
        if (model == null) {
            return;
        }
        boardInfo = model.my_board_info;
        if (boardInfo == null) {
            return;
        }

        UserModel u = boardInfo.getUser();

        if (u == null) {
            return;
        }

        setPortrait(u.getPortrait(), 50, 50);

        setUserName(u.nick, u.id);

        coinCountText.setText(MakeFriendLoveValueListDialog.formatLoveValue(boardInfo.getContribution()));

        // Gender 1 gets the blue heart; every other value, including unknown, gets the red one.
        if (u.gender == 1) {
            genderHeartIcon.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            genderHeartIcon.setBackgroundResource(R.drawable.make_friend_link_heart_red);
        }

        ClipboardUtil.showVerifyTags(u.getSelectedVerifyList(), flowLayout, u.level, -1, u.gender, 15);
        // A rank of -1 marks an unranked user: the tip and single texts are shown and the coin
        // text is blanked but left visible.
        if (boardInfo.getRank() != -1) {
            tipText.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            singleText.setVisibility(View.GONE);
            coinCountText.setVisibility(View.VISIBLE);
            // Rank is zero-based. A rank of 0 displays "1", and 41 displays "42". From 999 up, a
            // fixed "more" string replaces the number.
            if (boardInfo.getRank() >= 999) {
                rankText.setText(getResources().getString(R.string.new_room_contributor_self_more));
            } else {
                rankText.setText("" + (boardInfo.getRank() + 1));
            }
        } else {
            tipText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            singleText.setVisibility(View.VISIBLE);
            coinCountText.setText("");
        }

        // The hide switch is refreshed only when the caller asks for it; otherwise hideStatus
        // keeps its previous value, starting at -1.
        if (showHide) {
            hideStatus = model.button;
            updateHideSwitch(hideStatus);
        }

        // open_all is passed through unchanged, so any value other than 1 renders the host switch
        // as off.
        if (hostRank) {
            setHostSwitchState(model.open_all);
        }
    }

    public void setSurferRankVisible(boolean visible) {
        if (visible) {
            surferRankView.setVisibility(VISIBLE);
        } else {
            surferRankView.setVisibility(GONE);
        }
    }

    private void setUserName(String userName, int id) {
        usernameText.setText(ClipboardUtil.formatNick(userName, id));
    }

    private void setPortrait(String portraitUrl, int width, int height) {
        portraitView.setImageURI(portraitUrl);
    }

    public interface RankUpdateListener {
        void onRankUpdated(boolean isFriend, final int rank);
    }

    public interface SwitchStateHolder {
        int getState();

        void setState(int state);
    }

    /**
     * onSwitchChanged receives 1 or 0 from the host switch; onItemClicked receives the current
     * board, which may be null.
     */
    public interface ContributorClickListener {
        void onSwitchChanged(int state);

        void onItemClicked(GiftContributorBoardModel userBoard);
    }

    /**
     * Every tap resets lastClickTime, including ones rejected as double clicks, so each tap is
     * measured only against the one before it. With taps at 1000, 1300 and 1700 ms, the second and
     * third are both rejected, because each gap is under 500 ms.
     */
    private boolean isDoubleClick() {
        // 两次点击按钮之间的点击间隔不能少于500毫秒
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            flag = true;
            lastClickTime = currentTime;
        } else {
            flag = false;
            lastClickTime = currentTime;
        }
        return flag;
    }

    /**
     * Shared by the immediate branch in handleHideAction and the confirm button; both send the
     * same request type.
     */
    private class HideContributionCallback implements HttpCallback {

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // Assumes the response is an HttpResponse carrying HideContributionModel; any other
            // type fails the cast.
            onHideResponse((HttpResponse<HideContributionModel>) baseResponse);
        }

        public void onHideResponse(HttpResponse<HideContributionModel> resp) {
            // A null response or null data is ignored silently, so the inner null check never
            // fires.
            if (resp != null && resp.getData() != null) {
                HideContributionModel data = resp.getData();
                if (data == null) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.login_operfail_retry));
                    return;
                }
                int status = data.getStatus();
                // A status equal to the current hideStatus counts as no change and shows the retry
                // toast. A new status updates the switch and the avatar views, and it tells item
                // listeners about this user's uid. Status 1 pairs the "on" state with false for
                // listeners, and status 0 pairs the "off" state with true.
                if (status != hideStatus) {
                    updateHideSwitch(status);
                    if (status == 1) {
                        showVisibleState();
                        ContributorShareHelper.notifyItemListeners(false, boardInfo.getUid());
                        ToastDispatcher.show(ResourceUtils.getString(R.string.new_hide_contribution_success));
                    } else if (status == 0) {
                        showHiddenState();
                        ContributorShareHelper.notifyItemListeners(true, boardInfo.getUid());
                        ToastDispatcher.show(ResourceUtils.getString(R.string.new_hide_contribution_cancel_success));
                    }
                } else {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.login_operfail_retry));
                }
            }
        }

        @Override
        public void onFail(int i, String s) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.login_operfail_retry));
        }
    }

    /**
     * Shows the real name and portrait, hides the secret icon and tags the switch false;
     * showVisibleState does the reverse with tag true.
     */
    private void showHiddenState() {
        hideSwitchIcon.setImageResource(R.drawable.gift_new_contributor_switch_off);
        hideSwitchIcon.setTag(false);
        secretIcon.setVisibility(GONE);
        usernameText.setVisibility(VISIBLE);
        nameSeizeText.setVisibility(GONE);
        portraitView.setVisibility(VISIBLE);
    }

    private void showVisibleState() {
        hideSwitchIcon.setImageResource(R.drawable.gift_new_contributor_switch_on);
        hideSwitchIcon.setTag(true);
        secretIcon.setVisibility(VISIBLE);
        usernameText.setVisibility(GONE);
        nameSeizeText.setVisibility(VISIBLE);
        portraitView.setVisibility(GONE);
    }
}
