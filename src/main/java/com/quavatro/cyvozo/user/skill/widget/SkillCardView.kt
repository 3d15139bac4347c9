/*
 * Shows the skill cards with status 2 in a pager whose page positions are wrapped onto the card
 * list, and keeps the rest of the screen in step with the visible card. When a page is selected,
 * stopAudio is called on the card item in the pager's current view. The position is then mapped to
 * a card, whose theme color and data go to their listeners, and a show event is tracked once per
 * change of card. setCardInfo rebuilds the adapter only when given different data, and leaving the
 * window stops voice playback unless the page is find or live_union.
 */
package com.quavatro.cyvozo.user.skill.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.plugin.model.SkillCardInfo
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillShow
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.view.SkillCardItemView

/**
 * 技能卡轮播视图
 */
class SkillCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {

        fun hasActiveCard(cardInfo: SkillCardInfo?): Boolean {
            // False when the info or its card list is null; true only if some card has status 2,
            // the same rule setCardInfo uses to pick cards.
            return cardInfo?.cardInfos?.let { list -> list.any { it.status == 2 } } == true
        }
    }

    private var cardData: SkillCardInfo? = null
    private var adapter: SkillCardPagerAdapter? = null

    // 当前卡片
    private var currentCard: CardInfo? = null

    private var playCallback: OnPlayCallBack? = null
    private var carImgChangeListener: OnCarImgChangeListener? = null
    private var selectedCardListener: OnSelectedCardInfoListener? = null

    private var fromPage: String = ""

    /**
     * Index of the card last tracked; -1 means no card yet, so the first selection always sends a
     * show event.
     */
    private var currentIndex = -1

    init {
        setupPager()
    }

    private fun setupPager() {
        inflate(context, R.layout.view_skill_card, this)

        findViewById<IkUIViewPager>(R.id.skill_view_pager).apply {
            setEnableLoop(true)
            setScrollDirection(1)
            setPageTransformer(true, DepthPageTransformer())
            setOffscreenPageLimit(3)

            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // 关闭可能正在播放的音频
                    androidx.viewpager.widget.ViewPagerUtils.getCurrentView(this@apply)
                        ?.findViewById<SkillCardItemView>(R.id.card_item_view)
                        ?.stopAudio()

                    updateCurrentCard(position)
                }
            })
        }
    }

    private fun updateCurrentCard(position: Int) {
        adapter?.apply {
            // An empty adapter selects no card. With 3 cards, position 7 maps to card 1.
            if (getCount() == 0) return
            val realPosition = position % getCount()
            currentCard = getCardInfo(realPosition)

            // 更新当前皮肤
            carImgChangeListener?.onCarImgChanged(currentCard?.themeColor)

            selectedCardListener?.onCardSelected(currentCard)

            // Listeners above fire on every selection, but tracking only on a change of card: with
            // 3 cards and currentIndex 1, position 4 maps to 1 again and sends no event.
            if (realPosition != currentIndex) {
                currentIndex = realPosition
                val event = TrackSkillShow()
                event.card_name = currentCard?.name
                event.from = fromPage
                Trackers.getInstance().sendTrackData(event)
            }
        }
    }

    fun setFrom(from: String) {
        fromPage = from
    }

    /**
     * 给视图绑定数据
     */
    fun setCardInfo(cardInfo: SkillCardInfo, index: Int? = 0) {
        // Compared with equals; for the same data only notifyDataSetChanged and the index jump
        // below run, and the current adapter is kept.
        if (cardInfo != cardData) {
            cardData = cardInfo

            // If cardInfos is null, any previous adapter stays in place.
            cardInfo.cardInfos?.let { originList ->
                val cardInfoList = ArrayList<CardInfo>()
                originList.forEach {
                    if (it.status == 2) cardInfoList.add(it)
                }

                // The adapter copies fromPage when it is built, so setFrom must be called before
                // setCardInfo for cards to carry the right page.
                adapter = SkillCardPagerAdapter(cardInfoList, fromPage)
                findViewById<IkUIViewPager>(R.id.skill_view_pager).apply {
                    setAdapter(this@SkillCardView.adapter)
                    setPageTransformer(true, DepthPageTransformer())
                }

                // 按指定索引更新当前卡片
                updateCurrentCard(index ?: 0)
            }
        }

        adapter?.notifyDataSetChanged()
        // Only positive indexes move the pager; for 0 or null it stays on its current page.
        if (index != null && index > 0) {
            findViewById<IkUIViewPager>(R.id.skill_view_pager).setCurrentItem(index)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A null result, meaning no current view or card item view was found, counts as not
        // playing.
        if (isCurrentItemPlaying() == true && fromPage != "find" && fromPage != "live_union") {
            VoicePlayer.getInstance(context).stop()
        }
    }

    private fun isCurrentItemPlaying(): Boolean? {
        // The return inside apply leaves the whole method, since apply is inline; the method
        // reaches return null only when there is no current view.
        androidx.viewpager.widget.ViewPagerUtils.getCurrentView(findViewById<IkUIViewPager>(R.id.skill_view_pager))?.apply {
            return findViewById<SkillCardItemView>(R.id.card_item_view)?.isVoicePlaying()
        }

        return null
    }

    fun setOnPlayCallBack(callback: OnPlayCallBack?) {
        playCallback = callback
    }

    fun setOnCarImgChange(listener: OnCarImgChangeListener?) {
        carImgChangeListener = listener
    }

    fun setOnSelectedCardInfo(listener: OnSelectedCardInfoListener?) {
        selectedCardListener = listener
    }


    /**
     * Pages are inflated unattached in createItem and added to the pager only in bindItem, after
     * the card is bound; removeItem detaches them again.
     */
    private class SkillCardPagerAdapter(
        private val items: List<CardInfo>,
        private val from: String
    ) : BaseItemPagerAdapter() {

        override fun createItem(parent: ViewGroup, position: Int): Any {
            val rootView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_skill_list_item, parent, false)
            return rootView
        }

        override fun bindItem(parent: ViewGroup, item: Any, position: Int) {
            val rootView = item as View
            val cardInfo = items[position]
            // Writes the page name into the CardInfo object held in the list itself, so every
            // holder of that object sees it.
            cardInfo.from = from
            rootView.findViewById<SkillCardItemView>(R.id.card_item_view)
                .bindCard(cardInfo, 1, items.size)
            parent.addView(rootView)
        }

        override fun removeItem(parent: ViewGroup, position: Int, obj: Any) {
            parent.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return items.size
        }

        fun getCardInfo(position: Int): CardInfo? {
            // Positions outside the list give null instead of throwing.
            if (position >= 0 && position < items.size) {
                return items[position]
            }
            return null
        }
    }

    interface OnPlayCallBack {
        fun onStatusChange(isPlaying: Boolean)
        fun onFinish()
        fun onImgFinish(playTimes: Int)
    }

    interface OnCarImgChangeListener {
        fun onCarImgChanged(color: String?)
    }

    interface OnSelectedCardInfoListener {
        fun onCardSelected(cardInfo: CardInfo?)
    }
}
