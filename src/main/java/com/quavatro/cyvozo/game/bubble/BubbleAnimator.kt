/*
 * Drives the animations of a bubble-opening game screen, looking up every child view by id from
 * the root view given to the constructor. startBeating plays a wand swing, a pulse of the count
 * label and a pop-in of the prize icon together, once per prize plus an extra number of final
 * beats. On each repeat it advances the beat counter, swaps the prize image and tells
 * beatingListener, with onBeatStart and onBeatEnd at the edges of the run. startFade fades the
 * progress and effect views out and then back in with new content. The remaining methods cancel
 * these sets or pulse the beat button.
 */
package com.quavatro.cyvozo.game.bubble

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.SizeUtils
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.game.bubble.entity.BubbleConfig
import com.quavatro.cyvozo.game.bubble.entity.BubbleEnterData
import com.quavatro.cyvozo.game.bubble.fade.FadeAnimatorParam
import com.quavatro.cyvozo.game.bubble.widgets.QYProgressView
import com.quavatro.cyvozo.logger.AppLogger
import com.opensource.svgaplayer.SVGAImageView

/**
 * description: 动画管理器
 */
class BubbleAnimator(private val mBubbleView: View) {

    companion object {
    }

    //敲击次数总和
    private var totalBeats = 0

    // 当前敲击顺序
    private var currentBeat = 1

    //敲击结果动画
    private var beatAnimatorSet: AnimatorSet? = null

    //开贝壳动画
    private var boxAnimatorSet: AnimatorSet? = null

    /**
     * Optional; every callback is skipped while it is null. onBeatEnd also fires at once when
     * startBeating has nothing to play.
     */
    var beatingListener: BeatListener? = null

    /**
     * These are built once in init and reused by every run; only their repeat counts change per
     * startBeating call.
     */
    private lateinit var mWandRotationAnimator: ObjectAnimator
    private lateinit var mTextScaleAnimator: ObjectAnimator
    private lateinit var mPrizeScaleAnimator: ObjectAnimator

    private lateinit var mBubbleConfig: BubbleConfig
    /**
     * This is assigned only after the beat count passes its check; notifyFinished reads it only
     * while a set is running, which needs an earlier successful start.
     */
    private lateinit var mTargetData: BubbleEnterData
    private lateinit var mImageList: List<String>

    /**
     * The root view must already contain the wand, count and prize views when this class is built,
     * because the animators are created here.
     */
    init {
        initAnimators()
    }

    private fun initAnimators() {
        //锤子
        mBubbleView.findViewById<ImageView>(R.id.iv_bubble_beat_wand).apply {
            // Moves the rotation pivot to a fixed dp point, so the swing turns around that point
            // rather than around the view's centre.
            pivotX = SizeUtils.dp2px(65.5F).toFloat()
            pivotY = SizeUtils.dp2px(88F).toFloat()
        }
        // Each cycle swings from 0 to -20 degrees and back to 0 in 250 ms.
        mWandRotationAnimator =
            ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageView>(R.id.iv_bubble_beat_wand), "rotation", 0F, -20F, 0F)
                .apply {
                    duration = 250
                }
        //敲击次数
        mTextScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            mBubbleView.findViewById<TextView>(R.id.tv_bubble_beat_count),
            PropertyValuesHolder.ofFloat("scaleX", 1F, 1.4F, 1F),
            PropertyValuesHolder.ofFloat("scaleY", 1F, 1.4F, 1F)
        )
            .apply {
                duration = 250
                // Only this animator advances the beat, because all three share a duration and a
                // repeat count. onAnimationRepeat fires at the start of each later cycle, so beat
                // 1 is shown before the set starts; with 3 beats, repeats move the count from 1 to
                // 2 to 3.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator?) {
                        incrementBeat()
                        beatingListener?.onBeatRepeat(currentBeat)
                    }
                })
            }
        //礼物动画
        mPrizeScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            mBubbleView.findViewById<AutoScaleDraweeView>(R.id.bubble_prize_icon_view),
            PropertyValuesHolder.ofFloat("scaleX", 0F, 1F),
            PropertyValuesHolder.ofFloat("scaleY", 0F, 1F)
        ).apply {
            duration = 250
        }
    }

    /**
     * prizes holds resource ids that are matched against configs.resList. For example, prizes [7,
     * 9] with finalRepeatTime 1 give 3 beats: beats 1 and 2 show the two prize images, and beat 3
     * shows the conch.
     */
    fun startBeating(
        prizes: List<Int>, finalRepeatTime: Int,
        configs: BubbleConfig,
        beatData: BubbleEnterData
    ) {
        // Cancelling a running set makes Android call its onAnimationEnd, so the previous run's
        // onBeatEnd fires with the old mTargetData before that field is replaced below.
        cancelBeating()
        this.mBubbleConfig = configs
        // buildImageList reads mBubbleConfig, so the config must be assigned first.
        this.mImageList = buildImageList(prizes)
        totalBeats = prizes.size + finalRepeatTime
        // For example, with no prizes and finalRepeatTime 0 nothing is animated, and the listener
        // gets onBeatEnd straight away.
        if (totalBeats < 1) {
            AppLogger.error("开贝壳结果异常！！中奖礼物为空")
            beatingListener?.onBeatEnd(beatData)
            return
        }
        currentBeat = 1
        mTargetData = beatData
        // repeatCount counts the extra cycles, so totalBeats - 1 plays each animator totalBeats
        // times in all.
        mWandRotationAnimator.repeatCount = totalBeats - 1
        mTextScaleAnimator.repeatCount = totalBeats - 1
        mPrizeScaleAnimator.repeatCount = totalBeats - 1
        mBubbleView.findViewById<TextView>(R.id.tv_bubble_beat_count).text = "x${currentBeat}"
        updatePrizeImage()
        // A new set is built on every call around the shared animators. Its onAnimationEnd runs
        // both on a normal finish and on cancel, so onBeatEnd is delivered and the views are
        // hidden in both cases.
        beatAnimatorSet = AnimatorSet().apply {
            playTogether(mWandRotationAnimator, mTextScaleAnimator, mPrizeScaleAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    mBubbleView.findViewById<SVGAImageView>(R.id.bubble_prize_background_view)
                        .apply {
                            visibility = View.VISIBLE
                        }
                    mBubbleView.findViewById<SVGAImageView>(R.id.bubble_prize_background_view)
                        .startAnimation()
                    mBubbleView.findViewById<Group>(R.id.bubble_beat_animation_group).apply {
                        visibility = View.VISIBLE
                    }
                    beatingListener?.onBeatStart()
                }

                override fun onAnimationEnd(animation: Animator?) {
                    beatingListener?.onBeatEnd(mTargetData)
                    mBubbleView.findViewById<Group>(R.id.bubble_beat_animation_group).apply {
                        visibility = View.GONE
                    }
                    mBubbleView.findViewById<SVGAImageView>(R.id.bubble_prize_background_view)
                        .apply {
                            stopAnimation()
                            visibility = View.GONE
                        }
                }
            })
        }
        beatAnimatorSet?.start()
    }

    /**
     * The animation is cut short only while it is running and the target data is in the super
     * state; otherwise it plays to the end.
     */
    fun notifyFinished() {
        if (isBeating() && mTargetData.inSuper) {
            // 超级状态下立即结束敲击动画
            cancelBeating()
        }
    }

    /**
     * Does nothing before the first startBeating; when a run is active, cancelling it still ends
     * with onBeatEnd through the set's end listener.
     */
    fun cancelBeating() {
        beatAnimatorSet?.cancel()
    }

    fun isBeating(): Boolean {
        return beatAnimatorSet?.isRunning ?: false
    }


    private fun incrementBeat() {
        currentBeat++
        mBubbleView.findViewById<TextView>(R.id.tv_bubble_beat_count).text = "x${currentBeat}"
        updatePrizeImage()
    }

    /**
     * Beats beyond the image list show the conch drawable; for example, with 2 images, beat 3
     * shows the conch.
     */
    private fun updatePrizeImage() {
        if (currentBeat > mImageList.size) {
            // 最后一次敲击 ,展示消耗的贝壳的图片
            mBubbleView.findViewById<AutoScaleDraweeView>(R.id.bubble_prize_icon_view)
                .setActualImageResource(R.drawable.ic_bubble_conch)
        } else {
            // A failure while setting the image is only logged, and the animation carries on.
            try {
                mBubbleView.findViewById<AutoScaleDraweeView>(R.id.bubble_prize_icon_view)
                    .setImageURI(mImageList[currentBeat - 1])
            } catch (e: Exception) {
                AppLogger.error("播放开贝壳动画异常：${e.message}")
            }
        }
    }

    /**
     * Keeps one entry per prize id, in order, so index currentBeat - 1 lines up with the beat. An
     * id with no match, or a null resList, gives an empty string, and when several entries share
     * an id the first one wins.
     */
    private fun buildImageList(resIds: List<Int>): List<String> {
        return mutableListOf<String>().apply {
            resIds.forEach {
                add(
                    mBubbleConfig.resList?.firstOrNull { res ->
                        res.resId == it
                    }?.imageUrl ?: ""
                )
            }
        }
    }


    /**
     * Cancels any earlier fade, then fades four views out over 500 ms and back in over 500 ms. The
     * new progress image, mode, value and SVGA item are applied in the fade-in's onAnimationStart,
     * while the views are still fully transparent.
     */
    fun startFade(params: FadeAnimatorParam) {
        cancelOpenAnimation()
        val progressAlpha = ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageView>(R.id.bubble_progress_background), "alpha", 1F, 0F).apply {
            duration = 500
        }
        val progressViewAlpha = ObjectAnimator.ofFloat(mBubbleView.findViewById<QYProgressView>(R.id.qy_progress_view), "alpha", 1F, 0F).apply {
            duration = 500
        }
        val progressCursorAlpha = ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageView>(R.id.qy_progress_cursor), "alpha", 1F, 0F).apply {
            duration = 500
        }
        val effectViewAlpha = ObjectAnimator.ofFloat(mBubbleView.findViewById<SVGAImageView>(R.id.bubble_effect_view), "alpha", 1F, 0F).apply {
            duration = 500
        }
        val fadeOutAnimatorSet = AnimatorSet()
        fadeOutAnimatorSet.playTogether(progressAlpha, progressViewAlpha, progressCursorAlpha, effectViewAlpha)

        val progressAlpha2 = ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageView>(R.id.bubble_progress_background), "alpha", 0F, 1F).apply {
            duration = 500
            addListener(object : AnimatorAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    mBubbleView.findViewById<ImageView>(R.id.bubble_progress_background)
                        .setImageResource(params.progressResId)
                }
            })
        }
        val progressViewAlpha2 = ObjectAnimator.ofFloat(mBubbleView.findViewById<QYProgressView>(R.id.qy_progress_view), "alpha", 0F, 1F).apply {
            duration = 500
            addListener(object : AnimatorAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    mBubbleView.findViewById<QYProgressView>(R.id.qy_progress_view).setMode(params.progressMode)
                    mBubbleView.findViewById<QYProgressView>(R.id.qy_progress_view).setProgress(params.progressValue)
                }
            })
        }
        val progressCursorAlpha2 = ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageView>(R.id.qy_progress_cursor), "alpha", 0F, 1F).apply {
            duration = 500
            addListener(object : AnimatorAdapter() {
                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
        val effectViewAlpha2 = ObjectAnimator.ofFloat(mBubbleView.findViewById<SVGAImageView>(R.id.bubble_effect_view), "alpha", 0F, 1F).apply {
            duration = 500
            addListener(object : AnimatorAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    mBubbleView.findViewById<SVGAImageView>(R.id.bubble_effect_view).setVideoItem(params.videoEntity, params.dynamicEntity)
                    mBubbleView.findViewById<SVGAImageView>(R.id.bubble_effect_view).startAnimation()
                }
            })
        }

        val fadeInAnimatorSet = AnimatorSet()
        fadeInAnimatorSet.playTogether(progressAlpha2, progressViewAlpha2, progressCursorAlpha2, effectViewAlpha2)
        // This is replaced on every call, so cancelOpenAnimation can only reach the latest fade.
        boxAnimatorSet = AnimatorSet()
        boxAnimatorSet?.playSequentially(fadeOutAnimatorSet, fadeInAnimatorSet)

        boxAnimatorSet?.start()
    }


    fun cancelOpenAnimation() {
        boxAnimatorSet?.cancel()
    }


    /**
     * onBeatRepeat gets the new beat number, starting at 2. onBeatEnd can arrive without a
     * matching onBeatStart when a run is skipped or cancelled before it starts.
     */
    interface BeatListener {
        fun onBeatStart()
        fun onBeatRepeat(beatCount: Int)
        fun onBeatEnd(bubbleData: BubbleEnterData)
    }

    /**
     * Each call builds and starts its own 100 ms shrink to 90% and back; no reference to the set
     * is kept.
     */
    fun playBeatButtonPulse() {
        val beatButtonScaleX = ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageButton>(R.id.beat_button), "scaleX", 1F, 0.9F, 1F)
            .apply {
                duration = 100
            }
        val beatButtonScaleY = ObjectAnimator.ofFloat(mBubbleView.findViewById<ImageButton>(R.id.beat_button), "scaleY", 1F, 0.9F, 1F)
            .apply {
                duration = 100
            }
        val beatButtonPulseAnimatorSet = AnimatorSet()
        beatButtonPulseAnimatorSet.playTogether(beatButtonScaleX, beatButtonScaleY)
        beatButtonPulseAnimatorSet.start()
    }

    /**
     * 空实现的AnimatorListener
     */
    private abstract class AnimatorAdapter : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }
}
