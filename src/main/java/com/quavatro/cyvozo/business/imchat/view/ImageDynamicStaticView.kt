/*
 * Shows an image either as a static picture through a SimpleDraweeView or as an SVGA animation,
 * with one of the two views hidden. setImageUrl picks the path from isDynamic. The static path
 * sets the URI directly. The dynamic path hides the static view and hands the URL to a lazily
 * built SVGAParser, whose shared callback shows and starts the animation, or hides the animated
 * view on failure.
 */
package com.quavatro.cyvozo.business.imchat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.logger.AppLogger
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class ImageDynamicStaticView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val mContext: Context

    init {
        mContext = context
        View.inflate(mContext, R.layout.view_image_dynamic_static, this)
    }

    private val parser: SVGAParser by lazy {
        SVGAParser(mContext)
    }

    // Shows the svga animation once parsed, hides the animated view on failure
    private val callback: SVGAParser.ParseCompletion by lazy {
        object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Parse results are posted to the view's message queue so the views change on the
                // UI thread.
                post {
                    findViewById<SVGAImageView>(R.id.dynamicImageView)?.setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.dynamicImageView)?.let { it.isVisible = true }
                    findViewById<SVGAImageView>(R.id.dynamicImageView)?.startAnimation()
                }
            }

            override fun onError() {
                post {
                    findViewById<SVGAImageView>(R.id.dynamicImageView)?.let { it.isVisible = false }
                }
                AppLogger.d("ImageDynamicStaticView 加载svga资源失败")
            }
        }
    }

    fun setImageUrl(imageUrl:String?,isDynamic:Boolean?){
        // A null or empty URL, or a null isDynamic, leaves both views as they are.
        if (imageUrl.isNullOrEmpty() || isDynamic == null) return
        if (isDynamic){
            setDynamicImageView(imageUrl)
        }else{
            setStaticImageView(imageUrl)
        }
    }

    private fun setStaticImageView(imageUrl:String?) {
        if (imageUrl.isNullOrEmpty()) return
        findViewById<SVGAImageView>(R.id.dynamicImageView).visibility = View.GONE
        findViewById<SimpleDraweeView>(R.id.staticImageView).setImageURI(imageUrl)
        findViewById<SimpleDraweeView>(R.id.staticImageView).visibility = View.VISIBLE
    }

    private fun setDynamicImageView(imageUrl:String?) {
        if (imageUrl.isNullOrEmpty()) return
        findViewById<SimpleDraweeView>(R.id.staticImageView).visibility = View.GONE
        // URL throws MalformedURLException for a string it cannot parse, and this method does not
        // catch it.
        val url = URL(imageUrl)
        parser.parse(url, callback)
    }



}
