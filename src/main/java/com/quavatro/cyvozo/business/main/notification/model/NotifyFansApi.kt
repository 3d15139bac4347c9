/*
 * Builds request parameter objects and sends them through HttpWorkerWrapper. It returns
 * Observables of typed HttpResponse wrappers for the fans list and for the switch update.
 */
package com.quavatro.cyvozo.business.main.notification.model

import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.network.http.response.BaseResponse
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.Observable

object NotifyFansApi{
  fun fetchNotifyFans(start: Int, count: Int): Observable<HttpResponse<NotifyUserList>> {
    val param = NotifyFansListParam()
    param.start = start
    param.count = count
    // last argument: no cache
    return HttpWorkerWrapper.get(param, HttpResponse<NotifyUserList>(NotifyUserList::class.java), null, 0.toByte())
  }

  public fun updateSwitch(targetUid: Int, checked: Boolean): Observable<HttpResponse<SwitchNotify>> {
    val param = SwitchNotifyParam()
    param.target_uid = targetUid
    // The boolean is sent as 1 for on and 0 for off, which matches the switch == 1 check used when
    // rows are bound.
    param.switch = if (checked) 1 else 0
    return HttpWorkerWrapper.post(param, HttpResponse<SwitchNotify>(SwitchNotify::class.java), null, 0.toByte())
  }
}
