/*
 * Drives the create-room flow for a screen. It checks the login and the room-creation permission,
 * then asks a LiveCreator to create the room. It turns each outcome the creator reports into view
 * calls: loading, toast, error, success, or a dialog sending the user to phone binding or
 * real-name verification. One callback object, built along with the presenter, serves every
 * request, and every callback does nothing if the view is null.
 */
package com.quavatro.cyvozo.createroom;

import android.content.Context;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class CreateLivePresenter {
    private FromEntity fromEntity;
    /**
     * The creator is always a LiveCreatorImpl made here. The constructor offers no way to pass in
     * another one.
     */
    private LiveCreator creator = new LiveCreatorImpl();
    private CreateLiveView view;

    public CreateLivePresenter(CreateLiveView view, FromEntity fromEntity) {
        this.view = view;
        this.fromEntity = fromEntity;
    }

    /**
     * When checkLogin returns false the method stops without showing loading or sending any
     * request.
     */
    public void tryCreateLive() {
        if (!UserManager.getInstance().checkLogin(GlobalContext.getCurrentContext())) {
            return;
        }

        // Creation goes on if any one of three conditions holds: creation is enabled, creation is
        // allowed, or the request came from the share entry. It stops silently only when all three
        // fail.
        if (!ClubManager.getInstance().isCreateEnabled() && !ClubManager.getInstance().isCreateAllowed()
                && !fromEntity.equals(FromRegistry.INSTANCE.getShare())) {
            return;
        }
        // onStart is called here rather than by the creator, so loading appears before the network
        // request is issued.
        createCallback.onStart();
        creator.createLive(createCallback, fromEntity);
    }

    /**
     * This field is set when the presenter is constructed, before tryCreateLive can run. The
     * creator calls onFinish before onSuccess, and after error, toast or dialog callbacks, so
     * loading is hidden in every outcome.
     */
    private final LiveCreatorImpl.CreateLiveCallback createCallback = new LiveCreatorImpl.CreateLiveCallback() {
        @Override
        public void onStart() {
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void onErrorMessage(String msg) {
            if (view != null) {
                view.showToast(msg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            if (view != null) {
                view.showError(errCode, errMsg);
            }
        }

        @Override
        public void onSuccess(LiveModel result, FromEntity fromEntity) {
            if (view != null) {
                // The fromEntity passed to the view is the one echoed back by the creator, which
                // is the one this presenter sent.
                view.showLiveCreated(result, fromEntity);
            }
        }

        @Override
        public void onNeedBindPhone() {
            if (view == null) {
                return;
            }
            // Both a missing view and a missing context skip the dialog, so the user gets no
            // prompt in either case.
            final Context context = view.getContext();
            if (context == null) {
                return;
            }
            DialogHelper.showAlert(context, "提示", "绑定手机后才能开房间哦",
                    "取消", "绑定", -1, context.getResources().getColor(R.color.inke_color_1),
                    new InkeAlertDialog.AlertDialogListener() {
                        @Override
                        public void onCancel(InkeAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeAlertDialog dialog) {
                            // The confirm button opens phone binding through LoginService with the
                            // tag "CREATE_ROOM_PHONE_BIND", then dismisses the dialog. Creation is
                            // not retried afterwards.
                            ServiceCenter.getService(LoginService.class).gotoBindPhone(context, "CREATE_ROOM_PHONE_BIND");
                            dialog.dismiss();
                        }
                    });
        }

        @Override
        public void onNeedRealName() {
            if (view == null) {
                return;
            }
            final Context context = view.getContext();
            if (context == null) {
                return;
            }
            DialogHelper.showAlert(context, "提示", "实名认证后才能开房间哦",
                    "取消", "立即认证", -1, context.getResources().getColor(R.color.inke_color_1),
                    new InkeAlertDialog.AlertDialogListener() {
                        @Override
                        public void onCancel(InkeAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeAlertDialog dialog) {
                            // Confirming opens the real-name certification page. Here too the room
                            // is not created again once certification ends.
                            DMGT.gotoRealNameCertificate(context);
                            dialog.dismiss();
                        }
                    });
        }
    };
}
