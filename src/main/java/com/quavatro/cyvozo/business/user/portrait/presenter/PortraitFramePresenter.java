/*
 * Connects the head-frame screen to UserFrameModelImpl: loadFrames fetches the available frames
 * for the view, and setHeadFrame saves one frame as the user's choice. Each call subscribes an
 * anonymous Action1 that branches on response.isSuccess. On load, only a successful response
 * reaches the view. A save reports success, or failure for two specific error codes, back through
 * onLoadFinished. A successful save also rewrites head_frame_url on the cached user model and
 * dispatches event 50103 through EventCenter.
 */
package com.quavatro.cyvozo.business.user.portrait.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.user.portrait.PortraitCallback;
import com.quavatro.cyvozo.business.user.portrait.model.UserFrameModelImpl;
import com.quavatro.cyvozo.business.user.portrait.model.result.GetFramesResult;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.functions.Action1;

public class PortraitFramePresenter {
    private UserFrameModelImpl frameModel;
    private PortraitCallback.HeadFrameCallback view;

    public PortraitFramePresenter(PortraitCallback.HeadFrameCallback view) {
        this.frameModel = new UserFrameModelImpl();
        this.view = view;
    }

    public void loadFrames() {
        this.frameModel.getFrames()
                .subscribe(new Action1<HttpResponse<GetFramesResult>>() {
                    @Override
                    public void call(HttpResponse<GetFramesResult> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse<GetFramesResult> response) {
                        // On failure the view is not called, so its current list stays as it was
                        // and only a retry toast appears.
                        if (response.isSuccess) {
                            handleSuccess(response);
                        } else {
                            showNetworkError();
                        }
                    }

                    private void showNetworkError() {
                        ToastDispatcher.show("网络不稳定，请重试");
                    }

                    private void handleSuccess(HttpResponse<GetFramesResult> response) {
                        // A successful response with no result entity is dropped silently.
                        // result.head_frame itself may still be null or empty and is passed on as
                        // it is, and the view handles that case.
                        if (response != null && response.getResultEntity() != null) {
                            GetFramesResult result = response.getResultEntity();
                            PortraitFramePresenter.this.view
                                    .onHeadFramesLoaded(result.head_frame);
                        }
                    }
                });
    }

    /**
     * info must be non-null. Its id is sent, and the final parameter lets the callback cache its
     * url after success.
     */
    public void setHeadFrame(final UserModel.HeadFrameInfo info) {
        this.frameModel.updateHeadFrame(info.id)
                .subscribe(new Action1<HttpResponse<BaseModel>>() {
                    @Override
                    public void call(HttpResponse<BaseModel> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse<BaseModel> response) {
                        if (response.isSuccess) {
                            ToastDispatcher.show("设置成功");
                            // The view is told before the cached user is touched, so its
                            // savedIndex moves even when no user model is cached.
                            PortraitFramePresenter.this.view.onLoadFinished(true);
                            UserModel user = UserManager.getInstance().getUserModel();
                            if (user != null) {
                                // Only the static frame url is cached; head_frame_dy_url on the
                                // user model is left unchanged.
                                user.head_frame_url = info.url;
                                UserManager.getInstance().setUserModel(user);
                                // Dispatched only when a cached user existed and was updated. The
                                // trailing arguments are passed as 0, 0 and null.
                                EventCenter.getInstance().dispatch(
                                        50103, 0, 0, null);
                            }
                        } else if (response.getErrorCode() == 1016 || response.getErrorCode() == 1015) {
                            // the chosen frame is no longer valid, reload the list
                            PortraitFramePresenter.this.view.onLoadFinished(false);
                            ToastDispatcher.show("当前头相框已失效，请重新选择");
                        } else {
                            // For any other failure only the toast is shown and the view is not
                            // told, so its save button stays visible for another try.
                            ToastDispatcher.show("网络不稳定，请重试");
                        }
                    }
                });
    }
}
