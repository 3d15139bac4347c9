/*
 * Loads banners and tags from DiscoveryRepository into two separate LiveData. A failed request
 * posts null, so observers must treat null as an error. Each call adds another subscription to one
 * CompositeDisposable, with no duplicate check, and onCleared disposes whatever is still pending.
 */
package com.quavatro.cyvozo.discovery.ui

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.discovery.repo.DiscoveryRepository
import com.quavatro.cyvozo.discovery.repo.entities.BannerItem
import com.quavatro.cyvozo.discovery.repo.entities.Tag
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class BannerTagViewModel : ViewModel() {

    val bannerLiveData = MutableLiveData<List<BannerItem>>()
    val tagLiveData = MutableLiveData<List<Tag>>()
    private val disposables = CompositeDisposable()

    fun loadBanners() {
        disposables.add(DiscoveryRepository.fetchBanners()
                .subscribe(Consumer {
                    bannerLiveData.setValue(it as List<BannerItem>)
                }, Consumer {
                    bannerLiveData.setValue(null)
                }))
    }

    fun loadTags() {
        disposables.add(DiscoveryRepository.fetchTags()
                .subscribe(Consumer {
                    tagLiveData.setValue(it as List<Tag>)
                }, Consumer {
                    // Tag failures are also logged under the "Accompany" tag.
                    Log.e("Accompany", "error = ", it as Throwable)
                    tagLiveData.setValue(null)
                }))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
