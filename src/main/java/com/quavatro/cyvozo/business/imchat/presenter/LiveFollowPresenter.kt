/*
 * Loads one page of live follows from UserNotifyModelImpl and passes the result to whichever
 * LiveFollowView was last set.
 */
package com.quavatro.cyvozo.business.imchat.presenter

import com.quavatro.cyvozo.business.imchat.LiveFollowContract.LiveFollowView
import com.quavatro.cyvozo.business.user.account.model.UserNotifyModelImpl

class LiveFollowPresenter {

    private var view: LiveFollowView? = null

    fun setView(view: LiveFollowView) {
        this.view = view
    }

    fun getView(): LiveFollowView? {
        return this.view
    }

    /**
     * Both failure paths reach onLoadFailed: a response without isSuccess passes its errorMessage,
     * and a stream error passes its message, or toString if that is null. With no view set, the
     * result is dropped.
     */
    fun loadLiveFollowList(page: Int, pageSize: Int, type: Int) {
        UserNotifyModelImpl.getLiveFollowList(page, pageSize, type)
                .subscribe(
                        { response ->
                            if (response.isSuccess) {
                                view?.onLoadSuccess(response.resultEntity)
                            } else {
                                view?.onLoadFailed(response.errorMessage)
                            }
                        },
                        { error ->
                            view?.onLoadFailed(error.message ?: error.toString())
                        }
                )
    }
}
