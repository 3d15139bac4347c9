/*
 * Fetches data for the personal page and forwards each result to the presenter's callback: user
 * info, skill card count, order-taking status toggle, wallet purse and unviewed visitor count.
 * User info and the toggle use RxJava 1 subscriptions, which are kept in a CompositeSubscription
 * that release cancels. The skill card, wallet and visitor subscriptions are not kept here. Every
 * result handler checks that the presenter and its callback still exist before calling it.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.galleza.android.network.ApiDataResult;
import com.galleza.android.wallet.entity.PurseData;
import com.galleza.android.wallet.data.WalletRepository;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.user.account.presenter.MyViewPresenter;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.repo.UnViewVisitorRepository;
import com.quavatro.cyvozo.business.user.repo.bean.UnViewVisitorModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.skill.repo.SkillCardRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyViewModelImpl implements IMyViewModel {
    private MyViewPresenter mPresenter;
    private static final String TAG = "MyViewModelImpl";
    /**
     * Holds the subscriptions from getUserInfo and toggleAccompanyStatus. After release has
     * unsubscribed it, a CompositeSubscription immediately unsubscribes anything added later, so
     * those calls made after release are cancelled at once.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public MyViewModelImpl(MyViewPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    private HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserResultModel> httpResponse) {
            // A reply that arrives after the presenter or its callback is gone is dropped. A null
            // response reports nothing at all, while a response with null data still reports
            // success with null.
            if (mPresenter == null || mPresenter.getCallback() == null) return;

            if (httpResponse != null) {
                mPresenter.getCallback().onUserResult(true, httpResponse.getData());
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            if (mPresenter != null && mPresenter.getCallback() != null) {
                // Failures report false with no user, whatever the code or message.
                mPresenter.getCallback().onUserResult(false, null);
            }
        }
    };

    @Override
    public void getUserInfo() {
        // Asks about the uid that UserManager holds at the moment of the call.
        Subscription s = UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid())
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserInfo()"));
        mSubscription.add(s);
    }

    @Override
    public void requestSkillCardSetting() {
        SkillCardRepository.INSTANCE
                .getServerCards()
                .subscribe(cards -> {
                    if (mPresenter != null && mPresenter.getCallback() != null) {
                        // Reports how many cards the server returned, so an empty list gives 0.
                        mPresenter.getCallback().onCountUpdated(cards.size());
                    }
                }, e -> {
                    if (mPresenter != null && mPresenter.getCallback() != null) {
                        // -1 marks a failed fetch, which keeps it apart from a real count of 0.
                        mPresenter.getCallback().onCountUpdated(-1);
                    }
                    AppLogger.error("获取技能卡配置信息失败：" + e);
                });
    }

    @Override
    public void toggleAccompanyStatus() {
        Subscription s = UserInfoCtrl.toggleAccompanyStatus()
                .subscribe(toggleAccompanyStatusResult -> {
                    // A successful result with data passes the new state from the JSON switch
                    // field to onStatusChanged; a successful result without data does nothing. A
                    // failed result toasts its error_msg, or a fixed service-error text when that
                    // message is empty. A null result toasts the same fixed text.
                    if (toggleAccompanyStatusResult != null && toggleAccompanyStatusResult.isSuccess()) {
                        if (mPresenter != null && mPresenter.getCallback() != null && toggleAccompanyStatusResult.data != null){
                            mPresenter.getCallback().onStatusChanged(toggleAccompanyStatusResult.data.stateValue);
                        }
                    } else if (toggleAccompanyStatusResult != null && !toggleAccompanyStatusResult.isSuccess()) {
                        if (TextUtils.isEmpty(toggleAccompanyStatusResult.error_msg)){
                            ToastDispatcher.show("服务异常，稍后再试");
                        }else {
                            ToastDispatcher.show(toggleAccompanyStatusResult.error_msg);
                        }
                    }else {
                        ToastDispatcher.show("服务异常，稍后再试");
                    }
                }, throwable -> {

                    // Stream errors are only logged and toasted. The callback is not told, so the
                    // screen keeps its previous status.
                    AppLogger.error("切换接单状态失败：" + throwable.getMessage());
                    ToastDispatcher.show("切换接单状态失败, 请重试");
                });
        mSubscription.add(s);
    }

    @Override
    public void release() {
        // Only the subscriptions added to mSubscription are cancelled. Requests started by
        // requestSkillCardSetting, getMoneyInfo and getVisitor keep running, and they can still
        // reach the callback when their null checks pass.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void getMoneyInfo() {
        WalletRepository.INSTANCE.fetchPurse()
                .subscribe(new Observer<PurseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PurseData data) {
                        // Each purse emission goes to onPurseLoaded. Errors are only logged at
                        // warn level, and the callback hears nothing.
                        if (mPresenter == null || mPresenter.getCallback() == null) return;
                        mPresenter.getCallback().onPurseLoaded(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.warn("Get wallet data from err:" + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getVisitor(int uid) {
        // Uses the uid passed in, not the one held by UserManager.
        UnViewVisitorRepository.instance
                .getUnViewVisitorNum(uid)
                .subscribe(new Observer<ApiDataResult<UnViewVisitorModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiDataResult<UnViewVisitorModel> unViewVisitorModelApiDataResult) {
                        if (mPresenter == null || mPresenter.getCallback() == null) return;
                        // The unviewed visitor count from the payload is passed to the callback's
                        // onErrorCode. Errors on this stream are ignored.
                        mPresenter.getCallback().onErrorCode(unViewVisitorModelApiDataResult.getData().getNum());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
