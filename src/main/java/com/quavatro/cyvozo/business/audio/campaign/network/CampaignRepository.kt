/*
 * Polls the banner list endpoint every five minutes, starting at once, and passes each response's
 * list to an ItemsUpdateListener. A null banner_list is turned into an empty list. Errors are only
 * logged, and under RxJava rules an error ends the stream, so polling stops until fetchCampaigns
 * is called again.
 */
package com.quavatro.cyvozo.business.audio.campaign.network

import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CampaignRepository {

    private val service = ServiceFactory.create(CampaignApi::class.java)

    private var subscription: Disposable? = null

    fun fetchCampaigns(callback: ItemsUpdateListener) {
        // Disposes any earlier poll first, so repeated calls keep one timer running and only the
        // newest listener gets updates.
        subscription?.dispose()
        subscription = Observable.interval(0L, 5L, TimeUnit.MINUTES)
                .flatMap { service.getBannerList() }
                .compose(RequestOptions(true))
                .map { it.banner_list.orEmpty() }
                .subscribe(ItemsUpdateConsumer(callback), ErrorLogConsumer)
    }

    fun cancel() {
        subscription?.dispose()
    }

    private class ItemsUpdateConsumer(
            private val listener: ItemsUpdateListener
    ): Consumer<List<CampaignItem>?> {

        /**
         * Receives the list already mapped by orEmpty, so the listener gets an empty list rather
         * than null here.
         */
        override fun accept(t: List<CampaignItem>?) {
            listener.onItemsUpdated(t)
        }
    }

    private object ErrorLogConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLogger.d("get campaign error ${t.message}")
        }
    }

    interface ItemsUpdateListener {

        fun onItemsUpdated(list: List<CampaignItem>?)
    }
}
