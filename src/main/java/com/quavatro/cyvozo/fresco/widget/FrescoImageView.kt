/*
 * Shows images through Fresco, with an option to decode only a single still frame of animated
 * images. The forceStaticImage attribute is read once, when the view is built. When it is set,
 * setImageURI builds its own ImageRequest: it forces static decoding, uses the small-image cache,
 * resizes to the view's measured size, and swaps in a controller built with the old controller.
 * Otherwise the call goes to SimpleDraweeView unchanged.
 */
package com.quavatro.cyvozo.fresco.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.quavatro.cyvozo.common.R

/**
 * @desc: 主要用来显示Gif，webp动图的view
 */
class FrescoImageView : SimpleDraweeView {
    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * Stays false for views built without attributes, so those views keep the default animated
     * behaviour.
     */
    private var forceStaticImage = false

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.FrescoImageView).also {
            forceStaticImage = it.getBoolean(R.styleable.FrescoImageView_forceStaticImage, false)
        }.recycle()
    }

    override fun setImageURI(uri: Uri, caller: Any?) {
        if (forceStaticImage) {
            val decodeOptions = ImageDecodeOptions.newBuilder().apply {
                setForceStaticImage(true)
            }.build()
            // Before layout, both measured sizes are 0, so no resize is requested; a 200 by 0
            // measurement also gives null, because both sides must be non-zero.
            val resizeOptions = if (measuredHeight != 0 && measuredWidth != 0) {
                ResizeOptions(measuredWidth, measuredHeight)
            } else {
                null
            }
            val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setResizeOptions(resizeOptions)
                .setImageDecodeOptions(decodeOptions).build()
            // Passing the old controller lets Fresco's builder reuse it instead of creating a
            // fresh one on every call.
            this.controller = controllerBuilder
                .setImageRequest(request)
                .setCallerContext(caller)
                .setOldController(this.controller)
                .build()
        } else {
            super.setImageURI(uri, caller)
        }
    }
}
