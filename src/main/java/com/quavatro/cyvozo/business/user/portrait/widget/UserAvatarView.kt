/*
 * Draws a user avatar with an optional frame on top, chosen in priority order: an animated SVGA
 * frame, then a static image frame, then none. Images load through Fresco requests sized from the
 * required viewSize attribute. The animated frame is parsed on a ThreadPools worker and applied
 * back on the UI thread through post. frameRequestId is a generation counter that every setter
 * bumps, and each async callback checks it against the value captured at its start, so a slow
 * result from an earlier call cannot overwrite a newer avatar.
 */
package com.quavatro.cyvozo.business.user.portrait.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.logger.AppLogger
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.net.URL

/**
 * 用户头像，包括头像和头像框
 */
class UserAvatarView: ConstraintLayout {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * Every constructor ends here. It inflates the layout and reads the size, and it throws when
     * the size attribute is missing.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private var svgaParser: SVGAParser? = null
    private var avatarImage: SimpleDraweeView? = null
    private var frameImage: SimpleDraweeView? = null
    private var dynamicFrame: SVGAImageView? = null

    /**
     * Example: setAvatarWithFrames with an SVGA frame captures 1. A later setAvatar makes the
     * counter 2, so the first parse result compares 1 with 2 and is dropped.
     */
    private var frameRequestId: Int = 0
    private var viewSize: Int = 0
    private var avatarPixelSize: Int = 0

    companion object {
        private const val TAG = "UserAvatarView"
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_user_avatar, this)

        svgaParser = SVGAParser(context)

        avatarImage = findViewById(com.galleza.ssvoice.R.id.avatar)
        frameImage = findViewById(R.id.frame)
        dynamicFrame = findViewById(R.id.dynamic_frame)

        // Reads index 0 of the UserAvatarView styleable. A missing or non-positive size throws, so
        // every layout using this view must set it.
        val array = context.resources.obtainAttributes(attrs, R.styleable.UserAvatarView)
        viewSize = array.getDimensionPixelSize(0, 0)
        array.recycle()
        if (viewSize <= 0) {
            throw IllegalArgumentException("mViewSize 需设置")
        }

        // The avatar is decoded at 73.5 percent of the view size, rounded to the nearest pixel: a
        // 100 px view gives 73.5 + 0.5 = 74 px.
        avatarPixelSize = (viewSize * 0.735f + 0.5f).toInt()
    }

    /**
     * 只设置头像，而不设置头像框
     */
    fun setAvatar(avatarUrl: String) {
        // Bumping the counter discards any pending animated-frame result, so it cannot reappear
        // over this frameless avatar.
        frameRequestId++
        frameImage!!.visibility = View.GONE
        dynamicFrame!!.visibility = View.GONE
        setAvatarInternal(avatarUrl)
    }

    /**
     * 设置头像及头像框
     *
     * @param avatarUrl 头像url
     * @param frameUrl 头像框url
     * @param dynamicFrameUrl 动态头像框url
     */
    fun setAvatarWithFrames(avatarUrl: String?, frameUrl: String?, dynamicFrameUrl: String?) {
        frameRequestId++
        setAvatarInternal(avatarUrl)

        // The animated frame wins when its URL is http(s), and the static frame URL is kept as its
        // fallback. Otherwise a static frame is shown, or no frame at all.
        if (isHttpUrl(dynamicFrameUrl)) {
            frameImage?.visibility = View.GONE
            dynamicFrame?.visibility = View.VISIBLE
            playSvgaFrame(dynamicFrameUrl, frameUrl)
        } else if (isHttpUrl(frameUrl)) {
            frameImage?.visibility = View.VISIBLE
            dynamicFrame?.visibility = View.GONE
            setFrameInternal(frameUrl)
        } else {
            frameImage?.visibility = View.GONE
            dynamicFrame?.visibility = View.GONE
        }
    }

    private fun setAvatarInternal(avatarUrl: String?) {
        if (isHttpUrl(avatarUrl)) {
            // Forcing a static image decodes only the first frame of an animated avatar. The
            // request is resized to avatarPixelSize and stored in Fresco's small image cache.
            val options = ImageDecodeOptions.newBuilder().setForceStaticImage(true).build()
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl))
                .setResizeOptions(ResizeOptions(avatarPixelSize, avatarPixelSize))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setImageDecodeOptions(options)
                .build()
            avatarImage?.setImageRequest(request)
        } else {
            // Null, empty or non-http values, including local paths, fall back to the bundled
            // default head.
            Log.i(TAG, "设置默认头像， url = $avatarUrl")
            avatarImage?.setActualImageResource(R.drawable.default_head2_small)
        }
    }

    private fun setFrameInternal(frameUrl: String?) {
        // The frame is decoded at the full view size, unlike the smaller avatar.
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(frameUrl))
            .setResizeOptions(ResizeOptions(viewSize, viewSize))
            .setCacheChoice(ImageRequest.CacheChoice.SMALL)
            .build()
        frameImage?.setImageRequest(request)
    }

    private fun playSvgaFrame(frameUrl: String?, fallbackUrl: String?) {
        // The weak reference lets a finished parse skip its work once the view has been collected,
        // and requestId records the generation this call belongs to.
        val weakThis = WeakReference(this)
        val requestId = frameRequestId

        ThreadPools.pool.get().execute {
            try {
                // Parsing from the URL runs off the UI thread. View changes are posted back and
                // applied only if no newer setter has run.
                svgaParser?.parse(URL(frameUrl), object: SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        post {
                            weakThis.get()?.takeIf { it.frameRequestId == requestId }?.apply {
                                dynamicFrame?.setVideoItem(videoItem)
                                dynamicFrame?.startAnimation()
                            }
                        }
                    }

                    override fun onError() {
                        AppLogger.debug("$TAG:: svga onError, url = $frameUrl")
                        // Without a usable static fallback nothing changes, and the animated frame
                        // view stays visible with no item.
                        if (isHttpUrl(fallbackUrl)) {
                            post {
                                weakThis.get()?.takeIf { it.frameRequestId == requestId }?.apply {
                                    dynamicFrame?.visibility = View.GONE

                                    frameImage?.visibility = View.VISIBLE
                                    setFrameInternal(fallbackUrl!!)
                                }
                            }
                        }
                    }

                })
            } catch (e: Exception) {
                // Errors thrown while starting the parse, such as a malformed URL, are only logged
                // and do not trigger the static fallback.
                AppLogger.error(e, "$TAG:: exception, url = $frameUrl")
            }
        }
    }

    private fun isHttpUrl(url: String?) : Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * Hides the animated frame and clears its item, so startDynamicFrame does nothing afterwards
     * until setAvatarWithFrames shows the frame again.
     */
    fun stopDynamicFrame() {
        dynamicFrame?.apply {
            stopAnimation()
            clear()
            visibility = View.GONE
        }
    }

    fun startDynamicFrame() {
        // Acts only while the animated frame is shown, so a static or missing frame is left alone.
        if (dynamicFrame?.visibility == View.VISIBLE) {
            dynamicFrame?.startAnimation()
        }
    }

    fun pauseDynamicFrame() {
        // Stops the animation without clearing or hiding it, so startDynamicFrame can resume it
        // later.
        if (dynamicFrame?.visibility == View.VISIBLE) {
            dynamicFrame?.stopAnimation()
        }
    }

}
