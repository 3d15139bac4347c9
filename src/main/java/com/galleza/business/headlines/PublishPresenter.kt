/*
 * Sends each request (config, lucky value, lucky exchange, publish) as an rx Observable from
 * HttpWorkerWrapper, subscribes it with empty handlers and keeps the subscription in one
 * CompositeSubscription; results reach the view only through the HttpCallback objects. loadConfig
 * caches the config, whose gold balance publish checks before sending and rewrites after a
 * successful publish. release clears the subscriptions and drops the view, so results arriving
 * later reach no view, though toasts can still show.
 */
package com.galleza.business.headlines

import com.galleza.business.headlines.bean.HeadLineResultModel.HeadLineModel
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.user.account.entity.MyLuckyPointModel
import com.quavatro.cyvozo.business.user.account.ui.viewmodel.MineConvertViewModel
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest
import com.quavatro.cyvozo.network.http.HttpCallback
import com.quavatro.cyvozo.network.http.param.ParamEntity
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Loads the headline config (api/headline/config) and the user's lucky value (api/bubble/luck_point),
 * publishes headlines (api/headline/publish) and exchanges lucky value (api/bubble/exchange) for the
 * publish dialog. A publish that costs more diamonds than the loaded balance is not sent.
 */
class PublishPresenter(view: PublishContract.PublishView) {
    /**
     * Nullable so release can drop it; every callback goes through view?.
     */
    private var view: PublishContract.PublishView? = view
    /**
     * Set only by a loadConfig answer that carried a model; while null, publish skips the balance
     * check.
     */
    private var config: HeadLineModel? = null
    private val subscriptions = CompositeSubscription()

    /**
     * Each param class names its endpoint through the ApiRequest annotation; the App_HOST prefix
     * is a domain key rather than a literal host.
     */
    @ApiRequest(url = "App_HOST/api/headline/config", builder = InkeDefineUrlBuilder::class)
    class HeadLineConfigParam : ParamEntity()

    @ApiRequest(url = "App_HOST/api/headline/publish", builder = InkeDefineUrlBuilder::class)
    class PublishHeadLineParam : ParamEntity() {
        var type = 0
        var count = 0
        var content: String? = null
    }

    /** The answer of api/headline/publish: the diamond balance left after paying. */
    class PublishResultModel : BaseModel() {
        var gold = 0
    }

    /**
     * onLoadingDone fires on both success and failure; onConfigLoaded only when the answer carried
     * a model, which also replaces the cached config.
     */
    fun loadConfig() {
        add(HttpWorkerWrapper.get(HeadLineConfigParam(), HttpResponse(HeadLineModel::class.java),
                object : HttpCallback<HttpResponse<HeadLineModel>> {
                    override fun onSuccess(response: HttpResponse<HeadLineModel>) {
                        val model = response.resultEntity
                        if (model != null) {
                            config = model
                            view?.onConfigLoaded(model)
                        }
                        view?.onLoadingDone()
                    }

                    override fun onFail(code: Int, msg: String?) {
                        ToastDispatcher.show(msg)
                        view?.onLoadingDone()
                    }
                }, 0.toByte()))
    }

    fun loadLuckyValue() {
        add(HttpWorkerWrapper.get(MineConvertViewModel.GetMyLuckyPointRequestParam(),
                HttpResponse(MyLuckyPointModel::class.java), luckyCallback(), 0.toByte()))
    }

    /**
     * Reuses luckyCallback, so the exchange answer updates the shown lucky value the same way the
     * plain load does.
     */
    fun exchangeLucky() {
        add(HttpWorkerWrapper.post(MineConvertViewModel.ExchangeLuckyPointRequestParam(),
                HttpResponse(MyLuckyPointModel::class.java), luckyCallback(), 0.toByte()))
    }

    /**
     * A new callback object per call; success with data shows its point value, success without
     * data toasts the envelope's error_msg, or null when there is no envelope.
     */
    private fun luckyCallback() = object : HttpCallback<HttpResponse<MyLuckyPointModel>> {
        override fun onSuccess(response: HttpResponse<MyLuckyPointModel>) {
            val data = response.resultEntity?.data
            if (data != null) {
                view?.showLuckyValue(data.point)
            } else {
                ToastDispatcher.show(response.resultEntity?.error_msg)
            }
        }

        override fun onFail(code: Int, msg: String?) {
            ToastDispatcher.show(msg)
        }
    }

    fun publish(type: Int, count: Int, text: String) {
        val loaded = config
        // Price comes from the first config item of the same type; an unknown type or missing
        // config gives 0, so the check passes. Example: price 10, count 3, gold 25 gives 30 > 25,
        // so insufficient funds and nothing is sent.
        val price = loaded?.config?.firstOrNull { it.type == type }?.price ?: 0
        if (loaded != null && price * count > loaded.gold) {
            view?.showInsufficientFunds()
            return
        }
        // showPublishing fires only once the request is going to be sent.
        view?.showPublishing()
        val param = PublishHeadLineParam().apply {
            this.type = type
            this.count = count
            this.content = text
        }
        add(HttpWorkerWrapper.post(param, HttpResponse(PublishResultModel::class.java),
                object : HttpCallback<HttpResponse<PublishResultModel>> {
                    override fun onSuccess(response: HttpResponse<PublishResultModel>) {
                        val result = response.resultEntity
                        if (result != null && result.isSuccess) {
                            // Keeps the cached balance in step with the server's figure so the
                            // next publish is checked against it; loaded is the config captured
                            // when publish was called.
                            loaded?.gold = result.gold
                            view?.onPublishResult(result.gold)
                        } else {
                            ToastDispatcher.show(result?.error_msg)
                            // 0 tells the view nothing was published; a rejected answer and a
                            // failed request both send it.
                            view?.onPublishResult(0)
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        ToastDispatcher.show(msg)
                        view?.onPublishResult(0)
                    }
                }, 0.toByte()))
    }

    /**
     * clear, unlike unsubscribe, leaves the CompositeSubscription usable, so later calls still
     * run; with the view gone only toasts appear.
     */
    fun release() {
        subscriptions.clear()
        view = null
    }

    private fun add(request: rx.Observable<*>) {
        // Empty onNext and onError handlers because the HttpCallback does the work; passing an
        // error handler keeps RxJava 1 from raising OnErrorNotImplementedException.
        val subscription: Subscription = request.subscribe({}, {})
        subscriptions.add(subscription)
    }
}
