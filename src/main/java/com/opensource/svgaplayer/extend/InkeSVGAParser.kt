package com.opensource.svgaplayer.extend

import android.content.Context
import android.os.Handler

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.l

import java.net.MalformedURLException
import java.net.URL

class InkeSVGAParser : SVGAParser {

    constructor(context: Context) : super(context) {

    }

    override fun a(url: URL, callback: SVGAParser.c) {
        // Only serve from the local cache; otherwise report back through the callback
        if (c(a(url)).exists()) {
            val videoItem: l? = a(a(url))
            if (videoItem != null) {
                // The result is delivered on the main thread, not on the calling one.
                Handler(a().mainLooper).post(InkeSVGAParserRunnable(videoItem, this, callback))
                return
            }
        }
        callback.a()
    }

    @Throws(MalformedURLException::class)
    override fun a(url: String, callback: SVGAParser.c) {
        // A malformed string throws here, before the callback is ever invoked.
        a(URL(url), callback)
    }
}
