/*
 * Loads SVGA animations only from the local cache and never fetches over the network. A cached
 * entry that decodes is handed to the callback later on the main thread; a missing or undecodable
 * entry gets onError at once on the calling thread.
 */
package com.opensource.svgaplayer.extend

import android.content.Context
import android.os.Handler

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.MalformedURLException
import java.net.URL

class InkeSVGAParser : SVGAParser {

    constructor(context: Context) : super(context) {

    }

    override fun parse(url: URL, callback: SVGAParser.ParseCompletion) {
        // Only serve from the local cache; otherwise report back through the callback
        if (cacheDir(cacheKey(url)).exists()) {
            // The cache directory can exist while decoding still returns null, and that case falls
            // through to onError.
            val videoItem: SVGAVideoEntity? = decodeFromCacheKey(cacheKey(url))
            if (videoItem != null) {
                // The entity, this parser and the callback are posted to the main looper, so
                // success is reported after parse returns.
                Handler(context.mainLooper).post(InkeSVGAParserRunnable(videoItem, this, callback))
                return
            }
        }
        callback.onError()
    }

    @Throws(MalformedURLException::class)
    override fun parse(url: String, callback: SVGAParser.ParseCompletion) {
        // A badly formed string throws from the URL constructor before any callback is called.
        parse(URL(url), callback)
    }
}
