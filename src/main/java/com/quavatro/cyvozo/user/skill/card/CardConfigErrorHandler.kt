/*
 * Rx error callback for the card settings fetch in loadCardConfig; it ignores the Throwable and
 * always shows one fixed toast.
 */
package com.quavatro.cyvozo.user.skill.card

import com.quavatro.cyvozo.base.ui.toast.CenterToast
import rx.functions.Action1

internal object CardConfigErrorHandler : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        CardConfigErrorHandler.showNetworkError(throwable)
    }

    private fun showNetworkError(throwable: Throwable?) {
        CenterToast.getInstance().showToast("网络较差，请稍后再试")
    }
}
