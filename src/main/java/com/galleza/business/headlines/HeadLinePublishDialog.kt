/*
 * Bottom-sheet dialog for writing and paying for headline posts. The user picks a tab (normal, tag
 * 1, or premium, tag 2), a count and text, and the dialog shows the total price, wand gift and
 * luck value for the current type and count. Building the dialog sets up the views and then
 * creates a presenter. Showing it asks the presenter for config and luck value, and the presenter
 * answers through the PublishView callbacks. Type and count are saved to MMKV on publish and
 * restored on the next build. When hammerCount is positive, the loaded config decides type and
 * count. Dismissing releases the presenter and then calls the caller's listener.
 */
package com.galleza.business.headlines

import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnShowListener
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.galleza.business.headlines.bean.HeadLineResultModel.ConfigItem
import com.galleza.business.headlines.bean.HeadLineResultModel.HeadLineModel
import com.galleza.business.headlines.widget.HeadLineEditor
import com.galleza.ssvoice.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

/**
 * Registers itself as its own show and dismiss listener and as the view the presenter calls back.
 */
class HeadLinePublishDialog(activity: Context, private val dismissListener: OnDismissListener?, private val hammerCount: Int) : BottomSheetDialog(activity, R.style.ew), OnDismissListener, OnShowListener, PublishContract.PublishView {
    /**
     * Stays false until onConfigLoaded runs; the text listener needs it before it enables
     * publishing.
     */
    private var configLoaded = false
    private var headLineModel: HeadLineModel? = null
    private var tabLayout: TabLayout? = null
    /**
     * Holds the selected tab tag, 1 or 2, and is matched against ConfigItem.type to find the
     * current price row.
     */
    private var headLineType = 1
    private var headLineCount = 1
    private var editor: HeadLineEditor? = null
    private var countReduceButton: ImageButton? = null
    private var countPlusButton: ImageButton? = null
    private var publishButton: Button? = null
    private var diamondText: TextView? = null
    private var consumeText: TextView? = null
    private var magicWandTitle: TextView? = null
    private var magicWandSummary: TextView? = null
    private var luckyValueText: TextView? = null
    private var exchangeLuckyButton: Button? = null
    private val storage = MMKV.defaultMMKV()
    private val contextRef: WeakReference<Context>
    private var presenter: PublishPresenter? = null
    private fun initViews() {
        setContentView(R.layout.dz)
        // Restores the type and count saved by the last publish click, with 1 as the default for
        // both.
        headLineType = storage.decodeInt("head_line_type", 1)
        headLineCount = storage.decodeInt("head_line_count", 1)
        tabLayout = window?.findViewById(R.id.tabLayout)
        tabLayout?.let {
            // The second argument of addTab selects the tab, so the restored type's tab starts
            // selected.
            it.addTab(it.newTab().setText("普通头条")
                    .apply { tag = 1 }, headLineType == 1)
            it.addTab(it.newTab().setText("尊贵头条")
                    .apply { tag = 2 }, headLineType == 2)
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tags are always set to Int above, so the cast holds; prices are recalculated
                    // for the new type.
                    headLineType = tab?.tag as Int
                    updatePrices(headLineModel?.config)
                }
            })
        }
        window?.findViewById<View>(com.cyvozo.gift.R.id.design_bottom_sheet)?.let {
            it.setBackgroundResource(R.color.kg)
            // Opens the sheet fully expanded and stops it from being dragged to hidden.
            BottomSheetBehavior.from(it).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
            }
        }
        window?.run {
            val recharge = findViewById<Button>(R.id.rechargeDiamond)
            recharge?.setBackgroundResource(R.drawable.dl)
            editor = findViewById(R.id.headLineEditor)
            countReduceButton = findViewById(R.id.headLineCountReduce)
            countReduceButton?.setOnClickListener {
                // The count buttons are disabled at 1 and at 10 by updateCountViews, which keeps
                // clicks inside that range.
                headLineCount--
                updateCountViews(headLineCount)
                updatePrices(headLineModel?.config)
            }
            countPlusButton = findViewById(R.id.headLineCountPlus)
            countPlusButton?.setOnClickListener {
                headLineCount++
                updateCountViews(headLineCount)
                updatePrices(headLineModel?.config)
            }
            publishButton = findViewById(R.id.publishButton)
            publishButton?.isEnabled = editor?.isTextFilled ?: false
            publishButton?.setOnClickListener {
                // Type and count are saved before the text is checked, so an all-space attempt
                // still remembers the choice.
                storage.encode("head_line_count", headLineCount)
                storage.encode("head_line_type", headLineType)
                editor?.let {
                    // Trimming makes text that is only spaces count as empty, which is refused
                    // with a toast.
                    val text = it.text.trim()
                    if (text.isEmpty()) {
                        ToastDispatcher.show("不能输入全空格！")
                    } else {
                        presenter?.publish(headLineType, headLineCount, text)
                    }
                }
            }
            updateCountViews(headLineCount)
            editor?.setOnTextFilledListener(object : HeadLineEditor.TextFilledListener {
                override fun onTextFilled(filled: Boolean) {
                    // Publishing is enabled only when there is text and the config has arrived.
                    publishButton?.isEnabled = filled && configLoaded
                }
            })
            diamondText = findViewById(R.id.mineDiamondNum)
            consumeText = findViewById(R.id.consumeNum)
            magicWandTitle = findViewById(R.id.present_magic_wand_title)
            magicWandSummary = findViewById(R.id.present_magic_wand_summary)
            luckyValueText = findViewById(R.id.mineLuckyValue)
            exchangeLuckyButton = findViewById(R.id.exchangeLucky)
            exchangeLuckyButton?.setOnClickListener {
                presenter?.exchangeLucky()
            }
            recharge?.setOnClickListener {
                reportEvent("click_charge")
            }
        }
        setOnShowListener(this)
        setOnDismissListener(this)
    }

    private fun reportEvent(value: String?) {
        // Nothing is reported once onDismiss has cleared the context reference.
        contextRef.get()?.let {
            ServiceCenter.get(ChargeService::class.java).report(it, "publish_headlines", value)
        }
    }

    private fun updateCountViews(count: Int) {
        // For example, a count of 1 disables minus only, and a count of 10 disables plus only.
        countReduceButton?.isEnabled = (count != 1)
        countPlusButton?.isEnabled = (count != 10)
        publishButton?.text = "发布 $count 条头条"
    }

    /**
     * Each value for the matching type is multiplied by the count; with price 100 and count 3 the
     * consume text shows 300. If no item matches, the texts keep their old values.
     */
    private fun updatePrices(configList: List<ConfigItem>?) {
        configList?.forEach { item ->
            if (item.type == headLineType) {
                item.run {
                    consumeText?.text = "${price * headLineCount}"
                    magicWandTitle?.text = "赠送${hammer * headLineCount}个魔法棒"
                    magicWandSummary?.text = "用完再送你${luck_value * headLineCount}幸运值哦~"
                }
            }
        }
    }

    override fun onShow(dialog: DialogInterface) {
        presenter?.loadConfig()
        presenter?.loadLuckyValue()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The context is dropped and the presenter released before the caller's listener runs.
        contextRef.clear()
        presenter?.release()
        dismissListener?.onDismiss(dialog)
    }

    override fun onConfigLoaded(config: HeadLineModel) {
        headLineModel = config
        configLoaded = true
        editor?.setSuggestions(config.default_content)
        diamondText?.text = "${formatCount(config.gold)}"
        publishButton?.isEnabled = editor?.isTextFilled ?: false
        updatePrices(config.config)
        // For example, with hammerCount 25 and hammer 10, 25 % 10 is 5, so tmpCount is 25 / 10 + 1
        // = 3 headlines.
        if (hammerCount > 0) {
            // This runs first so the count below is worked out for the premium item if the type
            // changes.
            selectPremiumIfEligible(config.config)
            // headlines needed to cover the remaining magic wands, rounded up
            var tmpCount = 0
            config.config?.forEach { item ->
                if (item.type == headLineType) {
                    tmpCount = if (hammerCount % item.hammer > 0) {
                        (hammerCount / item.hammer) + 1
                    } else {
                        hammerCount / item.hammer
                    }
                }
            }
            // A restored count larger than the one needed already covers the wands, so it is kept.
            if (tmpCount < headLineCount) {
                AppLogger.debug("还需要${hammerCount}个魔法棒，计算发${tmpCount}条头条，上次发${headLineCount}条头条，头条类型：$headLineType,上次发直接满足，此次不计算")
                return
            }
            headLineCount = tmpCount
            // The computed count is capped at 10 to match the plus button's limit.
            if (headLineCount > 10) {
                headLineCount = 10
            }
            AppLogger.info("还需要${hammerCount}个魔法棒，需要发${headLineCount}条头条，头条类型：$headLineType")
            updateCountViews(headLineCount)
            updatePrices(headLineModel?.config)
        }
    }

    // switches to the premium tab when ten normal headlines are not enough
    private fun selectPremiumIfEligible(configList: List<ConfigItem>?) {
        if (CollectionUtils.isEmpty(configList)) return
        configList?.forEach { item ->
            if (item.type == 1 && hammerCount > item.hammer * 10) {
                headLineType = 2
                tabLayout?.getTabAt(1)?.select()
                AppLogger.info("还需要${hammerCount}个魔法棒，已选择尊贵头条，头条类型：$headLineType")
            }
        }
    }

    override fun showPublishing() {
        publishButton?.text = "正在发布.."
        publishButton?.isEnabled = false
    }

    /**
     * A positive result is shown as the new diamond balance, and the dialog then clears and
     * closes. Otherwise the button is restored and the dialog stays open.
     */
    override fun onPublishResult(result: Int) {
        publishButton?.text = "发布 $headLineCount 条头条"
        publishButton?.isEnabled = true
        if (result > 0) {
            diamondText?.text = "${formatCount(result)}"
            editor?.clear()
            dismiss()
        }
    }

    override fun showLuckyValue(value: Int) {
        luckyValueText?.text = "${value}"
    }

    override fun showInsufficientFunds() {
        reportEvent("no_money")
    }

    override fun onLoadingDone() {

    }

    /**
     * Above 1000000 the count is shown in units of ten thousand, cut to one decimal. For example,
     * 1234567 becomes 123.4567, which formats to 123.4W. From 99999000 up, the result is the fixed
     * cap string.
     */
    private fun formatCount(count: Int): String {
        return when {
            count >= 99999000 -> "9999.9W+"
            count > 1000000 -> {
                val format = DecimalFormat("#.0").apply {
                    roundingMode = RoundingMode.DOWN
                }
                String.format(Locale.getDefault(), "%sW", format.format(BigDecimal.valueOf(count.toLong(), 4)))
            }
            else -> "$count"
        }
    }

    companion object {
        /**
         * JvmOverloads lets Java callers leave out the listener and hammerCount. The dialog is
         * shown as soon as it is built.
         */
        @JvmOverloads
        fun create(context: Context, listener: OnDismissListener? = null, hammerCount: Int = 0): HeadLinePublishDialog {
            return HeadLinePublishDialog(context, listener, hammerCount).apply {
                show()
            }
        }
    }

    init {
        // contextRef is set before initViews, and the presenter is created after the views exist.
        // show() runs only once construction is done, so onShow always has a presenter.
        contextRef = WeakReference(activity)
        initViews()
        presenter = PublishPresenter(this)
    }
}
