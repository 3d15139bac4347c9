/*
 * Unwraps the apply-request HTTP response for UnionNetManager.applyRequest, showing any non-empty
 * server message as a toast first.
 */
package com.quavatro.cyvozo.business.room.union.model

import android.text.TextUtils
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.room.union.model.entity.UnionApplyReqData
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.functions.Func1

object ApplyReqMapper : Func1<HttpResponse<UnionApplyReqData>, UnionApplyReqData?> {
    override fun call(response: HttpResponse<UnionApplyReqData>?): UnionApplyReqData? {
        return map(response)
    }

    private fun map(response: HttpResponse<UnionApplyReqData>?): UnionApplyReqData? {
        var reqData: UnionApplyReqData? = null

        if (response != null) {
            // The success flag is not checked: a failed response with a message still shows the
            // toast and returns its payload, and a null response returns null.
            if (!TextUtils.isEmpty(response.message)) {
                ToastDispatcher.show(response.message)
            }
            reqData = response.resultEntity
        }

        return reqData
    }
}
