/*
 * Fetches the enter data and the bubble config as two requests, combines them with zip and hands
 * both results to a BubbleEnterCallback on the Android main thread. Each request maps its
 * ApiDataResult to the payload. PairZipper joins the two payloads into a Pair, and SuccessConsumer
 * splits the pair back into the callback's two arguments. Every subscription goes into one
 * CompositeDisposable, which dispose clears for good.
 */
package com.quavatro.cyvozo.game.bubble

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.game.bubble.entity.BubbleConfig
import com.quavatro.cyvozo.game.bubble.entity.BubbleEnterData
import com.quavatro.cyvozo.game.bubble.repo.BubbleApiService
import com.quavatro.cyvozo.game.bubble.repo.BubbleConfigService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * 开贝壳进房数据加载器
 */
class BubbleEnterLoader {

    /**
     * Holds every subscription made by loadEnterData. Once it is disposed, any subscription added
     * later is disposed at once, so a loader is not reused after dispose.
     */
    private val disposables = CompositeDisposable()

    interface BubbleEnterCallback {
        fun onSuccess(enterData: BubbleEnterData, bubbleConfig: BubbleConfig)
        fun onError(e: Throwable)
    }

    /**
     * 加载开贝壳进房数据和配置数据
     */
    fun loadEnterData(callback: BubbleEnterCallback) {
        val bubbleEnterFetcher = ServiceFactory.create(BubbleApiService::class.java)
            .getEnter()
            .compose(RequestOptions(false))
            .map(EnterDataMapper.instance)

        val bubbleConfigFetcher = ServiceFactory.create(BubbleConfigService::class.java)
            .getBubbleConfig()
            .compose(RequestOptions(false))
            .map(ConfigMapper.instance)

        // zip emits only after both requests have produced a value. If either fails, the other is
        // cancelled and only onError is called, so onSuccess never sees a partial result.
        val zipped = Observable.zip(
            bubbleEnterFetcher,
            bubbleConfigFetcher,
            PairZipper.instance
        )
        // The requests are subscribed on the io scheduler and the callback runs on the main
        // thread, so callers may touch views inside onSuccess and onError.
        disposables.add(zipped.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(callback), ErrorConsumer(callback)))
    }

    fun dispose() = disposables.dispose()

    /**
     * The mappers and the zipper hold no state, so each is a single shared instance behind a
     * private constructor.
     */
    private class EnterDataMapper private constructor(): Function<ApiDataResult<BubbleEnterData>, BubbleEnterData> {
        override fun apply(t: ApiDataResult<BubbleEnterData>): BubbleEnterData = t.data

        companion object {
            val instance = EnterDataMapper()
        }
    }

    private class ConfigMapper private constructor(): Function<ApiDataResult<BubbleConfig>, BubbleConfig> {
        override fun apply(t: ApiDataResult<BubbleConfig>): BubbleConfig = t.data

        companion object {
            val instance = ConfigMapper()
        }
    }

    private class PairZipper private constructor() : BiFunction<BubbleEnterData, BubbleConfig, Pair<BubbleEnterData, BubbleConfig>> {
        override fun apply(t1: BubbleEnterData, t2: BubbleConfig): Pair<BubbleEnterData, BubbleConfig> = Pair(t1, t2)

        companion object {
            val instance = PairZipper()
        }
    }

    private class SuccessConsumer(private val callback: BubbleEnterCallback) : Consumer<Pair<BubbleEnterData, BubbleConfig>> {
        override fun accept(t: Pair<BubbleEnterData, BubbleConfig>) {
            callback.onSuccess(t.first, t.second)
        }
    }

    private class ErrorConsumer(private val callback: BubbleEnterCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            callback.onError(t!!)
        }
    }
}
