/*
 * Bottom-sheet menu of moderation actions on one room member. The constructor picks which rows
 * appear by checking whether the current user is the room's creator or a manager, and it asks the
 * server whether the target is already muted. Clicks go through onClick, which re-reads the
 * current room, to helpers that call room, blacklist, mic or chat APIs and then close the sheet.
 * Blacklist outcomes are not shown here; they are posted as BlacklistChangeEvent codes on
 * EventBus: 0 and 1 for adding, 3 and 4 for removing. The mic row's action depends on the seat
 * index read at construction.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.model.MicRequestModel;
import com.quavatro.cyvozo.business.room.entity.ForbidListEntity;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.event.BlacklistChangeEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;

import de.greenrobot.event.EventBus;

public class RoomUserSettingDialog extends InkeBaseBottomSheetDialog implements View.OnClickListener {

    private Context context;
    private TextView reportOrForbidChatText;
    private TextView blackListText;
    private TextView setManageText;
    private TextView manageListText;
    private TextView cancelButton;

    private TextView forbidChatForManagerText;
    private View creatorOpContainer;
    private TextView blackKickPersonText;
    private TextView blackKickPersonRoomText;
    private View blackKickPersonRoomLayout;
    private TextView holdMicText;
    private TextView holdMicAdminText;

    private UserModel targetUser = null;
    /**
     * Fixed at construction. It picks the blacklist row's label and decides whether
     * toggleBlackList adds or removes, and no request result updates it.
     */
    private boolean blackListed = false;

    private UserModel roomCreator = null;
    private LiveModel currentLive = null;

    /**
     * The target's seat index as returned by ClubManager at construction. -1 is the default before
     * the lookup, and any value from 0 to 8 counts as seated for both the row label and
     * onHoldMicClick.
     */
    private int micPosition = -1;

    public RoomUserSettingDialog(Context context, UserModel targetUser) {
        this(context, targetUser, false);
    }

    public RoomUserSettingDialog(Context context, UserModel targetUser, boolean blackListed) {
        // The view fields used below must already be assigned by initView once super(context)
        // returns, or these setText and setVisibility calls would fail.
        super(context);
        this.context = context;
        this.targetUser = targetUser;
        this.blackListed = blackListed;

        //获取房间及主播
        currentLive = RoomManager.ins().currentLive;
        if (currentLive != null) {
            roomCreator = currentLive.creator;
        }

        // In the creator branch the creator container is shown, the manager-only rows are hidden,
        // and the manage row offers removal if the target is already a manager. If the current
        // user is neither creator nor manager, nothing is changed here and the layout defaults
        // apply.
        if (roomCreator != null && roomCreator.id == UserManager.getInstance().getUid()) {
            //房主
            reportOrForbidChatText.setText(ResourceUtils.getString(R.string.room_roomuser_forbidchat));
            if (AudioEngineManager.getInstance().isRoomManager(targetUser.id)) {
                setManageText.setText(ResourceUtils.getString(R.string.room_roomuser_delmanage));
            }
            forbidChatForManagerText.setVisibility(View.GONE);
            holdMicAdminText.setVisibility(View.GONE);
            creatorOpContainer.setVisibility(View.VISIBLE);
            // Only the creator sees the blacklist row relabelled and recoloured as a removal
            // action.
            if (blackListed) {
                blackListText.setText(R.string.black_list_remove);
                blackListText.setTextColor(getContext().getResources().getColor(R.color.inke_color_409));
            }
        } else if (AudioEngineManager.getInstance().isCurrentUserManager()) {
            //管理员
            forbidChatForManagerText.setVisibility(View.VISIBLE);
            holdMicAdminText.setVisibility(View.VISIBLE);
            creatorOpContainer.setVisibility(View.GONE);
        }

        if (AudioEngineManager.getInstance().isKickEnabled()) {
            // The kick entry goes inside the creator container when that container is visible;
            // otherwise the standalone room kick row and its layout are shown. Only one of the two
            // kick entries is made visible here.
            if (creatorOpContainer.getVisibility() == View.VISIBLE) {
                blackKickPersonText.setVisibility(View.VISIBLE);
            } else {
                blackKickPersonRoomText.setVisibility(View.VISIBLE);
                blackKickPersonRoomLayout.setVisibility(View.VISIBLE);
            }
        }

        micPosition = ClubManager.getInstance().getMicIndex(targetUser.id);
        // Example: a seat index of 3 picks the hang-up label, while -1 or 9 picks the other label.
        // Both mic rows get the same text.
        int textId = micPosition > -1 && micPosition <= 8 ? R.string.room_roomuser_holddwon_mic : R.string.room_roomuser_holdon_mic;
        holdMicText.setText(ResourceUtils.getString(textId));
        holdMicAdminText.setText(ResourceUtils.getString(textId));


        // The mute state arrives asynchronously. Until onSuccess finds the target's uid in
        // forbid_uids, isForbidden stays false and a click on either mute row takes the confirm
        // path. No request is made when there is no current room.
        if (currentLive != null) LiveNetManager.getForbidList(currentLive.id, new HttpCallback<HttpResponse<ForbidListEntity>>() {
            @Override
            public void onSuccess(HttpResponse<ForbidListEntity> response) {
                handleForbidList(response);
            }

            public void handleForbidList(HttpResponse<ForbidListEntity> response) {
                if (response == null || response.getResult() == null) return;

                Integer[] forbidUids = response.getResult().forbid_uids;

                if (forbidUids == null || forbidUids.length < 1) return;

                if (targetUser == null) return;

                // Each matching id sets the flag and switches both mute rows to the unmute label.
                // A missing or empty list returns early and leaves them unchanged.
                for (Integer id : forbidUids) {
                    if (id.intValue() == targetUser.id) {
                        isForbidden = true;
                        reportOrForbidChatText.setText(ResourceUtils.getString(R.string.room_roomuser_delforbidchat));
                        forbidChatForManagerText.setText(ResourceUtils.getString(R.string.room_roomuser_delforbidchat));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure is only logged, so the rows keep their mute labels and isForbidden
                // stays false.
                AppLogger.log("forbidList fail code:" + code + " msg:" + msg);
            }

        }).subscribe(new DefaultSubscriber<HttpResponse<ForbidListEntity>>("forbidList"));
    }

    @Override
    protected void initView() {
        // Each row registers this dialog as its click listener, so onClick can dispatch on the
        // view id.
        reportOrForbidChatText = findViewById(R.id.txt_reportorfbchat);
        reportOrForbidChatText.setOnClickListener(this);

        manageListText = findViewById(R.id.txt_managelist);
        manageListText.setOnClickListener(this);

        setManageText = findViewById(R.id.txt_setmanage);
        setManageText.setOnClickListener(this);

        blackListText = findViewById(R.id.txt_black_list);
        blackListText.setOnClickListener(this);

        // The cancel button's id comes from a different R class than the other rows, and onClick
        // matches it against that same class.
        cancelButton = findViewById(com.cyvozo.gift.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        forbidChatForManagerText = findViewById(R.id.txt_fbchat_4_manager);
        forbidChatForManagerText.setOnClickListener(this);

        creatorOpContainer = findViewById(R.id.creator_op_container);

        blackKickPersonText = findViewById(R.id.txt_black_kick_person);
        blackKickPersonText.setOnClickListener(this);

        blackKickPersonRoomText = findViewById(R.id.txt_black_kick_person_room);
        blackKickPersonRoomText.setOnClickListener(this);

        blackKickPersonRoomLayout = findViewById(R.id.lay_black_kick_person_room);

        holdMicText = findViewById(R.id.txt_holdMic);
        holdMicText.setOnClickListener(this);

        holdMicAdminText = findViewById(R.id.txt_holdMic_admin);
        holdMicAdminText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_roomuser_setting;
    }

    @Override
    public void onClick(View view) {
        //获取房间及主播
        currentLive = RoomManager.ins().currentLive;
        if (currentLive != null) {
            roomCreator = currentLive.creator;
        }

        switch (view.getId()) {
            case com.cyvozo.gift.R.id.btn_cancel:
                dismiss();
                break;
            case R.id.txt_setmanage:
                setManage(currentLive);
                break;
            case R.id.txt_black_list:
                toggleBlackList(currentLive);
                break;
            case R.id.txt_managelist:
                showAdminList(roomCreator);
                break;
            case R.id.txt_reportorfbchat:
            case R.id.txt_fbchat_4_manager:
                if (isForbidden) {
                    cancelForbidChat();
                } else {
                    confirmForbidChat();
                }
                break;
            case R.id.txt_black_kick_person:
            case R.id.txt_black_kick_person_room:
                showKickDialog();
                break;
            case R.id.txt_holdMic:
            case R.id.txt_holdMic_admin:
                onHoldMicClick();
                break;
            // Any id not listed above just closes the sheet.
            default:
                dismiss();
                break;
        }
    }

    /**
     * 设置房管
     */
    private void setManage(LiveModel live) {
        // The target's manager status at click time decides between removal and addition,
        // regardless of the label set in the constructor.
        if (AudioEngineManager.getInstance().isRoomManager(targetUser.id)) {
            AudioEngineManager.getInstance().removeRoomManager(targetUser.id, live.id);
        } else {
            AudioEngineManager.getInstance().addRoomManager(context, targetUser.id, live.id);
        }
        dismiss();
    }

    /**
     * 显示管理员列表
     */
    private void showAdminList(UserModel roomCreator) {
        // Only the creator opens the manager list, but the sheet closes for everyone.
        if (roomCreator != null && roomCreator.id == UserManager.getInstance().getUid()) {
            new AdminListDialog(context).show();
        }
        dismiss();
    }

    /**
     * 拉黑/解拉黑
     */
    private HttpCallback addBlackListCallback = new HttpCallback<HttpResponse<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse<BaseModel> baseModelHttpResponse) {
            handleResponse(baseModelHttpResponse);
        }

        // Success needs a non-null result with dm_error 0. Then, on the IO executor, code 0 is
        // posted and the target is removed through FollowManager. A null response or a nonzero
        // dm_error posts nothing, unlike onFail, which posts code 1.
        public void handleResponse(HttpResponse<BaseModel> response) {
            if (response == null) return;
            BaseModel baseModel = response.getResult();

            if (baseModel != null && baseModel.dm_error == 0) {
                RxExecutors.Io.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (targetUser != null) {
                            EventBus.getDefault().post(new BlacklistChangeEvent(0, targetUser.id));
                            FollowManager.getInstance().removeFollow(targetUser.id);
                        }
                    }
                });
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            // Code 1 is the failure signal that MyRoomUserInfoDialog turns into a retry toast.
            EventBus.getDefault().post(new BlacklistChangeEvent(1, targetUser.id));
        }
    };

    private HttpCallback removeBlackListCallback = new HttpCallback<HttpResponse<BaseModel>>() {

        @Override
        public void onSuccess(HttpResponse<BaseModel> response) {
            handleResponse(response);
        }

        // This mirrors the add callback: code 3 is posted only for a non-null result with dm_error
        // 0, and nothing is posted otherwise.
        public void handleResponse(HttpResponse<BaseModel> response) {
            if (response == null) return;
            BaseModel baseModel = response.getResult();
            if (baseModel != null && baseModel.dm_error == 0) {
                EventBus.getDefault().post(new BlacklistChangeEvent(3, targetUser.id));
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            // Code 4 reports a failed removal.
            EventBus.getDefault().post(new BlacklistChangeEvent(4, targetUser.id));
        }
    };

    private void toggleBlackList(LiveModel currentLive) {
        // Adding passes the live id, or null when there is no room, while removal passes no live
        // id. The sheet closes at once, before the request finishes, so the outcome is reported
        // only through the callbacks.
        if (blackListed) {
            ServiceCenter.getService(BlacklistService.class).removeFromBlacklist(getContext(), targetUser.id, removeBlackListCallback);
        } else {
            ServiceCenter.getService(BlacklistService.class).addToBlacklist(getContext(), targetUser.id, currentLive == null ? null : currentLive.id, addBlackListCallback, "1284");
        }

        dismiss();
    }

    /**
     * 禁言
     */
    private boolean isForbidden = false;

    /**
     * The sheet is dismissed as soon as the alert is shown, and forbidChat runs only from the
     * alert's confirm button.
     */
    private void confirmForbidChat() {
        DialogHelper.showAlertDialog(context, context.getString(R.string.global_tip), context.getString(R.string.forbit_hint),
                context.getResources().getString(R.string.global_cancel), context.getResources().getString(R.string.confirm),
                new InkeAlertDialog.AlertDialogListener() {
                    @Override
                    public void onCancel(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeAlertDialog dialog) {
                        RoomGiftApi.forbidChat(targetUser.id);
                        dialog.dismiss();
                    }
                });
        dismiss();
    }

    private void cancelForbidChat() {
        // Unmuting runs at once with no confirmation step.
        RoomGiftApi.cancelForbidChat(targetUser.id);
        dismiss();
    }

    /**
     * 踢人
     */
    private void showKickDialog() {
        InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(getContext());
        dialog.setContent(ResourceUtils.getString(R.string.kick_person_confirm_dialog));
        dialog.setLeftButtonText(ResourceUtils.getString(R.string.global_cancel));
        dialog.setRightButtonText(ResourceUtils.getString(R.string.confirm));
        dialog.updateView();

        dialog.setOnBtnClickListener(new InkeDialogTwoButton.DialogButtonListener() {
            @Override
            public void onRightClick(InkeDialogTwoButton dialog) {
                // The room is checked again at confirm time because the alert can outlive the room
                // that was current when it opened. The current user's uid is sent along with the
                // target and room ids.
                if (RoomManager.ins().currentLive != null && targetUser != null) {
                    RoomGiftApi.kickUser(targetUser.id, RoomManager.ins().currentLive.id, UserManager.getInstance().getUid());
                }
                dialog.dismiss();
            }

            @Override
            public void onLeftClick(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

        dismiss();
    }

    private void onHoldMicClick() {
        if (targetUser == null) return;

        // This uses the same 0 to 8 range as the constructor's label, so the action matches the
        // text shown. Seated members go through a confirmation; anyone else gets an immediate
        // operateMic with -1.
        if (micPosition > -1 && micPosition <= 8) {
            showCutLinkDialog();
        } else {
            offMic();
        }
    }

    private void showCutLinkDialog() {
        // The message names the target by nick, or uses a fixed word instead when the target is
        // the current user.
        DialogHelper.showTwoButtonDialog(getContext(), ResourceUtils.getString(R.string.audio_cut_link_title),
                "您将挂断与".concat(UserManager.getInstance().getUid() == targetUser.id ? "主播" : targetUser.nick).concat("的连麦"),
                ResourceUtils.getString(R.string.audio_cut_link_cancel),
                ResourceUtils.getString(R.string.audio_cut_link_cut),
                new InkeDialogTwoButton.DialogButtonListener() {
                    @Override
                    public void onLeftClick(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        // The stored seat index is passed, so the operation targets the seat the
                        // member held when the sheet opened.
                        new MicRequestModel().operateMic(targetUser.id, ClubManager.getInstance().getRoomMode(), micPosition);
                        RoomUserSettingDialog.this.dismiss();
                    }
                });
    }

    private void offMic() {
        // -1 is passed instead of a seat index, and the sheet closes right after the request is
        // sent.
        new MicRequestModel().operateMic(targetUser.id, ClubManager.getInstance().getRoomMode(), -1);
        RoomUserSettingDialog.this.dismiss();
    }
}
