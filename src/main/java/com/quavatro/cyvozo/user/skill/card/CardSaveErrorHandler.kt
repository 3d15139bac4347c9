/*
 * Rx error callback shared by saveCard and saveCards; it ignores the Throwable and always shows
 * one fixed toast.
 */
package com.quavatro.cyvozo.user.skill.card

import com.quavatro.cyvozo.base.ui.toast.CenterToast
import rx.functions.Action1

internal object CardSaveErrorHandler : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        CardSaveErrorHandler.showNetworkError(throwable)
    }

    private fun showNetworkError(throwable: Throwable?) {
        CenterToast.getInstance().showToast("网络较差，请稍后再试")
    }
}
