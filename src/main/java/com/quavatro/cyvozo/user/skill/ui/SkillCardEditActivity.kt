/*
 * Edits one skill card passed in through the intent, wiring the card view, an option list and a
 * swipe layout to shared LiveData singletons for audio, album images and the card list. The card's
 * own audio and images are pushed into those singletons at startup, and their observers refresh
 * the card view and the submit button on each change. Option picks are kept as itemId-to-index
 * entries in a SparseArray, seeded by restoreSelectedOptions and read back for the option text,
 * change detection and the saved items. Saving and deleting go through CardOperationViewModel, and
 * a true result posts a CardStateLiveData state and finishes the activity. Cards with status 1 or
 * 2 get submit gated on unsaved changes, while other statuses must pick options first and have all
 * swipe-layout touches consumed.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.util.KeyboardUtils
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.business.audio.club.DialogShower
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillSubmitClick
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.ui.card.AlbumUrlLiveData
import com.quavatro.cyvozo.user.skill.ui.card.CardAudioLiveData
import com.quavatro.cyvozo.user.skill.ui.card.CardListLiveData
import com.quavatro.cyvozo.user.skill.ui.card.CardOperationViewModel
import com.quavatro.cyvozo.user.skill.ui.card.CardStateLiveData
import com.quavatro.cyvozo.user.skill.ui.dialog.AudioEditDialog
import com.quavatro.cyvozo.user.skill.ui.dialog.CheckRuleDialog
import com.quavatro.cyvozo.user.skill.view.CardOptionSelector
import com.quavatro.cyvozo.user.skill.view.SkillCardItemView
import com.quavatro.cyvozo.user.skill.view.SwipeLayout
import java.io.Serializable

/**
 * 技能卡编辑页
 */
@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class SkillCardEditActivity : CyvoZoBaseActivity(), PermissionUtils.PermissionCallback {
    companion object {
        /**
         * The card goes in as a Serializable extra under "card_info" and the pass count under
         * "card_pass_count", the keys onCreate reads back.
         */
        fun start(context: Context, data: CardInfo, passCount: Int) {
            ContextCompat.startActivity(context, Intent(context, SkillCardEditActivity::class.java).apply {
                putExtra("card_info", data as Serializable)
                putExtra("card_pass_count", passCount)
            }, null)
        }
    }

    /**
     * Row selectors report picks through this, and the activity's implementation stores the index
     * for the item id.
     */
    interface OptionSelectedListener {
        fun onOptionSelected(itemId: Int, optionIndex: Int)
    }

    private var cardInfo: CardInfo? = null
    private var passCount: Int? = null
    /**
     * Set by any option pick or by the options confirm button and never cleared; submit checks it
     * only for statuses other than 1 and 2.
     */
    private var optionsSelected = false
    private var viewModel: CardOperationViewModel? = null

    // 属性项ID与选中选项Index之间的映射关系
    private var selectedOptionIndexes = SparseArray<Int>()

    private val editActionListener = object : SkillCardItemView.EditActionListener {
        override fun onCancel() {
            onBackPressed()
        }

        override fun onSubmit() {
            submit()
        }

        override fun onCoverEdit() {
            SkillCardAlbumEditActivity.start(this@SkillCardEditActivity)
        }

        override fun onAudioPlay() {
            showAudioEditDialog()
        }

        // Collapsing hides the option panel with GONE so it takes no layout space, and expanding
        // shows it again.
        override fun onCollapseToggle(collapsed: Boolean) {
            val visible = if (collapsed) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.option_content).visibility = visible
        }
    }

    private var optionSelectedListener = object : OptionSelectedListener {
        // SparseArray.put overwrites an earlier pick for the same item id, so only the newest
        // index is kept before the text and submit state refresh.
        override fun onOptionSelected(itemId: Int, optionIndex: Int) {
            optionsSelected = true
            selectedOptionIndexes.put(itemId, optionIndex)
            updateOptionsText()
            updateSubmitButton()
        }
    }

    private var contentChangedListener = object : SkillCardItemView.ContentChangedListener {
        override fun onTextChanged(text: CharSequence?) {
            updateSubmitButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_edit_card)

        findViewById<IkTitleBar>(R.id.title_bar).setNavListener({
            onBackPressed()
        })
        // The right title action opens the review-rule dialog, and a fast second tap is ignored.
        findViewById<IkTitleBar>(R.id.title_bar).setRightText("审核规则", View.OnClickListener {
            if (ClickUtils.isFastDoubleClick(it)) {
                return@OnClickListener
            }
            DialogShower.show(CheckRuleDialog(this@SkillCardEditActivity))
        })
        this.cardInfo = intent.extras?.getSerializable("card_info") as CardInfo?
        this.passCount = intent.extras?.getInt("card_pass_count")
        // Must run after cardInfo is read and before the adapter and observers read
        // selectedOptionIndexes.
        restoreSelectedOptions()
        // For any status other than 1 or 2, the shared blocker consumes every touch on the swipe
        // layout, so it cannot be swiped.
        if (this.cardInfo?.status != 1 && this.cardInfo?.status != 2) {
            findViewById<SwipeLayout>(R.id.swipe_content).setOnTouchListener(SwipeContentTouchBlocker.instance)
        }
        findViewById<SkillCardItemView>(R.id.card_item_view).setContentChangedListener(contentChangedListener)
        // Status 1 keeps touch handling on the swipe layout and only turns off the right swipe.
        if (this.cardInfo?.status == 1) {
            findViewById<SwipeLayout>(R.id.swipe_content).setRightSwipeEnabled(false)
        }
        findViewById<SkillCardItemView>(R.id.card_item_view).setEditActionListener(editActionListener)
        findViewById<SkillCardItemView>(R.id.card_item_view).bindCard(this.cardInfo, 2)

        findViewById<RecyclerView>(R.id.options_list_view).layoutManager = LinearLayoutManager(this)
        // cardInfo and its items must be non-null here or this throws, and the adapter shows one
        // row per item of the passed-in card.
        findViewById<RecyclerView>(R.id.options_list_view).adapter = OptionAdapter(optionSelectedListener, this.cardInfo!!.items!!)
        // Confirming hides the panel and marks options as chosen even if no row was tapped, so
        // submit's option check then passes.
        findViewById<Button>(R.id.options_submit_btn).setOnClickListener {
            findViewById<LinearLayout>(R.id.option_content).visibility = View.GONE
            optionsSelected = true
            updateOptionsText()
            findViewById<SkillCardItemView>(R.id.card_item_view).collapse()
        }

        // The shared singletons are seeded before observing, so the observers first receive this
        // card's own audio and images rather than values left from an earlier use.
        CardAudioLiveData.getInstance().value = this.cardInfo?.audio
        AlbumUrlLiveData.getInstance().value = this.cardInfo?.uploadImage
        CardAudioLiveData.getInstance().observe(this) {
            // Audio flagged isLocale is shown on the card as no audio, and submit also rejects
            // such audio when fillAudio is set.
            if (it != null && it.isLocale) {
                findViewById<SkillCardItemView>(R.id.card_item_view).setAudio(null)
            } else {
                findViewById<SkillCardItemView>(R.id.card_item_view).setAudio(it)
            }
            updateSubmitButton()
        }
        AlbumUrlLiveData.getInstance().observe(this) {
            findViewById<SkillCardItemView>(R.id.card_item_view).setCover(it)
            updateSubmitButton()
        }

        viewModel = ViewModelProviders.of(this).get(CardOperationViewModel::class.java)
        // Only a true result acts, sending the card id and a label to CardStateLiveData and then
        // closing the editor, while false or null leaves it open; the card id must be non-null.
        viewModel?.saveResult?.observe(this) {
            if (it == true) {
                CardStateLiveData.getInstance().value = CardStateLiveData.State(this@SkillCardEditActivity.cardInfo?.id!!, "提交技能卡")
                this@SkillCardEditActivity.finish()
            }
        }
        viewModel?.deleteResult?.observe(this) {
            if (it == true) {
                CardStateLiveData.getInstance().value = CardStateLiveData.State(this@SkillCardEditActivity.cardInfo?.id!!, "删除技能卡")
                this@SkillCardEditActivity.finish()
            }
        }
        findViewById<View>(R.id.card_delete_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastDoubleClick(v)) {
                    return
                }
                // With status 2 and a pass count of 1, deletion is refused with a toast and no
                // confirm dialog opens.
                if (passCount == 1 && this@SkillCardEditActivity.cardInfo?.status == 2) {
                    ToastDispatcher.show("至少点亮一张技能卡")
                    return
                }
                // Both buttons close the swipe layout, and only the positive one calls delete,
                // whose outcome the deleteResult observer above handles.
                IkAlertDialog.Builder(this@SkillCardEditActivity).setMessage("确定要删除当前技能卡吗？").setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        findViewById<SwipeLayout>(R.id.swipe_content).close()
                    }
                }).setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        findViewById<SwipeLayout>(R.id.swipe_content).close()
                        viewModel?.delete(this@SkillCardEditActivity.cardInfo?.id!!)
                    }
                }).show()
            }
        })

        // On ACTION_DOWN an open option panel is hidden and the card collapsed, and returning
        // false leaves the view's normal touch handling in place.
        findViewById<ConstraintLayout>(R.id.edit_content).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (ClickUtils.isFastDoubleClick(v)) {
                        return false
                    }
                    if (findViewById<LinearLayout>(R.id.option_content).visibility == View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.option_content).visibility = View.GONE
                        findViewById<SkillCardItemView>(R.id.card_item_view).collapse()
                    }
                }
                return false
            }
        })
        // Touches that the button area's children leave unhandled are consumed there by the shared
        // blocker.
        findViewById<ConstraintLayout>(R.id.button_content).setOnTouchListener(ButtonContentTouchBlocker.instance)
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: description,
     * required audio, empty audio URL, images, then options for statuses other than 1 and 2. Only
     * after all of them pass is the card changed and saved.
     */
    private fun submit() {
        // 检查内容
        if (TextUtils.isEmpty(findViewById<SkillCardItemView>(R.id.card_item_view).getContentText())) {
            ToastDispatcher.show("请填写技能介绍")
            return
        }
        // When fillAudio is set, both missing audio and audio flagged isLocale are rejected.
        if (cardInfo?.fillAudio == true) {
            if (CardAudioLiveData.getInstance().value == null) {
                ToastDispatcher.show("请录入语音")
                return
            }
            if (CardAudioLiveData.getInstance().value?.isLocale == true) {
                ToastDispatcher.show("请录入语音")
                return
            }
        }
        val audio = CardAudioLiveData.getInstance().value
        // A null url passes; only an empty string is rejected, whether or not fillAudio is set.
        if (audio?.url?.isEmpty() == true) {
            ToastDispatcher.show("请录入语音")
            return
        }
        // isEmpty() != false holds for both a null list and an empty one, so at least one image is
        // always required.
        if (AlbumUrlLiveData.getInstance().value?.isEmpty() != false) {
            ToastDispatcher.show("请上传照片")
            return
        }
        if (this.cardInfo?.status != 1 && this.cardInfo?.status != 2) {
            if (!optionsSelected) {
                ToastDispatcher.show("请选择技能选项")
                return
            }
        }
        // 执行提交
        cardInfo?.let {
            // The passed-in cardInfo object itself is overwritten before save, and the image list
            // is copied with toMutableList.
            it.items = buildSelectedItems()
            it.desc = findViewById<SkillCardItemView>(R.id.card_item_view).getContentText()
            it.uploadImage = AlbumUrlLiveData.getInstance().value?.toMutableList()
            it.audio = CardAudioLiveData.getInstance().value
            viewModel?.save(it)
            // 提交技能卡埋点
            val trackSkillSubmitClick = TrackSkillSubmitClick()
            trackSkillSubmitClick.card_name = cardInfo?.name
            trackSkillSubmitClick.live_id = ClubManagerInstance.getInstance().liveId
            trackSkillSubmitClick.show_id = ClubManagerInstance.getInstance().showId
            Trackers.getInstance().sendTrackData(trackSkillSubmitClick)
        }
    }

    private fun showAudioEditDialog() {
        // The soft keyboard is hidden from the card view before the audio dialog opens for this
        // card's id and audioTitle.
        KeyboardUtils.hideSoftInput(findViewById<SkillCardItemView>(R.id.card_item_view))
        val audioEditDialog = AudioEditDialog(cardInfo?.audioTitle, cardInfo?.id, this)
        audioEditDialog.setOwnerActivity(this)
        audioEditDialog.show()
    }

    /**
     * Both permission callbacks are empty, so grant and deny results cause no action here.
     */
    override fun onPermissionsGranted(requestCode: Int, paths: MutableList<String>?) {

    }

    override fun onPermissionsDenied(requestCode: Int, paths: MutableList<String>?) {

    }

    /**
     * Builds the items to save from the list's copy of this card, not from cardInfo.items. Each
     * item keeps its id and name and gets at most one option, the one at the stored index. If
     * itemId 7 maps to 2 and that item has three options, the third is kept; an index of 3, -1 or
     * no entry gives an empty option list. A card missing from the list yields an empty result.
     */
    private fun buildSelectedItems(): MutableList<CardInfo.PropertyItem> {
        val allItems = CardListLiveData.getInstance().value
        val currentItems = allItems?.firstOrNull { it.id == this.cardInfo?.id }
        return mutableListOf<CardInfo.PropertyItem>().apply {
            currentItems?.items?.forEach {
                // itemId must be non-null. A missing or out-of-range index leaves the item with
                // no option.
                val optionIndex = this@SkillCardEditActivity.selectedOptionIndexes.get(it.itemId!!)
                val selectedOption = optionIndex?.let { i -> it.options?.getOrNull(i) }
                CardInfo.PropertyItem().apply {
                    itemId = it.itemId
                    itemName = it.itemName
                    options = mutableListOf<CardInfo.Option>().apply {
                        selectedOption?.let { it1 -> add(it1) }
                    }
                }.run {
                    add(this)
                }
            }
        }
    }

    // 按列表中同一张卡已选的选项，恢复每个属性项的选中下标
    private fun restoreSelectedOptions() {
        cardInfo?.let { infoInList ->
            infoInList.items?.forEach { selectedItem ->
                val itemInList = CardListLiveData.getInstance().value?.firstOrNull { it.id == infoInList.id }
                    ?.items?.firstOrNull { it.itemId == selectedItem.itemId }
                // The index defaults to 0 when the list's copy of the card has no matching item.
                var optionIndex: Int? = 0
                if (itemInList != null) {
                    // The list item's first option id is looked up among cardInfo's options for
                    // that item. With list option id 12 and cardInfo option ids 10, 11 and 12, the
                    // index becomes 2; it is -1 when nothing matches and null when the item has no
                    // options.
                    val selectedOption = selectedItem.options?.firstOrNull { it.optionId == itemInList.options?.firstOrNull()?.optionId }
                    optionIndex = selectedItem.options?.indexOf(selectedOption)
                }
                // itemId must be non-null or this throws.
                selectedOptionIndexes.put(selectedItem.itemId!!, optionIndex)
            }
        }
    }

    /**
     * Every row gets the same listener, so each pick lands in selectedOptionIndexes.
     */
    private class OptionAdapter(
        private val selectedListener: OptionSelectedListener,
        private val properties: List<CardInfo.PropertyItem>) : RecyclerView.Adapter<OptionViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            return LayoutInflater
                .from(parent.context)
                .inflate(R.layout.property_list_item, parent, false)
                .let { OptionViewHolder(it) }
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            holder.bind(properties[position], selectedListener)
        }

        override fun getItemCount(): Int {
            return properties.size
        }
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(property: CardInfo.PropertyItem, listener: OptionSelectedListener) {
            itemView.findViewById<CardOptionSelector>(R.id.option_selector).setOptionListener(listener)
            itemView.findViewById<CardOptionSelector>(R.id.option_selector).setProperty(property)
        }
    }

    private fun updateSubmitButton() {
        // Only statuses 1 and 2 tie submit enablement to hasUnsavedChanges; other statuses leave
        // the button untouched and rely on submit's checks.
        if (this.cardInfo?.status == 1 || this.cardInfo?.status == 2) {
            findViewById<SkillCardItemView>(R.id.card_item_view).setSubmitEnable(hasUnsavedChanges())
        }
    }

    /**
     * The per-item option check runs only for statuses 1 and 2, and it returns true at the first
     * changed item before images, audio or text are compared.
     */
    private fun hasUnsavedChanges(): Boolean {
        if (this.cardInfo?.status == 1 || this.cardInfo?.status == 2) {
            val allItems = CardListLiveData.getInstance().value
            val currentItems = allItems?.firstOrNull { it.id == cardInfo?.id }
            this.cardInfo?.items?.forEach {
                // An item counts as changed when cardInfo's first option id differs from the list
                // copy's option at the stored index; any exception, such as a missing or
                // out-of-range index, is swallowed, and that item counts as unchanged.
                try {
                    val index = selectedOptionIndexes.get(it.itemId ?: 0)
                    val selectedItem = currentItems?.items?.firstOrNull { itemIn -> itemIn.itemId == it.itemId }?.options?.get(index)
                    if (it.options?.firstOrNull()?.optionId != selectedItem?.optionId) {
                        return true
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Any difference in images, audio or description text also counts as a change, and
        // TextUtils.equals treats two nulls as equal.
        if (
        !SkillCardComparator.isSameList(this.cardInfo?.uploadImage, AlbumUrlLiveData.getInstance().value) ||
        !SkillCardComparator.isSameAudio(this.cardInfo?.audio, CardAudioLiveData.getInstance().value) ||
        (!TextUtils.equals(this.cardInfo?.desc, findViewById<SkillCardItemView>(R.id.card_item_view).getContentText()))
        ) {
            return true
        }
        return false
    }

    /**
     * Joins the names of picked options from the list's copy of the card with a full-width bar,
     * skipping items without a valid option, so picks "A" and "B" give "A｜B". Nothing is set when
     * the card is missing from the list.
     */
    private fun updateOptionsText() {
        val allItems = CardListLiveData.getInstance().value
        val currentItems = allItems?.firstOrNull { it.id == this.cardInfo?.id }
        if (this.cardInfo != null && currentItems != null) {
            var content = ""
            currentItems.items?.forEach {
                val index = this@SkillCardEditActivity.selectedOptionIndexes.get(it.itemId!!)
                val option = index?.let { i -> it.options?.getOrNull(i) }
                if (option != null) {
                    content += if (TextUtils.isEmpty(content)) {
                        option.optionName
                    } else {
                        "｜${option.optionName}"
                    }
                }
            }
            findViewById<SkillCardItemView>(R.id.card_item_view).setOptionsText(content)
        }
    }
}
