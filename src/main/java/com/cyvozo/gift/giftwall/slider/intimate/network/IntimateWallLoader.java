/*
 * Fetches a live room's gift wall once per load call and hands the gift list and default selection
 * to an IntimateDataListener. The request goes through the service factory with a fixed bz_type
 * and has RequestOptions applied. On success the result goes to the listener; on failure the error
 * is only logged, so the listener hears nothing.
 */
package com.cyvozo.gift.giftwall.slider.intimate.network;

import com.galleza.android.network.RequestOptions;
import com.galleza.android.network.ServiceFactory;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateDataListener;
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateWallResult;
import com.quavatro.cyvozo.logger.AppLogger;

import io.reactivex.functions.Consumer;

public class IntimateWallLoader {
    private IntimateDataListener listener;
    private String liveId;
    private int liveUid;

    public IntimateWallLoader(IntimateDataListener listener, String liveId, int liveUid) {
        this.listener = listener;
        this.liveId = liveId;
        this.liveUid = liveUid;
    }

    /**
     * Each call starts a new request, and results reach the listener in whatever order the
     * responses arrive.
     */
    public void load() {
        ServiceFactory
                .create(IntimateWallApi.class)
                .fetchUserGifts(liveId, liveUid, 1314)
                .compose(new RequestOptions())
                .subscribe(new Consumer<IntimateWallResult>() {
                    @Override
                    public void accept(IntimateWallResult intimateWallResult) throws Exception {
                        handleResult(intimateWallResult);
                    }

                    public void handleResult(IntimateWallResult result) {
                        // A null listener drops the result silently. The list is passed on as
                        // received, so it is null if the response had no gifts key.
                        if (listener != null) {
                            listener.onGiftsChanged(result.giftModels, result.selectedId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable ex) {
                        AppLogger.d("获取挚友礼物墙数据失败，" + ex.getMessage());
                    }
                });
    }

}
