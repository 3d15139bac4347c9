/*
 * Points SVGAParser at the shared IO thread pool during onAttach; the cast throws
 * ClassCastException if that pool is not a ThreadPoolExecutor.
 */
package com.quavatro.cyvozo

import android.app.Application
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.mechanism.AppLifecycle
import com.opensource.svgaplayer.SVGAParser
import java.util.concurrent.ThreadPoolExecutor

class SvgaThreadPoolInitializer: AppLifecycle() {
    override fun onAttach(application: Application) {
        super.onAttach(application)
        SVGAParser.setThreadPoolExecutor(ThreadPools.ioThreadPool.get() as ThreadPoolExecutor)
    }
}
