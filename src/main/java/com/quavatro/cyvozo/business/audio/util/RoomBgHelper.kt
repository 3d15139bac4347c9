/*
 * Switches a room's background between two views by its type. A dynamic background hides the
 * picture view, shows the animation view and, given a URL, downloads and parses it as SVGA, then
 * sets and starts the animation. Any other type hides the animation view and loads the URL into
 * the picture view.
 */
package com.quavatro.cyvozo.business.audio.util

import android.text.TextUtils
import android.view.View
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quavatro.cyvozo.business.audio.background.RoomBackgroundPreviewActivity
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import java.net.URL

/**
 * Shows a room's background: a dynamic one plays as SVGA in the animation view (the picture view
 * hidden), a static one shows its picture (the animation view hidden).
 */
object RoomBgHelper {

    fun showBg(svgaView: SVGAImageView, imageView: SafetySimpleDraweeView, bg: RoomBgInfo) {
        val url = bg.bgPic
        if (bg.type == RoomBackgroundPreviewActivity.TYPE_DYNAMIC) {
            imageView.visibility = View.GONE
            svgaView.visibility = View.VISIBLE
            // The views are switched before this check, so an empty dynamic URL still hides the
            // picture and leaves the animation view showing what it already held.
            if (TextUtils.isEmpty(url)) {
                return
            }
            try {
                // URL() throws on a malformed string; that is caught below and only logged.
                SVGAParser(svgaView.context).parse(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // post queues the set and start on the view's UI thread, whichever thread
                        // delivers the parsed entity.
                        svgaView.post {
                            svgaView.setVideoItem(videoItem)
                            svgaView.startAnimation()
                        }
                    }

                    override fun onError() {
                        AppLogger.d("room background failed to load: $url")
                    }
                })
            } catch (e: Exception) {
                AppLogger.d("room background url not valid: $url")
            }
        } else {
            svgaView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setImageURI(url)
        }
    }
}
