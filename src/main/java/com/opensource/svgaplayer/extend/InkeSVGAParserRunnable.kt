package com.opensource.svgaplayer.extend

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Hands a movie read from the cache to the completion; posted to the main thread by
 * [InkeSVGAParser]. The parser is kept so that it lives until the result is delivered.
 */
class InkeSVGAParserRunnable(
    private val videoItem: SVGAVideoEntity,
    private val parser: SVGAParser,
    private val callback: SVGAParser.ParseCompletion
) : Runnable {
    override fun run() {
        callback.onComplete(videoItem)
    }
}
