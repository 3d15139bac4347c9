/*
 * Queries the reply status of an intimate invitation and sends a reply by calling a caller-given
 * URL. loadReplyStatus unwraps the data payload into replyStatus. postApi fires a GET whose
 * outcome is only logged or toasted, with nothing published to observers. Each call builds a fresh
 * service from ServiceFactory and keeps no subscription.
 */
package com.quavatro.cyvozo.business.imchat.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 挚友邀请的回复状态查询与回复请求
 */
class IntimateReplyViewModel : ViewModel() {
    /**
     * Last fetched status; null when the response had no data, and left unchanged on errors.
     */
    val replyStatus: MutableLiveData<IntimateReplyStatus?> = MutableLiveData()

    fun loadReplyStatus(eventId: Int) {
        ServiceFactory.create(IntimateReplyApi::class.java)
                .fetchApplyInfo(eventId)
                .compose(RequestOptions())
                .map(ReplyStatusMapper)
                .subscribe({
                    replyStatus.value = it
                }, ReplyErrorToastHandler)
    }

    fun postApi(api: String) {
        ServiceFactory.create(IntimateReplyApi::class.java)
                .fetchByUrl(api)
                .compose(RequestOptions())
                .subscribe(ReplySuccessHandler, ReplyFailureHandler)
    }

    private object ReplySuccessHandler : Consumer<ApiBaseResult> {
        override fun accept(it: ApiBaseResult) {
            AppLogger.info("回复挚友邀请成功")
        }
    }

    private object ReplyFailureHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLogger.d("回复挚友邀请失败：" + t.message)
            // t.message may be null and is passed to the toast as it is.
            ToastDispatcher.show(t.message)
        }
    }

    /**
     * Drops the envelope and keeps only data, which may be null.
     */
    private object ReplyStatusMapper : Function<ApiDataResult<IntimateReplyStatus>, IntimateReplyStatus?> {
        override fun apply(it: ApiDataResult<IntimateReplyStatus>): IntimateReplyStatus? {
            return it.data
        }

    }

    private object ReplyErrorToastHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ToastDispatcher.show(e.message)
        }
    }
}
