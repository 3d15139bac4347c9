/*
 * Plays queued emoji effects one at a time: for each entity it fetches and parses the first SVGA
 * animation, plays it once, then shows the result image for the result's duration before polling
 * the next entity. Parser callbacks, the player's finish callback and posted runnables form the
 * chain play → playSvga → onComplete → onFinished → showResult → play, which normally runs until
 * the queue is empty and the whole view hides. The parsing flag, the animating state and the
 * result image's visibility together mark a running chain. showResult also hands the entity's
 * description to sendMessage.
 */
package com.quavatro.cyvozo.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.business.audio.club.ClubManager
import com.quavatro.cyvozo.business.room.entity.PublicMessage
import com.quavatro.cyvozo.common.util.Optional
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.chatter.PublicMessageHolder
import com.quavatro.cyvozo.render.EmojiEntity
import com.quavatro.cyvozo.render.SvgaCallbackAdapter
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.layout_emoji_show_view.view.*
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ConcurrentLinkedQueue

class EmojiShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CyvoZoBaseView(context, attrs) {
    private val TAG: String = "EmojiShowView"

    /**
     * Null after release() until the next enqueue() rebuilds it, so reads null-check it.
     */
    private var emojiQueue: ConcurrentLinkedQueue<EmojiEntity?>? = null

    /**
     * Read inside parser callbacks; once true, onComplete starts no animation and showResult shows
     * no result image.
     */
    @Volatile
    private var detached: Boolean = false

    /**
     * The entity polled last by play(); showResult and sendMessage read it after its animation
     * ends.
     */
    private var currentEmoji: EmojiEntity? = null

    /**
     * True while an animation for the current entity is being parsed.
     */
    @Volatile
    private var parsing: Boolean = false

    private var svgaParser: SVGAParser? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.layout_emoji_show_view)

        initViews()

        svgaParser = SVGAParser(context)
        emojiQueue = ConcurrentLinkedQueue<EmojiEntity?>()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
    }

    override fun onDetachedFromWindow() {
        detached = true
        super.onDetachedFromWindow()
    }

    private fun initViews() {
        emoji_svga.visibility = View.GONE
        // Its finish callback moves an animated entity on to the result step.
        emoji_svga.callback = playbackCallback
        emoji_result.visibility = View.GONE
    }

    private val playbackCallback = object : SvgaCallbackAdapter() {
        override fun onFinished() {
            super.onFinished()
            showResult()
        }
    }

    /**
     * Must stay below the property initializers: Kotlin runs them in order, so playbackCallback
     * would still be null in initViews(), and later initializers would overwrite what initView() sets.
     */
    init {
        initView()
    }

    /**
     * Starts a chain only when no parse, animation or result image is in progress; otherwise the
     * running chain reaches this entity through showResult → play.
     */
    fun enqueue(entity: EmojiEntity?) {
        if (emojiQueue == null) {
            emojiQueue = ConcurrentLinkedQueue<EmojiEntity?>()
        }

        emojiQueue?.offer(entity)

        if(!parsing && !emoji_svga.isAnimating && emoji_result.visibility!= View.VISIBLE) {
            play()
        }
    }

    /**
     * A play() that is already posted then finds no queued entity, unless enqueue() added one, and
     * hides the view again.
     */
    override fun release() {
        emojiQueue?.clear()
        emojiQueue = null

        hideViews()
    }

    private fun hideViews() {
        emoji_svga?.visibility = View.GONE
        emoji_svga?.stopAnimation()
        emoji_svga?.clear()
        emoji_result?.visibility = View.GONE
        emoji_result.tag = ""
        this.visibility = GONE
    }

    private fun play() {
        if (emoji_svga.isAnimating) {
            return
        }

        // An empty queue ends the chain and hides the whole view.
        if (!hasQueuedEmoji()) {
            hideViews()
            return
        }

        visibility = View.VISIBLE

        emoji_result?.visibility = View.GONE
        emoji_result.tag = ""

        val entity = emojiQueue?.poll()

        if (entity != null) {
            currentEmoji = entity
            val animations = Optional.ofNullable(entity)
                    .map(ResourceExtractor)
                    .map(AnimationExtractor)
            // Only the first animation plays; a missing or empty list or a null first element goes
            // straight to the result.
            if (animations.isPresent() && animations.get()!!.isNotEmpty() && animations.get()!![0] != null) {
                playSvga(animations.get()!![0]?.url)
            } else {
                showResult()
            }
        }
    }

    private fun hasQueuedEmoji(): Boolean {
        return emojiQueue != null && !emojiQueue!!.isEmpty()
    }

    /**
     * An empty url, a missing parser or a malformed URL falls through to showResult so the chain
     * continues.
     */
    private fun playSvga(s: String?) {
        if (!TextUtils.isEmpty(s) && svgaParser != null) {
            val callback = object : SVGAParser.ParseCompletion {
                override fun onError() {
                    // getHandler() is null when the view is not attached, so the chain stops here
                    // with only the flag cleared.
                    if (handler == null) {
                        parsing = false
                        return
                    }
                    handler.post({
                                     parsing = false
                                     showResult()
                                 })
                    AppLogger.debug("UnionUserHeadView, 加载播放svga动画失败！")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (handler == null) {
                        parsing = false
                        return
                    }
                    handler.post(Runnable {
                        parsing = false
                        // If the view is detached or out of its parent, nothing plays, onFinished
                        // never fires and the chain stops at this entity.
                        if (!detached
                                && emoji_svga != null
                                && emoji_svga.parent != null) {
                            val drawable = SVGADrawable(videoItem)
                            emoji_svga.visibility = View.VISIBLE
                            emoji_svga.setImageDrawable(drawable)
                            emoji_svga.loops = 1
                            emoji_svga.startAnimation()
                        }
                    })
                }
            }
            try {
                // Set before parse so an enqueue() during the fetch cannot start a second chain.
                parsing = true
                svgaParser?.parse(URL(s), callback)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                parsing = false
                showResult()
            }
        } else {
            showResult()
        }
    }

    private fun showResult() {
        val result = Optional
                .ofNullable(currentEmoji)
                .map(ResourceExtractor)
                .map(ResultExtractor)

        if (result.isPresent() && !detached) {
            // A duration of 0 shows no image and gives a 0 ms delay, so play() follows at once.
            if (result.get()!!.duration > 0) {
                emoji_result.visibility = View.VISIBLE
                emoji_result.setTargetSize(DensityUtils.dp2px(context, 75f), DensityUtils.dp2px(context, 75f))
                emoji_result.setImageURI(result.get()!!.url)
            }

            // the next emoji starts once the result has been shown for its duration in seconds
            if (handler != null) {
                // For example, a duration of 3 delays the next play() by 3000 ms.
                postDelayed(FunctionRunnable({ play() }),
                            result.get()!!.duration * 1000.toLong())
            }
        } else if (handler != null) {
            post(FunctionRunnable({ play() }))
        }

        Optional.ofNullable(currentEmoji)
                .map(DescExtractor)
                .subscribe({ sendMessage(it) })
    }

    /**
     * Builds a public message for the current entity's live id, posts it on the EventBus and sends
     * it through ClubManager.
     */
    private fun sendMessage(it: EmojiEntity.DescBean?) {
        val pm = PublicMessage(currentEmoji?.liveId)
        pm.content = it?.content
        if (currentEmoji?.from != null) {
            pm.fromUser = currentEmoji?.from?.mapUserModel()
        }
        pm.type = 66
        pm.emoji = it?.img
        EventBus.getDefault().post(PublicMessageHolder(pm))
        ClubManager.getInstance().sendMessage(pm)
    }
}
