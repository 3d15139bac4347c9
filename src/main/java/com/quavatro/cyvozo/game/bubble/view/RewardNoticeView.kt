/*
 * Runs a looping ticker of reward notices using two stacked text rows from the inflated layout,
 * item_enter and item_out. Notices passed to setData go to the front of a deque capped at 50, and
 * pollItem takes the front entry and moves it to the back, so the newest notice shows next and the
 * rest repeat. In each cycle both animators start together. When the out animation starts,
 * showNextItem writes the next notice into item_enter; when it ends, item_out takes that text and
 * hideRunnable is posted to start the next cycle. The animators are built at construction, torn
 * down on detach and rebuilt on re-attach.
 */
package com.quavatro.cyvozo.game.bubble.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.dpToPxFloat
import com.quavatro.cyvozo.game.bubble.entity.Prize
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeItem
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterSpanUtil
import com.quavatro.cyvozo.setVisible
import com.quavatro.cyvozo.unicodeWrapLtr
import kotlinx.android.synthetic.main.layout_reward_notice.view.*
import java.util.ArrayDeque

class RewardNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val pendingItems = ArrayDeque<RewardNoticeItem>()
    private var outAnimator: ObjectAnimator? = null
    private var enterAnimator: ObjectAnimator? = null
    private var currentText: String = ""
    private var currentUrl: String = ""
    /**
     * Both animators run for 500 ms after a 950 ms delay, so one cycle lasts about 1.5 s, counting
     * the 50 ms gap before hideRunnable.
     */
    private val animDuration = 500L
    private val startDelay = 950L
    /**
     * Keys are a prize's resId, looked up with a notice gift's id; setGiftList overwrites any
     * entry whose resId repeats.
     */
    private var giftImageUrls = hashMapOf<Int, String>()

    private val hideRunnable = Runnable {
        restartAnimations()
    }

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.layout_reward_notice, this)
        initAnimators()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animators built in the constructor still exist on the first attach, so only a
        // re-attach, after onDetachedFromWindow has nulled them, gets past this check.
        if (enterAnimator != null) return
        initAnimators()
        // the ticker cancelled on detach goes on with the notices it holds
        if (pendingItems.isNotEmpty()) restartAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimators()
    }

    /**
     * Each animator is created only when it is null, so calling this again leaves existing ones
     * alone. The entering row fades in while rising from 40 dp below; the outgoing row fades out
     * while rising 40 dp above.
     */
    private fun initAnimators() {
        if (enterAnimator == null) {
            enterAnimator = ObjectAnimator.ofPropertyValuesHolder(
                item_enter,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", 40f.dpToPxFloat(), 0f)
            ).apply {
                duration = animDuration
                startDelay = this@RewardNoticeView.startDelay
            }
        }
        if (outAnimator == null) {
            outAnimator = ObjectAnimator.ofPropertyValuesHolder(
                item_out,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("translationY", 0f, (-40f).dpToPxFloat())
            ).apply {
                duration = animDuration
                startDelay = this@RewardNoticeView.startDelay
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        showNextItem()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // the outgoing line takes over the text that just entered
                        item_out?.let {
                            RoomChatterSpanUtil.setText(it, currentText ?: "", Color.parseColor("#FFFFFF"), currentUrl)
                            it.visibility = View.INVISIBLE
                        }
                        // hideRunnable starts the next cycle 50 ms from now; cancelAnimators
                        // removes it if the view detaches first.
                        scheduleNext(50)
                    }
                })
            }
        }
    }

    fun setGiftList(list: List<Prize>?) {
        list?.forEach { prize ->
            giftImageUrls[prize.resId] = prize.imageUrl
        }
    }

    /**
     * Takes at most the first 50 entries and skips nulls. Because each entry goes to the front,
     * they end up reversed: [a, b, c] queues as c, b, a ahead of older items. A null list changes
     * nothing and starts no animation.
     */
    fun setData(list: List<RewardNoticeItem?>?) {
        //限制数据个数
        list?.let {
            val pubList = if (it.size > 50) it.subList(0, 50) else it
            pubList.forEach {
                it?.let {
                    pendingItems.addFirst(it)
                    trimQueue()
                }
            }
            restartAnimations()
        }
    }

    fun setData(item: RewardNoticeItem) {
        pendingItems.addFirst(item)
        trimQueue()
        restartAnimations()
    }

    // rotates the queue so items are shown in a loop
    private fun pollItem(): RewardNoticeItem? {
        if (pendingItems.isEmpty()) {
            return null
        }
        val pollFirst = pendingItems.pollFirst()
        pendingItems.offerLast(pollFirst)
        return pollFirst
    }

    /**
     * Drops at most one item from the back. That keeps the queue at 50 because it runs after every
     * single addFirst.
     */
    private fun trimQueue() {
        if (pendingItems.isEmpty()) return
        val maxSize = 50
        if (pendingItems.size > maxSize) {
            try {
                pendingItems.pollLast()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns early while a cycle is in progress, so new data only joins the queue and is picked
     * up by the running loop.
     */
    private fun startAnimators() {
        if (enterAnimator?.isRunning == true || outAnimator?.isRunning == true) return
        enterAnimator?.start()
        outAnimator?.start()
    }

    private fun restartAnimations() {
        startAnimators()
    }

    private fun scheduleNext(delayMillis: Long) {
        postDelayed(hideRunnable, delayMillis)
    }

    private fun showNextItem() {
        // An empty queue leaves both rows as they are. A notice without content or without a gift
        // is still rotated to the back, but it shows nothing and leaves currentText unchanged.
        val rewardNoticeItem = pollItem() ?: return
        val user = rewardNoticeItem.user
        val senderName = user?.nick ?: ""
        rewardNoticeItem.content?.let { rawText ->
            var text = rawText.unicodeWrapLtr()
            // shorten long nicknames inside the notice text
            if (senderName.length > 5 && text.contains(senderName)) {
                // For example, a nick "Alexander" inside the text becomes "Alexa...".
                text = text.replace(senderName, "${senderName.subSequence(0, 5)}...")
            }

            rewardNoticeItem.gift?.let gift@{ gift ->
                val imageUrl = this@RewardNoticeView.getImageUrl(gift.id) ?: return@gift
                RoomChatterSpanUtil.setText(item_enter, text, Color.parseColor("#FFFFFF"), imageUrl)
                item_out?.setVisible(true)
                currentText = text
                currentUrl = imageUrl
            }
        }
    }

    /**
     * Cancelling a started out animation still calls its end listener, which posts hideRunnable;
     * removing the callbacks last drops that post. Nulling both animators lets onAttachedToWindow
     * rebuild them.
     */
    private fun cancelAnimators() {
        outAnimator?.cancel()
        outAnimator?.removeAllListeners()
        outAnimator = null
        enterAnimator?.cancel()
        enterAnimator?.removeAllListeners()
        enterAnimator = null
        removeCallbacks(hideRunnable)
    }

    /**
     * An unknown id yields an empty string rather than null, so showNextItem still sets the text
     * with an empty URL.
     */
    private fun getImageUrl(prizeId: Int): String? {
        return if (giftImageUrls.containsKey(prizeId)) {
            giftImageUrls[prizeId]
        } else {
            ""
        }
    }

}
