/*
 * Gives callers a single shared way to ask the server, through GET /api/user/not_view_visitor_num,
 * for a visitor count tied to a user id, and returns the request as an RxJava Observable.
 */
package com.quavatro.cyvozo.business.user.repo

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.business.user.repo.bean.UnViewVisitorModel
import io.reactivex.Observable

class UnViewVisitorRepository private constructor() {

    companion object {
        @JvmField
        val instance = UnViewVisitorRepository()
    }

    fun getUnViewVisitorNum(id: Int): Observable<ApiDataResult<UnViewVisitorModel>> {
        // A service proxy is built through ServiceFactory on every call, and its stream is passed
        // through RequestOptions(true) with compose before the caller receives it.
        return ServiceFactory.create(UnViewVisitorService::class.java).fetchUnViewVisitorNum(id)
                .compose(RequestOptions(true))
    }
}
