/*
 * Drives the fans screen. refresh reloads from offset zero and replaces the list, loadMore fetches
 * from the current offset and appends, and switchNotify posts a toggle change and reports the
 * outcome. Each response is observed on the Android main thread before the view is touched. page
 * holds the count of users loaded so far rather than a page number, and total holds the server's
 * count, which lets hasMore compare the two.
 */
package com.quavatro.cyvozo.business.main.notification.presenter

import com.quavatro.cyvozo.business.main.notification.NotifyContract
import com.quavatro.cyvozo.business.main.notification.model.NotifyFansApi
import com.quavatro.cyvozo.business.main.notification.model.NotifyUserList
import com.quavatro.cyvozo.business.main.notification.model.SwitchNotify
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class NotifyFansPresenter {

  public var page: Int = 0
  public var total: Int = 0
  public var view: NotifyContract.View? = null
  private var pageSize: Int = 20

  public fun hasMore(): Boolean {
    // Example: with total 45 and 40 users loaded, page is 40 and this returns true; after five
    // more arrive it returns false.
    return total > page
  }


  public fun refresh() {
    // Resetting before the request makes the fetch start at offset zero.
    page = 0
    NotifyFansApi.fetchNotifyFans(page, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<HttpResponse<NotifyUserList>> {
      override fun call(rsp: HttpResponse<NotifyUserList>) {
        val isSuccess = rsp.success
        val message = rsp.errorMessage ?: "请求失败"
        if (!isSuccess) {
          view?.showError(message)
          return
        }
        if (rsp.resultEntity == null) {
          view?.showError(message)
          return
        }
        view?.showUsers(rsp.resultEntity.users)
        total = rsp.resultEntity.total
        // page advances by the number of users actually returned, which can be fewer than
        // pageSize; a null list leaves it unchanged.
        page += rsp.resultEntity.users?.size ?: 0
      }

    })
  }

  public fun loadMore() {
    NotifyFansApi.fetchNotifyFans(page, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<HttpResponse<NotifyUserList>> {
      override fun call(rsp: HttpResponse<NotifyUserList>) {
        val isSuccess = rsp.success
        val message = rsp.errorMessage ?: "请求失败"
        if (!isSuccess) {
          view?.showError(message)
          return
        }
        if (rsp.resultEntity == null) {
          view?.showError(message)
          return
        }
        view?.appendUsers(rsp.resultEntity.users)
        total = rsp.resultEntity.total
        page += rsp.resultEntity.users?.size ?: 0
      }

    })
  }


  public fun switchNotify(targetUid: Int, checked: Boolean) {
    NotifyFansApi.updateSwitch(targetUid, checked).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<HttpResponse<SwitchNotify>> {
      override fun call(rsp: HttpResponse<SwitchNotify>) {
        val isSuccess = rsp.success
        val message = rsp.errorMessage ?: "请求失败"
        if (!isSuccess) {
          view?.showSwitchResult(targetUid, checked, false, message)
          return
        }
        if (rsp.resultEntity == null) {
          view?.showSwitchResult(targetUid, checked, false, message)
          return
        }
        // A successful response can still carry a failure inside the SwitchNotify body, and that
        // body's isSuccess result is what reaches the view.
        view?.showSwitchResult(targetUid, checked, rsp.resultEntity.isSuccess(), rsp.resultEntity.error_msg ?: "请求失败")
      }

    })
  }

}
