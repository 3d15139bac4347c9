package com.quavatro.cyvozo.business.user.repo

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.business.user.repo.bean.UnViewVisitorModel
import io.reactivex.q
import retrofit2.b.f
import retrofit2.b.t

/**
 * The id is sent under the name uid. The repository always passes a non-null Int here.
 */
@ServiceName(value = "App")
interface UnViewVisitorService {
    /* 获取未查看访客数量 */
    @f(a = "/api/user/not_view_visitor_num")
    fun fetchUnViewVisitorNum(@t(a = "uid") id: Int?): q<ApiDataResult<UnViewVisitorModel>>
}
