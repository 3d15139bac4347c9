/*
 * Fetches pages of user relationships from the repository and delivers them to the view on the
 * Android main thread. refresh replaces the whole list through setData, while loadMore appends
 * through onDataLoaded. Each of these keeps its own RxJava Subscription, which is set when the
 * request starts and cleared when a non-null page or an error arrives. loadFirstPage cancels both.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.UserRelationshipContract;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.business.user.account.model.UserRelationshipModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UserRelationshipPresenter implements UserRelationshipContract.RelationshipPresenter {

    private UserRelationshipContract.RelationshipRepository repository;

    private UserRelationshipContract.RelationshipView view;

    private Subscription refreshSubscription = null;
    private Subscription loadMoreSubscription = null;

    public UserRelationshipPresenter(UserRelationshipContract.RelationshipView relationshipView) {
        this.view = relationshipView;
        this.repository = new UserRelationshipModel();
    }

    @Override
    public void refresh(int i, String str, int i2, int i3, int i4) {
        // Cancelling the previous refresh first means a slow earlier response can no longer
        // overwrite the list after a newer one has arrived.
        if (this.refreshSubscription != null) {
            this.refreshSubscription.unsubscribe();
            this.refreshSubscription = null;
        }
        // The five arguments pass unchanged to the repository. observeOn moves delivery to the
        // main thread so the callbacks below may touch views.
        this.refreshSubscription = this.repository.reqFirstPage(i, str, i2, i3, i4).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("UserRelationshipPresenter -> reqFirstPage") {
            public void onFirstPageLoaded(UserRelationshipEntity userRelationshipEntity) {
                // A null page still reaches the view as setData(null), so the view must cope with
                // an empty result. In this case the field is left set.
                if (userRelationshipEntity == null) {
                    UserRelationshipPresenter.this.view.setData(null);
                    return;
                }
                UserRelationshipPresenter.this.view.setData(userRelationshipEntity);
                if (UserRelationshipPresenter.this.refreshSubscription != null) {
                    UserRelationshipPresenter.this.refreshSubscription = null;
                }
            }

            @Override
            public void onNext(Object page) {
                onFirstPageLoaded((UserRelationshipEntity) page);
            }

            @Override
            public void onError(Throwable throwable) {
                // The base class handles the error first; the field is then cleared so that a
                // later loadFirstPage finds nothing left to cancel.
                super.onError(throwable);
                if (UserRelationshipPresenter.this.refreshSubscription != null) {
                    UserRelationshipPresenter.this.refreshSubscription = null;
                }
            }
        });
    }

    @Override
    public void loadMore(int i, String str, int i2, int i3, int i4) {
        // A load-more request already running is not cancelled here; the field is simply replaced
        // by the newest subscription.
        this.loadMoreSubscription = this.repository.reqFirstPage(i, str, i2, i3, i4).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("UserRelationshipPresenter -> reqMorePage") {
            public void onMorePageLoaded(UserRelationshipEntity userRelationshipEntity) {
                // A null page is dropped without telling the view, and loadMoreSubscription stays
                // set.
                if (userRelationshipEntity != null) {
                    UserRelationshipPresenter.this.view.onDataLoaded(userRelationshipEntity);
                    if (UserRelationshipPresenter.this.loadMoreSubscription != null) {
                        UserRelationshipPresenter.this.loadMoreSubscription = null;
                    }
                }
            }

            @Override
            public void onNext(Object page) {
                onMorePageLoaded((UserRelationshipEntity) page);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (UserRelationshipPresenter.this.loadMoreSubscription != null) {
                    UserRelationshipPresenter.this.loadMoreSubscription = null;
                }
            }
        });
    }

    @Override
    public void loadFirstPage() {
        if (this.refreshSubscription != null) {
            this.refreshSubscription.unsubscribe();
            this.refreshSubscription = null;
        }
        if (this.loadMoreSubscription != null) {
            this.loadMoreSubscription.unsubscribe();
            this.loadMoreSubscription = null;
        }
    }
}
