/*
 * Loads the gift list for the gift wall and hands it to the attached view. loadGiftList subscribes
 * to the source, drops null or empty responses, stores the response's dft_select under the
 * request's cacheKey on a computation thread, then switches to the main thread to pass the gifts
 * to the view's setData. The subscription is not kept, so the lifecycle callbacks have nothing to
 * cancel and the null view check guards results that arrive late.
 */
package com.cyvozo.gift.giftwall.delegate.presenter;

import com.cyvozo.gift.base.GiftBasePresenter;
import com.cyvozo.gift.giftwall.delegate.GiftListContract;
import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.cyvozo.gift.giftwall.delegate.model.GiftListModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftListRepository;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftListRequest;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.network.http.HttpSubscriber;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GiftListPresenterImpl extends GiftBasePresenter<GiftWallView> implements GiftListContract.GiftListPresenter {

    private GiftListContract.GiftListSource source;

    public GiftListPresenterImpl(final GiftWallView view, GiftListContract.GiftListSource source) {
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

	}

    public void loadGifts() {
        // Requires source to be a GiftListRepository; its request field supplies the request, so a
        // different source implementation fails with a ClassCastException.
        loadGiftList(((GiftListRepository) source).request);
    }

    private Observable.Transformer<GiftListModel, List<GiftModel>> cacheGiftList(final String cacheKey) {
        return new Observable.Transformer<GiftListModel, List<GiftModel>>() {
            @Override
            public Observable<List<GiftModel>> call(Observable<GiftListModel> giftListObservable) {
                // The preference write below runs on the computation scheduler, off the thread
                // that emitted the response.
                return giftListObservable.observeOn(Schedulers.computation()).filter(new Func1<GiftListModel, Boolean>() {
                    @Override
                    public Boolean call(GiftListModel giftListModel) {
                        return giftListModel != null && giftListModel.gifts != null && giftListModel.gifts.size() > 0;
                    }
                }).map(new Func1<GiftListModel, List<GiftModel>>() {
                    @Override
                    public List<GiftModel> call(GiftListModel giftListModel) {
                        // Example: a response of three gifts with dft_select 2 stores 2 and passes
                        // the three gifts on.
                        PreferenceStore.ofInt(cacheKey, 0).set(giftListModel.dft_select);
                        return giftListModel.gifts;
                    }
                }).map(new Func1<List<GiftModel>, List<GiftModel>>() {
                    @Override
                    public List<GiftModel> call(List<GiftModel> carGiftModelList) {
                        return carGiftModelList;
                    }
                });
            }
        };

    }

	public void loadGiftList(final GiftListRequest request) {

        source.fetchGiftList(request)
                .filter(new Func1<GiftListModel, Boolean>() {
                    @Override
                    public Boolean call(GiftListModel giftListModel) {
                        // A null model, null gifts or an empty list stops here, so onNext never
                        // runs and the view keeps its previous data.
                        return giftListModel != null && giftListModel.gifts != null && giftListModel.gifts.size() > 0;
                    }
                })
                .compose(cacheGiftList(request.cacheKey))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<List<GiftModel>>() {
                    // Failures do nothing; the view keeps showing what it had.
                    @Override
                    protected void onFailed() {
                    }

                    @Override
                    public void onNext(List<GiftModel> giftModels) {
                        setGifts(giftModels);
                    }

                    private void setGifts(List<GiftModel> gifts) {

                        // The view may be detached by the time the result arrives, so a null view
                        // drops the list.
                        if (GiftListPresenterImpl.this.getView() != null) {
							GiftListPresenterImpl.this.getView().setData(gifts);
						}
                    }
                });

	}
}
