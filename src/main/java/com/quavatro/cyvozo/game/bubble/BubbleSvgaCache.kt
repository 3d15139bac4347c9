package com.quavatro.cyvozo.game.bubble

import android.content.Context
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * 开贝壳特效缓存
 */
class BubbleSvgaCache private constructor() {

    /**
     * Created on the first preload from the application context, so the cached parser does not
     * hold on to an Activity.
     */
    private var parser: SVGAParser? = null

    var normalIdle: SVGAVideoEntity? = null

    var normalBeating: SVGAVideoEntity? = null


    var superIdle: SVGAVideoEntity? = null

    var superBeating: SVGAVideoEntity? = null

    /**
     * Counts successful parses. It only grows, because an entity that is already set is never
     * parsed again.
     */
    private val loadedCount: AtomicInteger = AtomicInteger(0)

    /**
     * Files whose parse has been started and has not failed.
     */
    private val parsing: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    fun preload(context: Context) {
        if (isLoaded()) {
            return
        }

        if (parser == null) {
            parser = SVGAParser(context.applicationContext)
        }

        // add returns false when the name is already in the set, so a second preload made while
        // this parse is running starts nothing. Example: the first call fails on this file and
        // succeeds on the other three. The count is then 3, isLoaded stays false, and the next
        // preload parses only this file.
        if (normalIdle == null && parsing.add("bubble/bubble_normal_idle.svga")) {
            parser?.parse("bubble/bubble_normal_idle.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    parsing.remove("bubble/bubble_normal_idle.svga")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    normalIdle = videoItem
                    loadedCount.incrementAndGet()
                }
            })
        }

        if (normalBeating == null && parsing.add("bubble/bubble_normal_beating.svga")) {
            parser?.parse("bubble/bubble_normal_beating.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    parsing.remove("bubble/bubble_normal_beating.svga")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    normalBeating = videoItem
                    loadedCount.incrementAndGet()
                }
            })
        }

        if (superIdle == null && parsing.add("bubble/bubble_super_idle.svga")) {
            parser?.parse("bubble/bubble_super_idle.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    parsing.remove("bubble/bubble_super_idle.svga")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    superIdle = videoItem
                    loadedCount.incrementAndGet()
                }
            })
        }

        if (superBeating == null && parsing.add("bubble/bubble_super_beating.svga")) {
            parser?.parse("bubble/bubble_super_beating.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    parsing.remove("bubble/bubble_super_beating.svga")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    superBeating = videoItem
                    loadedCount.incrementAndGet()
                }
            })
        }
    }

    fun isLoaded(): Boolean {
        return loadedCount.get() == 4
    }

    companion object {
        @Volatile
        private var INSTANCE: BubbleSvgaCache? = null
        val instance: BubbleSvgaCache
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: BubbleSvgaCache().also { INSTANCE = it }
            }
    }
}
