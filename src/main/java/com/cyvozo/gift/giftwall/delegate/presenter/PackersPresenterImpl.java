/*
 * Loads the pack items and passes them to the attached view, with null meaning no data. Each
 * request clears the composite first, so only the latest request can deliver, and onDestroy clears
 * it again to stop a pending one. A null response and a failure both reach the view as
 * setPackersData(null).
 */
package com.cyvozo.gift.giftwall.delegate.presenter;

import com.cyvozo.gift.base.GiftBasePresenter;
import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.cyvozo.gift.giftwall.delegate.PackersContract;
import com.cyvozo.gift.giftwall.delegate.model.PackersListModel;
import com.cyvozo.gift.giftwall.delegate.model.manager.packers.PackersRepository;
import com.cyvozo.gift.giftwall.delegate.model.manager.packers.PackersRequest;
import com.quavatro.cyvozo.network.http.HttpSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PackersPresenterImpl extends GiftBasePresenter<GiftWallView> implements PackersContract.PackersPresenter {
    
    /**
     * CompositeSubscription.clear unsubscribes its members but leaves the composite usable, so
     * later requests can still add to it after a clear.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private PackersContract.PackersSource source;
    
    public PackersPresenterImpl(final GiftWallView view, PackersContract.PackersSource source) {
        attachView(view);
        this.source = source;
    }
    
    @Override
    public void onStart() {
        
    }
    
    @Override
    public void onStop() {
        
    }
    
    @Override
    public void onDestroy() {
        subscriptions.clear();
    }
    
    public void loadPackers() {
        // Requires source to be a PackersRepository, whose request field is reused for every load.
        requestPackers(((PackersRepository) source).request);
    }
    
    private void requestPackers(final PackersRequest packersRequest) {
        if (subscriptions.hasSubscriptions()) {
            // Cancels an older request still in flight so its result cannot overwrite the newer
            // one.
            subscriptions.clear();
        }
        
        Subscription subscription = source.fetchPackers(packersRequest)
            .filter(new Func1<PackersListModel, Boolean>() {
                @Override
                public Boolean call(PackersListModel packersListModel) {
                    // This check runs before observeOn, on the thread the source emits on, so the
                    // null reaches the view from that thread.
                    if (packersListModel == null) {
                        if (PackersPresenterImpl.this.getView() != null) {
                            PackersPresenterImpl.this.getView().setPackersData(null);
                        }
                        return false;
                    }
                    return true;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HttpSubscriber<PackersListModel>() {
                @Override
                protected void onFailed() {
                    // A failure clears the view the same way as a null response.
                    if (PackersPresenterImpl.this.getView() != null) {
                        PackersPresenterImpl.this.getView().setPackersData(null);
                    }
                }
                
                @Override
                public void onNext(PackersListModel packersListModel) {
                    setPackers(packersListModel);
                }
                
                private void setPackers(PackersListModel packersListModel) {
                    if (PackersPresenterImpl.this.getView() != null) {
                        PackersPresenterImpl.this.getView().setPackersData(packersListModel);
                    }
                }
            });
        subscriptions.add(subscription);
    }
    
}
