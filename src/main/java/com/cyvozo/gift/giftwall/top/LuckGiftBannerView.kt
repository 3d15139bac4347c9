/*
 * Shows a lucky-gift win banner: setBannerData picks an SVGA animation or a static image for the
 * background, fills the title and description, and stores the link that a click on the content
 * area passes to the listener. The SVGA background loads asynchronously through SVGAParser; its
 * result is posted to the view's handler and is dropped once the view has been detached, which the
 * attach and detach callbacks track in a shared flag. The description's leading digits get a
 * separate number typeface.
 */
package com.cyvozo.gift.giftwall.top

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvozo.gift.R
import com.cyvozo.gift.giftwall.delegate.model.GiftModel
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.typeface.CustomTypefaceSpan
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

/**
 * 礼物墙幸运礼物中奖信息 Banner view
 *
 * 展示背景图、文案
 *
 */
class LuckGiftBannerView : FrameLayout {

    private var listener: LuckGiftBannerListener? = null

    /**
     * Link of the most recently bound banner; while it is empty, clicks do nothing.
     */
    private var bannerUrl = ""
    private var svgaParser: SVGAParser? = null

    /**
     * Written by the attach and detach callbacks and read inside the posted SVGA completion, which
     * runs later on the handler's thread.
     */
    @Volatile
    private var detached = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // One parser per view, reused for every SVGA background this view loads.
        svgaParser = SVGAParser(context)
        initView()
    }

    interface LuckGiftBannerListener {
        fun onBannerClick(url: String)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_luck_gift_banner_view, this, true)
        setBackgroundColor(Color.TRANSPARENT)
        findViewById<RelativeLayout>(R.id.content).setOnClickListener {
            // Repeated taps that ClickUtils flags are dropped before the URL check.
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            if (!TextUtils.isEmpty(bannerUrl)) {
                listener?.onBannerClick(bannerUrl)
            }
        }
    }

    fun setLuckGiftBannerListener(listener: LuckGiftBannerListener?) {
        this.listener = listener
    }

    fun setBannerData(data: GiftModel.LuckGiftBanner) {
        // Format type 1 takes the SVGA path, and the static image stays visible until the
        // animation is ready; any other value shows the static image and stops and clears a
        // previously loaded animation.
        if (data.image_format_type == 1) {
            loadSvga(data.background_image)
        } else {
            findViewById<SafetySimpleDraweeView>(R.id.img_view).setImageURI(data.background_image)
            findViewById<SafetySimpleDraweeView>(R.id.img_view).visibility = View.VISIBLE
            findViewById<SVGAImageView>(R.id.bg_svga).visibility = View.GONE
            findViewById<SVGAImageView>(R.id.bg_svga).stopAnimation()
            findViewById<SVGAImageView>(R.id.bg_svga).clear()
        }
        findViewById<TextView>(R.id.tv_title).apply {
            text = data.title
            // INVISIBLE rather than GONE keeps the title's space in the layout when it is empty.
            visibility = if (TextUtils.isEmpty(data.title)) View.INVISIBLE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_desc).apply {
            val ssb = SpannableString(data.content)
            try {
                // Matches the run of digits at the start of content, e.g. "520 coins" gives "520"
                // and a span from 0 to 3 in the DIN font; with no leading digits the match is
                // empty and the span covers no characters.
                val pattern = Pattern.compile("^[0-9]*", Pattern.CASE_INSENSITIVE)
                val m = pattern.matcher(data.content)
                m?.find()
                if (m != null) {
                    val group = m.group()
                    if (data.content.contains(group)) {
                        val typefaceCache = TypefaceCache.getInstance()
                        val tf = typefaceCache.loadTypeface(
                            context.assets,
                            "DINCond-Bold-Num-Regular.ttf"
                        )
                        val typefaceSpan = CustomTypefaceSpan(tf)
                        ssb.setSpan(
                            typefaceSpan,
                            data.content.indexOf(group),
                            data.content.indexOf(group) + group.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                }
            } catch (e: Exception) {
                // A failure in matching or font loading is only printed; the unstyled text is
                // still shown below.
                e.printStackTrace()
            }
            text = ssb
            visibility = if (TextUtils.isEmpty(data.content)) View.INVISIBLE else View.VISIBLE
        }
        // Replaced on every bind, so a click opens the link of the last bound banner.
        bannerUrl = data.url
    }

    private fun loadSvga(url: String) {
        // An empty URL or a missing parser leaves the current background as it is.
        if (TextUtils.isEmpty(url)) return
        if (svgaParser == null) return
        try {
            // URL(url) throws MalformedURLException for a bad address; it is caught below, so
            // setBannerData still goes on to bind the text.
            svgaParser?.parse(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // handler is null while the view is detached, which drops the result; the
                    // posted block rechecks detached because the view can detach between post and
                    // run.
                    handler?.post {
                        if (detached || findViewById<SVGAImageView>(R.id.bg_svga) == null || findViewById<SVGAImageView>(R.id.bg_svga).parent == null) return@post
                        val drawable = SVGADrawable(videoItem)
                        findViewById<SVGAImageView>(R.id.bg_svga).visibility = View.VISIBLE
                        findViewById<SVGAImageView>(R.id.bg_svga).setImageDrawable(drawable)
                        findViewById<SVGAImageView>(R.id.bg_svga).startAnimation()
                        findViewById<SafetySimpleDraweeView>(R.id.img_view).visibility = View.GONE
                    }
                }

                // On failure the SVGA view is hidden and the static image view is shown again.
                override fun onError() {
                    AppLogger.d("LuckGiftBannerView, 加载播放svga动画失败！")
                    findViewById<SVGAImageView>(R.id.bg_svga).visibility = View.GONE
                    findViewById<SafetySimpleDraweeView>(R.id.img_view).visibility = View.VISIBLE
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared on attach, so a reattached view accepts later SVGA results.
        detached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Set on detach, so any SVGA completion still queued skips its view updates.
        detached = true
    }

}
