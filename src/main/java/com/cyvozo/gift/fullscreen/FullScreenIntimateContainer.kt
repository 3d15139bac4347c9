/*
 * Plays full-screen SVGA animations, one at a time, for each PlayIntimateSvgaEvent posted on
 * EventBus. An incoming event is added to a queue, and playNextInQueue takes the head, loads its
 * animation file from IntimateResManager and parses it asynchronously. It then fills the avatar
 * and text slots and starts a single-pass playback. The SVGACallback's onFinished clears the
 * shared `playing` flag and pulls the next event, so that flag is what keeps playbacks from
 * overlapping. The container registers with EventBus when constructed and unregisters when
 * detached from the window.
 */
package com.cyvozo.gift.fullscreen

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvozo.gift.fullscreen.intimate.PlayIntimateSvgaEvent
import com.cyvozo.gift.giftwall.slider.intimate.resource.IntimateResManager
import com.quavatro.cyvozo.dp
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAVideoEntity
import de.greenrobot.event.EventBus
import java.io.FileInputStream
import java.util.concurrent.ConcurrentLinkedQueue

class FullScreenIntimateContainer @JvmOverloads constructor(
        val mContext: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(mContext, attrs, defStyle) {

    /**
     * Holds events that have arrived but not yet started; each is removed by poll when its turn
     * comes.
     */
    private val queue = ConcurrentLinkedQueue<PlayIntimateSvgaEvent>()
    /**
     * True from the moment an event is polled until its animation finishes or its file fails to
     * load or parse; while true, new events only wait in the queue.
     */
    private var playing = false

    private val mSVGAImageView: SVGAImageView by lazy {
        SVGAImageView(mContext)
    }
    private val parser: SVGAParser by lazy {
        SVGAParser(mContext)
    }

    /**
     * Opaque white text at 26 pixels, shared by all three dynamic text slots.
     */
    private val mPaint: TextPaint by lazy {
        val ta = TextPaint()
        ta.color = 0xFFFFFFFFL.toInt()
        ta.textSize = 26f
        ta
    }

    init {
        // Starts hidden; playNextInQueue shows the container while it works and hides it again
        // once the queue is empty.
        visibility = View.GONE

        val lp = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        mSVGAImageView.layoutParams = lp
        // A single loop makes onFinished fire after one pass, which is what advances the queue.
        mSVGAImageView.loops = 1
        mSVGAImageView.callback = object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onRepeat() {

            }

            override fun onPause() {

            }

            override fun onFinished() {
                playing = false
                playNextInQueue()
            }
        }
        addView(mSVGAImageView)

        // Guarded so that a second registration of the same subscriber is never attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Under greenrobot EventBus naming, this handler is delivered on the main thread. If an
     * animation is already running, the event simply stays queued until onFinished drains it.
     */
    fun onEventMainThread(event: PlayIntimateSvgaEvent) {
        queue.offer(event)
        playNextInQueue()
    }

    private fun playNextInQueue() {
        AppLogger.d("FullScreenIntimateContainer playIntimateSvga:current queue size:" + queue.size)
        // Shown first, then hidden below if nothing is left; e.g. the last onFinished with an
        // empty queue ends with GONE.
        visibility = View.VISIBLE
        if (queue.isEmpty()) {
            playing = false
            visibility = View.GONE
            return
        }
        if (playing) return

        playing = true
        val model = queue.poll()
        // A missing file skips to the next event. Each recursive call polls one item, so the
        // recursion stops once the queue is empty.
        val file = IntimateResManager.getAnimFile(model.resId)
        if (null == file || !file.exists()) {
            AppLogger.d("FullScreenIntimateContainer playIntimateSvga:无效svga文件，播放下一个")
            // nothing is playing, so the next queued item may start
            playing = false
            playNextInQueue()
            return
        }

        // Closed in both parser callbacks, on success and on error.
        val stream = FileInputStream(file)
        parser.parse(stream, file.path,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        stream.close()
                        // Posted so the drawable is set and the animation started on the view's UI
                        // thread.
                        mSVGAImageView.post {
                            mSVGAImageView.setImageDrawable(buildDrawable(videoItem, model))
                            mSVGAImageView.startAnimation()
                        }
                    }

                    override fun onError() {
                        stream.close()
                        AppLogger.d("FullScreenIntimateContainer playIntimateSvga error:解析失败，播放下一个")
                        // The error path also clears the flag and advances, so a bad file does not
                        // stall the queue.
                        mSVGAImageView.post {
                            playing = false
                            playNextInQueue()
                        }
                    }
                })
    }


    /**
     * The keys "avatar1", "avatar2", "content", "name1" and "name2" must match slot names inside
     * the SVGA file. Portraits are requested as 38dp squares.
     */
    fun buildDrawable(videoItem: SVGAVideoEntity, event: PlayIntimateSvgaEvent): SVGADrawable {

        val dynamicEntity = SVGADynamicEntity()
        dynamicEntity.setDynamicImage(ImageUrlBuilder.buildUrl(event.firstPortrait, 38.dp, 38.dp), "avatar1")
        dynamicEntity.setDynamicImage(ImageUrlBuilder.buildUrl(event.secondPortrait, 38.dp, 38.dp), "avatar2")
        dynamicEntity.setDynamicText(event.content, mPaint, "content")
        dynamicEntity.setDynamicText(event.firstNick, mPaint, "name1")
        dynamicEntity.setDynamicText(event.secondNick, mPaint, "name2")

        return SVGADrawable(videoItem, dynamicEntity)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Drops all pending events and stops and clears the current animation.
     */
    fun clear() {
        queue.clear()
        mSVGAImageView.stopAnimation()
        mSVGAImageView.clear()
    }
}
