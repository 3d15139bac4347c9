/*
 * Drives the verify tab: loadBanners fetches banners and passes their list to the view, and
 * selectVerify submits the chosen id. Responses arrive through anonymous Action1 subscribers. A
 * failed banner load shows a fixed retry toast. A failed selection shows the server's error
 * message, replaced by fixed text when the code is -1. A successful selection calls the view's
 * onLoadStarted, which is the only signal the view gets that the save worked.
 */
package com.quavatro.cyvozo.business.user.portrait.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.business.user.portrait.PortraitCallback;
import com.quavatro.cyvozo.business.user.portrait.model.UserVerifyModelImpl;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.functions.Action1;

public class VerifyPresenter {
    private UserVerifyModelImpl verifyModel;
    private PortraitCallback.BannerCallback view;

    public VerifyPresenter(PortraitCallback.BannerCallback view) {
        this.verifyModel = new UserVerifyModelImpl();
        this.view = view;
    }

    public void loadBanners() {
        // The banner type is fixed at 4 for this screen; getBanners sends it unchanged.
        this.verifyModel.getBanners(4)
                .subscribe(new Action1<HttpResponse<HomeBannerResponseModel>>() {
                    @Override
                    public void call(HttpResponse<HomeBannerResponseModel> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse<HomeBannerResponseModel> response) {
                        if (response.isSuccess) {
                            handleSuccess(response);
                        } else {
                            showNetworkError();
                        }
                    }

                    private void handleSuccess(HttpResponse<HomeBannerResponseModel> response) {
                        // A success without a result entity is dropped, so onBannersLoaded is
                        // never called from here without a result. banner_list inside it may still
                        // be null or empty.
                        if (response != null && response.getResultEntity() != null) {
                            HomeBannerResponseModel result = response.getResultEntity();
                            VerifyPresenter.this.view
                                    .onBannersLoaded(result.banner_list);
                        }
                    }

                    private void showNetworkError() {
                        ToastDispatcher.show("网络不稳定，请重试");
                    }
                });
    }

    public void selectVerify(int id) {
        this.verifyModel.selectVerify(id)
                .subscribe(new Action1<HttpResponse<BaseModel>>() {
                    @Override
                    public void call(HttpResponse<BaseModel> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse<BaseModel> response) {
                        if (response.isSuccess) {
                            VerifyPresenter.this.view.onLoadStarted();
                        } else {
                            // Defaults to the server's message. For example, errorCode -1 shows
                            // the fixed text below, while any other code shows whatever
                            // errorMessage held.
                            String reason = response.errorMessage;
                            if (response.getErrorCode() == -1) {
                                reason = "勋章切换失败";
                            }
                            ToastDispatcher.show(reason);
                        }
                    }
                });
    }
}
