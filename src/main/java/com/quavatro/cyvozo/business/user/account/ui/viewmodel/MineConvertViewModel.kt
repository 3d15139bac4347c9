/*
 * Loads and exchanges the user's decoration and lucky-point data over HTTP, and publishes the
 * results through four LiveData fields that the UI observes. Each public method builds a parameter
 * object and passes it to HttpWorkerWrapper together with a typed response holder, then calls
 * subscribe() on the result. The parameter object's annotation carries the endpoint and the URL
 * builder. Each callback casts the response back to its typed holder and writes into the matching
 * LiveData. The two exchange methods raise loading before the request and clear it on both success
 * and failure. Every failure is shown as a toast with the server message.
 */
package com.quavatro.cyvozo.business.user.account.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.business.user.account.entity.DecorateConfigModel
import com.quavatro.cyvozo.business.user.account.entity.GiftExchangeResultModel
import com.quavatro.cyvozo.business.user.account.entity.MyLuckyPointModel
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest
import com.quavatro.cyvozo.network.http.HttpCallback
import com.quavatro.cyvozo.network.http.response.BaseResponse
import com.quavatro.cyvozo.network.http.response.HttpResponse
import com.quavatro.cyvozo.network.http.param.ParamEntity

class MineConvertViewModel : ViewModel() {
    /**
     * Set only by loadDecorateConfig, and only on success.
     */
    val decorateConfig = MutableLiveData<DecorateConfigModel>()
    /**
     * Written by both loadLuckyPoint and a successful exchangeLuckyPoint, so observers receive
     * whichever model arrived last.
     */
    val luckyPoint = MutableLiveData<MyLuckyPointModel>()
    /**
     * Holds the last successful decoration exchange; a rejected exchange leaves the previous value
     * in place.
     */
    val exchangeResult = MutableLiveData<GiftExchangeResultModel>()
    /**
     * Only the two exchange methods toggle this; the two load calls never set it.
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * The class declares no fields, so everything about the request comes from the annotation and
     * from ParamEntity.
     */
    @ApiRequest(url = "App_HOST/api/gift_exchange/decorate_config", builder = InkeDefineUrlBuilder::class)
    class GetDecorateConfigRequestParam(): ParamEntity()

    fun loadDecorateConfig() {
        HttpWorkerWrapper.get(GetDecorateConfigRequestParam(),
                HttpResponse(DecorateConfigModel::class.java),
                object : HttpCallback<BaseResponse> {
                    override fun onSuccess(response: BaseResponse) {
                        val rsp = (response as HttpResponse<DecorateConfigModel>)
                        // setValue is used rather than postValue, so this callback must run on the
                        // main thread.
                        decorateConfig.setValue(rsp.resultEntity)
                    }

                    override fun onFail(code: Int, msg: String) {
                        ToastDispatcher.show(msg)
                    }
                }, 0.toByte()).subscribe()
    }

    @ApiRequest(url = "App_HOST/api/gift_exchange/exchange", builder = InkeDefineUrlBuilder::class)
    class ExchangeGiftParam(): ParamEntity() {
        /**
         * Stays 0 until exchangeDecorate assigns the caller's id inside apply.
         */
        var decorate_id = 0
    }

    fun exchangeDecorate(decorateId: Int) {
        loading.setValue(true)
        HttpWorkerWrapper.post(ExchangeGiftParam().apply { decorate_id = decorateId },
                HttpResponse(GiftExchangeResultModel::class.java),
                object : HttpCallback<BaseResponse> {
                    override fun onSuccess(response: BaseResponse) {
                        val rsp = response as HttpResponse<GiftExchangeResultModel>
                        // Cleared before the result is checked, so the spinner stops on both the
                        // accepted and the rejected branch.
                        loading.setValue(false)
                        // Success here is decided by the entity's own isSuccess flag, not by the
                        // response envelope's success flag that exchangeLuckyPoint checks.
                        if (rsp.resultEntity.isSuccess) {
                            exchangeResult.setValue(rsp.resultEntity)
                            ToastDispatcher.show(ResourceUtils.getString(R.string.exchange_decorate_success))
                        } else {
                            ToastDispatcher.show(rsp.resultEntity.error_msg)
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        loading.setValue(false)
                        ToastDispatcher.show(msg)
                    }
                }, 0.toByte()
        ).subscribe()
    }

    /**
     * This is the only one of the four requests that sets cacheable; the others keep the
     * annotation default.
     */
    @ApiRequest(url = "App_HOST/api/bubble/luck_point", builder = InkeDefineUrlBuilder::class,
            cacheable = true)
    class GetMyLuckyPointRequestParam(): ParamEntity()

    fun loadLuckyPoint() {
        HttpWorkerWrapper.get(GetMyLuckyPointRequestParam(), HttpResponse(MyLuckyPointModel::class.java),
                object : HttpCallback<BaseResponse> {
                    override fun onSuccess(response: BaseResponse) {
                        val rsp = response as HttpResponse<MyLuckyPointModel>
                        luckyPoint.setValue(rsp.resultEntity)
                    }

                    override fun onFail(code: Int, msg: String) {
                        ToastDispatcher.show(msg)
                    }
                }, 0.toByte()).subscribe()
    }

    @ApiRequest(url = "App_HOST/api/bubble/exchange", builder = InkeDefineUrlBuilder::class)
    class ExchangeLuckyPointRequestParam(): ParamEntity()

    fun exchangeLuckyPoint() {
        loading.setValue(true)
        HttpWorkerWrapper.post(ExchangeLuckyPointRequestParam(),
                HttpResponse(MyLuckyPointModel::class.java),
                object : HttpCallback<BaseResponse> {
                    override fun onSuccess(response: BaseResponse) {
                        val rsp = response as HttpResponse<MyLuckyPointModel>
                        loading.setValue(false)
                        // Both the envelope's success flag and a non-null data payload are
                        // required. A successful reply with no data falls to the else branch and
                        // shows rsp.message.
                        if (rsp.success && rsp.resultEntity?.data != null) {
                            // Reuses luckyPoint, so views bound through loadLuckyPoint see the
                            // model returned by the exchange without a reload.
                            luckyPoint.setValue(rsp.resultEntity)
                            ToastDispatcher.show(ResourceUtils.getString(R.string.convert_hoe_success))
                        } else {
                            ToastDispatcher.show(rsp.message)
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        loading.setValue(false)
                        ToastDispatcher.show(msg)
                    }
                }, 0.toByte()).subscribe()
    }
}
