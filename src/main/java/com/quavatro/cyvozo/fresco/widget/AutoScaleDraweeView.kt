/*
 * Shows images through Fresco and rewrites web image addresses through ImageLoadHelper so that the
 * server returns an image sized for this view. The target width, height and format come from
 * layout attributes when the view is built, and setTargetSize can replace the width and height
 * before an image is set. String addresses are passed through ImageLoadHelper.processUrl first.
 * Uri inputs with an http or https scheme are rewritten to a scaled address unless they already
 * contain the scaled-image marker, and all other schemes pass through unchanged.
 */
package com.quavatro.cyvozo.fresco.widget

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.common.R
import com.quavatro.cyvozo.mechanism.media.ImageLoadHelper

class AutoScaleDraweeView : SimpleDraweeView {

    companion object {}

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private var targetWidth = 0
    private var targetHeight = 0
    /**
     * Passed as the format argument to buildScaledUrl, and stays 4 unless the imageFormat
     * attribute gives another value.
     */
    private var imageFormat = 4

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Views created in code without attributes keep zero sizes and the default format.
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.AutoScaleDraweeView).apply {
            // A layout size that is not a dimension, such as match_parent, makes
            // getDimensionPixelSize throw, and the error is swallowed; if the width read fails,
            // the height is never read and stays 0.
            try {
                targetWidth = getDimensionPixelSize(R.styleable.AutoScaleDraweeView_android_layout_width, 0)
                targetHeight = getDimensionPixelSize(R.styleable.AutoScaleDraweeView_android_layout_height, 0)
            } catch (e: Exception) {
            }
            imageFormat = getInteger(R.styleable.AutoScaleDraweeView_imageFormat, 4)
        }.recycle()
    }


    /**
     * This only affects addresses set afterwards and does not reload an image that is already
     * showing.
     */
    fun setTargetSize(width: Int, height: Int) {
        this.targetWidth = width
        this.targetHeight = height
    }

    override fun setImageURI(uriString: String?, callerContext: Any?) {
        if (TextUtils.isEmpty(uriString)) {
            super.setImageURI(uriString, callerContext)
        } else {
            val targetUrl = ImageLoadHelper.processUrl(uriString)
            super.setImageURI(targetUrl, callerContext)
        }
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        if (uri?.scheme == "http" || uri?.scheme == "https") {
            val urlString = uri.toString();
            // Addresses that already contain the scaled marker are used as they are, so an address
            // is never scaled twice.
            if (!urlString.contains(ImageLoadHelper.scaleImageUrl)) {
                val scaledUrlString: String? = ImageLoadHelper.buildScaledUrl(uri.toString(), targetWidth, targetHeight, imageFormat, 0, true)
                val scaledUri: Uri? = scaledUrlString?.let { Uri.parse(it) }
                super.setImageURI(scaledUri, callerContext)
            } else {
                super.setImageURI(uri, callerContext)
            }
        } else {
            super.setImageURI(uri, callerContext)
        }
    }
}
