/*
 * Rx error callback for deleteCard requests; it ignores the Throwable and shows the same fixed
 * toast on every failure.
 */
package com.quavatro.cyvozo.user.skill.card

import com.quavatro.cyvozo.base.ui.toast.CenterToast
import rx.functions.Action1

internal object CardDeleteErrorHandler : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        CardDeleteErrorHandler.showNetworkError(throwable)
    }

    private fun showNetworkError(throwable: Throwable?) {
        CenterToast.getInstance().showToast("网络较差，请稍后再试")
    }
}
