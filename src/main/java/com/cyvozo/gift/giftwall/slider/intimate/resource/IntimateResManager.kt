/*
 * Serves intimate animation resources from a single shared store. preload hands a task to the IO
 * executor, which prepares the thread pools and then fetches and downloads the resources.
 * getAnimFile reads the store's file cache.
 */
package com.cyvozo.gift.giftwall.slider.intimate.resource

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.base.utils.rx.RxExecutors
import java.io.File

object IntimateResManager {

    @JvmField
    val instance: IntimateResManager = this

    private val store = IntimateResStore()

    fun preload() {
        RxExecutors.Io.execute(PreloadTask)
    }

    private object PreloadTask : Runnable {
        override fun run() {
            ThreadPools.prepare()
            store.preloadRes()
        }
    }

    fun getAnimFile(resId: Int): File? {
        return store.getAnimFile(resId)
    }
}
