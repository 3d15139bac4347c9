/*
 * Pages through the user's vehicle use records, 20 at a time. loadRecords replaces recordItems
 * with the first page. loadMoreRecords continues from the cursor in offset and posts only the new
 * page to moreItems, so observers must append it themselves. hasMore mirrors the server flag.
 * Values are assigned with setValue, so callbacks must arrive on the main thread.
 */
package com.quavatro.cyvozo.user.privilege.data

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.user.privilege.bean.RecordDataWrapper
import com.quavatro.cyvozo.user.privilege.bean.VehicleRecordItem
import com.quavatro.cyvozo.user.privilege.api.PrivilegeApi

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VehicleHistoryViewModel : ViewModel() {

    companion object

    /**
     * Paging cursor, overwritten by each successful response's page value and sent by
     * loadMoreRecords, so a page load depends on the page before it having succeeded.
     */
    private var offset: String = ""

    private val recordItems = MutableLiveData<List<VehicleRecordItem>>()
    /**
     * Holds only the latest extra page, not the combined list.
     */
    private val moreItems = MutableLiveData<List<VehicleRecordItem>>()
    private val refreshing = MutableLiveData<Boolean>().apply { value = false }
    private val loadingMore = MutableLiveData<Boolean>().apply { value = false }
    private val hasMore = MutableLiveData<Boolean>().apply { value = false }

    fun getRecordItems(): MutableLiveData<List<VehicleRecordItem>> {
        return recordItems
    }

    fun getMoreItems(): MutableLiveData<List<VehicleRecordItem>> {
        return moreItems
    }

    fun getLoadingMore(): MutableLiveData<Boolean> {
        return loadingMore
    }

    fun getHasMore(): MutableLiveData<Boolean> {
        return hasMore
    }


    /**
     * Requests the first 20 records; the result replaces recordItems. On error an
     * empty list is posted, so observers clear the list and leave the refreshing state.
     */
    fun loadRecords() {
        PrivilegeApi.getRecords("", 20)
                .subscribe(object : Observer<RecordDataWrapper> {
                    override fun onNext(wrapper: RecordDataWrapper) {
                        refreshing.value = false
                        recordItems.value = wrapper.items
                        // Storing the cursor here lets the next loadMoreRecords continue after
                        // this page.
                        offset = wrapper.page
                        hasMore.value = wrapper.hasMore
                    }

                    override fun onSubscribe(d: Disposable) {
                        refreshing.value = true
                    }

                    override fun onError(e: Throwable) {
                        AppLogger.d("VehicleHistoryViewModel, refresh err -> ${e.message}")
                        refreshing.value = false
                        recordItems.value = arrayListOf()
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun loadMoreRecords() {
        Log.e("ViewModelVehicle", "-------->>>> load more")
        // A page load sets loadingMore to true in onSubscribe, so a call made while one is
        // outstanding is dropped instead of fetching the same cursor twice.
        if (loadingMore.value == false) {
            PrivilegeApi.getRecords(offset, 20)
                    .subscribe(object : Observer<RecordDataWrapper> {
                        override fun onNext(wrapper: RecordDataWrapper) {
                            loadingMore.value = false
                            moreItems.value = wrapper.items
                            hasMore.value = wrapper.hasMore
                            // Advancing the cursor only on success means a failed page is
                            // requested again with the same offset.
                            offset = wrapper.page
                        }

                        override fun onSubscribe(d: Disposable) {
                            loadingMore.value = true
                        }

                        override fun onError(e: Throwable) {
                            AppLogger.d("VehicleHistoryViewModel, refresh err -> ${e.message}")
                            // On error offset, hasMore and moreItems stay as they were, so a retry
                            // asks for the same page.
                            loadingMore.value = false
                        }

                        override fun onComplete() {

                        }
                    })
        }
    }
}
