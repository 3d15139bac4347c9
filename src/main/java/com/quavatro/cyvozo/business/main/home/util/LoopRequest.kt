/*
 * Runs repeating callbacks keyed by tag on an RxJava interval timer, keeping each subscription in
 * a map so it can be stopped by tag or all at once. Passing a Lifecycle registers the object as an
 * observer, and every loop is cancelled on pause and on destroy. Nothing restarts the loops on
 * resume, so callers must call startLoop again.
 */
package com.quavatro.cyvozo.business.main.home.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoopRequest @JvmOverloads constructor(lifecycle: Lifecycle? = null) : LifecycleObserver {
    private val looperMap: HashMap<String, Disposable> by lazy {
        HashMap<String, Disposable>(8)
    }

    init {
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancel()
    }

    /**
     * @param tag 循环请求的唯一标识
     * @param duration 时间间隔
     * @param timeType 时间对象
     * @param subscribe 请求订阅的block块
     * */
    fun startLoop(tag: String, duration: Long, timeType: TimeUnit, subscribe: (it: LoopRequest) -> Unit) {
        // Cancelling first keeps at most one loop per tag; starting a tag that already runs
        // replaces it.
        cancel(tag)
        // interval emits first after one full duration and then every duration, on RxJava's
        // computation scheduler by default, so the block runs off the main thread.
        looperMap[tag] = Observable.interval(duration, timeType)
            .subscribe(Consumer {
                AppLogger.d("xx", Thread.currentThread().name)
                subscribe(this@LoopRequest)
            }, IgnoreErrorConsumer)
    }

    /**
     * @param tag 循环请求的唯一标识.如果传递空就取消订阅所有的循环请求
     * */
    fun cancel(tag: String? = null) {
        if(tag != null) {
            looperMap[tag]?.run {
                if (!isDisposed) {
                    dispose()
                }
            }
            looperMap.remove(tag)
        }else{
            // Removing through the iterator avoids a ConcurrentModificationException while
            // clearing.
            val iterator = looperMap.iterator()
            while (iterator.hasNext()){
                val next = iterator.next()
                if (!next.value.isDisposed)next.value.dispose()
                iterator.remove()
            }
        }
    }

    /**
     * Swallows errors; an exception thrown by the block reaches here and ends that loop silently.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(e: Throwable) {
        }
    }
}
