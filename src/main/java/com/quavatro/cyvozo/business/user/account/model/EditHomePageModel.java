/*
 * Backs the home-page edit screen. It sends profile edits and a user-info request through
 * UserInfoCtrl, then routes the replies to the presenter's view, toasts, UserManager and
 * EventCenter. Each update method starts its own request by subscribing, while getUserInfo hands
 * its Observable back to the caller. Two callback fields hold the reply handling. Both reach the
 * view only through getView, which yields null once the presenter or its view is gone, so every
 * view call is guarded.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.account.presenter.EditHomePagePresenter;
import com.quavatro.cyvozo.business.user.account.ui.UserInfoView;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class EditHomePageModel implements IEditHomePageModel {
    private static final String TAG = "a";
    private UserModel mUser = null;
    private EditHomePagePresenter mPresenter = null;

    public EditHomePageModel(EditHomePagePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    private HttpCallback<HttpResponse<UserModifyResult>> updateNickCallback = new HttpCallback<HttpResponse<UserModifyResult>>() {
        @Override
        public void onSuccess(HttpResponse<UserModifyResult> httpResponse) {
            // A missing response and a missing payload both count as failure. Either one ends with
            // the generic failure toast, and no event is sent.
            if (httpResponse == null) {
                ToastDispatcher.show(ResourceUtils.getString(R.string.operation_failure));
                return;
            }
            UserModifyResult result = httpResponse.getData();
            if (result == null) {
                ToastDispatcher.show(ResourceUtils.getString(R.string.operation_failure));
                return;
            }
            // The returned user replaces the one held by UserManager before event 50103 goes out.
            if (result.getUser() != null) {
                UserManager.getInstance().updateUser(result.getUser());
            }
            // Sent whenever the payload exists, even when it carried no user, so listeners cannot
            // rely on UserManager having changed.
            EventCenter.getInstance().sendEvent(50103, 1, 0, null);
        }

        @Override
        public void onFail(int code, String msg) {
            // The four known codes show their message on the view, and nothing is shown if the
            // view is gone. Any other code falls to a toast, which appears whether or not a view
            // exists.
            switch (code) {
                case 403:
                    if (getView() != null) {
                        getView().showMessage(ResourceUtils.getString(R.string.userhome_nickname_format_error));
                    }
                    break;
                case 1405:
                    // the server's own message is shown as is
                    if (getView() != null) {
                        getView().showMessage(msg);
                    }
                    break;
                case 982:
                    if (getView() != null) {
                        getView().showMessage(ResourceUtils.getString(R.string.userhome_input_maxcount_tip3));
                    }
                    break;
                case 1401:
                    if (getView() != null) {
                        getView().showMessage(ResourceUtils.getString(R.string.userhome_nickname_exists));
                    }
                    break;
                default:
                    // Fallback chain: the server message, then the ErrorMessages text for the
                    // code, then the generic failure text. For example, code 500 with an empty msg
                    // and no ErrorMessages text for 500 ends as the operation_failure toast.
                    if (TextUtils.isEmpty(msg)) {
                        msg = ErrorMessages.getErrorMessage(code);
                        if (StringUtils.isEmpty(msg)) {
                            msg = ResourceUtils.getString(R.string.operation_failure);
                        }
                    }
                    ToastDispatcher.show(msg);
                    break;
            }
        }
    };

    /**
     * Pushes the fetched user to the view only when the response, payload and user are all
     * present. A failure changes nothing on screen.
     */
    private HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserResultModel> httpResponse) {
            if (httpResponse != null && httpResponse.getData() != null && httpResponse.getData().user != null) {
                UserResultModel resultModel = httpResponse.getData();
                if (getView() != null) {
                    getView().setData(resultModel.user);
                }
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {

        }
    };

    @Override
    public void updateUserNickName(String nickName) {
        // Only the nickname carries a value; every other argument is -1 or null. The reply goes to
        // updateNickCallback.
        UserInfoCtrl.updateUserProfile(updateNickCallback, nickName, -1, null, -1, null, null, null, null, null, null).subscribe();
    }

    @Override
    public void updateUserProfession(String profession) {
        // Unlike the nickname update, no callback from this class is passed, so this class shows
        // nothing for the reply.
        UserInfoCtrl.updateUserProfile(null, -1, profession, -1, null, null, null, null, null, null).subscribe();

    }

    @Override
    public void updateUserDescription(String description) {
        // Same call shape as the profession update, with the description placed in a different
        // argument slot.
        UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, description, null, null, null).subscribe();

    }

    @Override
    public Observable<HttpResponse<UserResultModel>> getUserInfo() {
        // Asks about the user currently held by UserManager. The callback pushes the result to
        // the view.
        return UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid());
    }

    @Override
    public UserModel getUser() {
        return mUser;
    }

    /**
     * Returns null instead of throwing when the presenter or its view is missing. Callers check
     * each time, because the view can go away between replies.
     */
    private UserInfoView getView() {
        if (mPresenter != null && mPresenter.getView() != null) {
            return mPresenter.getView();
        }
        return null;
    }
}
