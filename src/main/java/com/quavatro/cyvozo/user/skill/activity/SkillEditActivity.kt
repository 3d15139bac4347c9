/*
 * Lets the user edit a skill card passed in through the launch intent: its description, its
 * property items and an album of up to six photos, then save it through the view model. onCreate
 * wires the view model observers first, then the two lists, then fills the screen from the card,
 * so the view model and adapters exist before the card data reaches them. The album adapter's list
 * holds photo paths followed by one empty string that acts as the add tile. padAlbumList restores
 * that tail after changes, and collectAlbumPaths strips it before the paths leave the screen.
 * Uploaded photos come back through the view model's uploadUrlValue, while edits and removals made
 * on the preview screen come back as EventBus events.
 */
package com.quavatro.cyvozo.user.skill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.business.user.account.ui.audit.PhotoActionChooseDialog
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher as Navigator
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillCardCompleteClick
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.adapter.SkillAlbumAdapter
import com.quavatro.cyvozo.user.skill.adapter.SkillGridItemDecoration
import com.quavatro.cyvozo.user.skill.adapter.SkillPropertyAdapter
import com.quavatro.cyvozo.user.skill.card.SkillAlbumPreviewViewModel
import com.quavatro.cyvozo.user.skill.model.entity.SkillPropertyPair
import com.quavatro.cyvozo.user.skill.model.event.AlbumPhotoRemoveEvent
import com.quavatro.cyvozo.user.skill.model.event.AlbumPhotoUpdateEvent
import com.quavatro.cyvozo.user.skill.widget.ImagePreviewDialog
import de.greenrobot.event.EventBus

/**
 * 技能编辑页
 */
@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class SkillEditActivity : CyvoZoBaseActivity(), PermissionUtils.PermissionCallback {

    /**
     * Created in observeViewModel and null until then, so every use is null-safe and onCreate must
     * call observeViewModel before bindCardInfo.
     */
    private var viewModel: SkillAlbumPreviewViewModel? = null

    private var propertyAdapter: SkillPropertyAdapter? = null

    /**
     * Its data is the album list with the empty placeholder at the end, so positions are passed to
     * and returned from the preview screen unchanged.
     */
    private var albumAdapter: SkillAlbumAdapter? = null

    /**
     * Read from the launch intent in bindCardInfo and written back with the edited description,
     * photos and properties just before saving; other code can read it but not replace it.
     */
    var cardInfo: CardInfo? = null
        private set

    companion object Launcher {
        /**
         * Does nothing when context is null. The card travels as a Serializable extra under
         * "card_info", the key bindCardInfo reads back; a null info is allowed and leaves the
         * screen without card data.
         */
        fun start(context: Context?, info: CardInfo?) {
            context ?: return
            val intent = Intent(context, SkillEditActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putSerializable("card_info", info)
                })
            }
            Navigator.startActivity(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 防止键盘挤压上抛导致界面变形
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_skill_edit)

        // Must run first: it creates the view model that bindCardInfo asks to load the card
        // config.
        observeViewModel()

        setupRecyclerViews()

        // Needs the adapters from setupRecyclerViews, because it fills the album adapter's list
        // directly.
        bindCardInfo()

        // Guarded so the same subscriber is not registered twice; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Request code 100 comes back through onRequestPermissionsResult, which hands it to
        // PermissionUtils so it can call onPermissionsGranted or onPermissionsDenied.
        if (!PermissionUtils.hasPermissions(*PermissionHelper.PHOTO_PERMISSIONS)) {
            PermissionUtils.requestPermissions(
                this,
                ResourceUtils.getString(R.string.apply_for_permission),
                100,
                *PermissionHelper.PHOTO_PERMISSIONS)
        }
    }

    private fun setupRecyclerViews() {
        val propertyManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        propertyAdapter = SkillPropertyAdapter(this)

        // Four album tiles per row.
        val albumManager = SafeGridLayoutManager(this, 4)
        albumAdapter =
            SkillAlbumAdapter(this).apply {
                setOnItemClick(object : OnItemClickListener {
                    override fun onItemClick(
                        view: View?,
                        holder: BaseRecyclerHolder<Any?>?,
                        position: Int,
                    ) {
                        // index 是否越界 & 是否为图片
                        if (position < 0 || position >= (albumAdapter?.data?.size
                                ?: 0)) {
                            // Ignores a click reported for a position the data no longer has.
                            return
                        }

                        val path = albumAdapter?.data?.get(position)
                        // A non-empty path is a real photo and opens the preview at the same
                        // position; the empty placeholder, or an album with no photos, opens the
                        // photo chooser instead. For [a, b, ""], a tap on index 1 previews b and a
                        // tap on index 2 adds a photo.
                        if (!path.isNullOrEmpty() && collectAlbumPaths().isNotEmpty()) {
                            SkillAlbumPreviewActivity.start(
                                this@SkillEditActivity,
                                collectAlbumPaths(),
                                position,
                                "type_edit")
                        } else {
                            showPhotoChooser()
                        }
                    }
                })
            }

        findViewById<RecyclerView>(R.id.rlSkillProperty).apply {
            layoutManager = propertyManager
        }.adapter = propertyAdapter

        findViewById<RecyclerView>(R.id.rlAlbum).apply {
            layoutManager = albumManager
        }.adapter = albumAdapter

        findViewById<RecyclerView>(R.id.rlAlbum).addItemDecoration(SkillGridItemDecoration())
    }

    private fun bindCardInfo() {
        cardInfo = (intent?.extras?.getSerializable("card_info")) as CardInfo?
        findViewById<IkTitleBar>(R.id.titleBar).setTitle(cardInfo?.name)

        findViewById<IkTitleBar>(R.id.titleBar).setNavListener {
            finish()
        }

        // Starts loading the card's property configuration; the rows arrive through itemListValue,
        // observed in observeViewModel.
        viewModel?.run {
            loadCardConfig(cardInfo)
        }

        (cardInfo?.desc)?.let {
            findViewById<EditText>(R.id.edDesc).setText(it)
            // Puts the cursor after the prefilled text.
            findViewById<EditText>(R.id.edDesc)?.setSelection(it.length)
        }

        // When padAlbumList appends the placeholder it does so on the card's own uploadImage list
        // and returns it; a null list gives just [""].
        albumAdapter?.data?.addAll(padAlbumList(cardInfo?.uploadImage))

        albumAdapter?.notifyDataSetChanged()

        updateAlbumCountText()

        // Records the completion click and closes the screen without saving the edits.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // 技能完成按钮点击
            (TrackSkillCardCompleteClick()).run {
                card_name = cardInfo?.name
                Trackers.getInstance().sendTrackData(this)
            }
            finish()
        }
        // Sets the initial enabled state from the prefilled description and photos; the property
        // rows may still be empty until the view model delivers them.
        updateSubmitButton()
        findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {
            // Copies the edited values into the card before handing it to saveCard; photos go in
            // without the placeholder.
            cardInfo?.desc =
                findViewById<EditText>(R.id.edDesc)?.text?.toString()
            cardInfo?.uploadImage = collectAlbumPaths()
            cardInfo?.items = propertyAdapter?.propertyItems
            viewModel?.saveCard(cardInfo)
        }

        findViewById<EditText>(R.id.edDesc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })

        // 示例照
        findViewById<TextView>(R.id.tvPhotoExample).setOnClickListener {
            // Returns when the view model is missing or has no demo image, since comparing with
            // false catches both a null result and true.
            if (viewModel?.getDemoImage()?.isNullOrEmpty() != false) return@setOnClickListener

            ImagePreviewDialog.showPreview(
                this,
                listOfNotNull(viewModel?.getDemoImage()))
        }
    }

    private fun observeViewModel() {
        viewModel =
            ViewModelProviders.of(this).get(SkillAlbumPreviewViewModel::class.java)
        // Replaces the whole property list each time the loaded configuration changes.
        viewModel?.itemListValue?.observe(this, object : Observer<List<SkillPropertyPair>?> {
            override fun onChanged(list: List<SkillPropertyPair>?) {
                setPropertyItems(list)
            }
        })

        // Receives the index of a single changed property, so only that row is redrawn.
        viewModel?.updateResult?.observe(this, Observer {
            refreshPropertyItem(it)
        })

        // Each uploaded photo URL is added to the album.
        viewModel?.uploadUrlValue?.observe(this, Observer<String?> {
            addAlbumPhoto(it)
        })

        // After a save, the form and submit button are hidden and the verification layout is
        // shown; the value received is not used.
        viewModel?.saveResult?.observe(this, Observer {
            findViewById<ScrollView>(R.id.svSkillEdit)?.visibility = View.GONE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSkillEditVerify)?.visibility = View.VISIBLE
        })
    }

    private fun updateAlbumCountText() {
        findViewById<TextView>(R.id.tvAlbumNum).text =
            ResourceUtils.formatString(
                R.string.skill_edit_album_num,
                (albumAdapter?.data?.run {
                    // Subtracts the trailing placeholder tile, so [a, b, ""] shows 2.
                    this.size - 1
                } ?: 0))
    }

    private fun refreshPropertyItem(index: Int?) {
        // Null or out-of-range indexes are ignored.
        index ?: return

        if (index in 0 until (propertyAdapter?.data?.size ?: 0)) {
            propertyAdapter?.notifyItemChanged(index)
            updateSubmitButton()
        }
    }

    private fun setPropertyItems(itemList: List<SkillPropertyPair>?) {
        // A null list keeps the current rows; otherwise all rows are replaced.
        itemList?.let {
            propertyAdapter?.clear()
            propertyAdapter?.addData(it)
            propertyAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Null gives [""]; a list already ending in "" comes back unchanged; six or more entries
     * without a placeholder are cut to the first six with no add tile, meaning the album is full;
     * otherwise "" is appended to the same list, which is returned, so [a, b] becomes [a, b, ""].
     */
    private fun padAlbumList(list: MutableList<String>?): MutableList<String> {
        list ?: return mutableListOf("")

        if ((list.lastOrNull()?.run { this.isEmpty() } == true)) {
            // 尾部已包含占位字段
            return list
        }

        if (list.size >= 6) {
            return list.subList(0, 6)
        }

        // 尾部增加占位字段
        list.add("")
        return list
    }

    /**
     * Copies the adapter's entries and drops one trailing empty string, so [a, b, ""] gives [a, b]
     * and [""] gives an empty list; used for previews, saving and the submit check.
     */
    private fun collectAlbumPaths(): java.util.ArrayList<String> {
        return java.util.ArrayList<String>().also { list ->
            albumAdapter?.data?.forEach {
                list.add(it)
            }

            // 移除占位字段
            if ((list.lastOrNull()?.run { this.isEmpty() } == true)) {
                list.removeAt(list.lastIndex)
            }
        }
    }

    private fun addAlbumPhoto(path: String?) {
        if (path.isNullOrEmpty()) return

        if ((albumAdapter?.data?.size ?: 0) > 6) {
            return
        }

        // Fills the placeholder slot when there is one, otherwise appends; padAlbumList then adds
        // a new placeholder or trims to six. With five photos, [a, b, c, d, e, ""] becomes [a, b,
        // c, d, e, p], six entries ending in a photo, so no add tile remains.
        if (albumAdapter?.data?.isNotEmpty() == true && albumAdapter?.data?.lastOrNull()?.isEmpty() == true) {
            albumAdapter?.data?.set(
                albumAdapter?.data?.lastIndex ?: 0,
                path)
        } else {
            albumAdapter?.data?.add(path)
        }

        albumAdapter?.setData(padAlbumList(albumAdapter?.data))
        albumAdapter?.notifyDataSetChanged()
        updateAlbumCountText()
        updateSubmitButton()
    }

    private fun showPhotoChooser() {
        // 添加
        PhotoActionChooseDialog(this).run {
            setOptions(true, true, 4)
            // Only the first chosen image is uploaded; its URL returns through uploadUrlValue to
            // addAlbumPhoto.
            setOnActionListener { infoList ->
                if (!infoList.isNullOrEmpty()) {
                    AppLogger.info("${infoList[0].path}")
                    viewModel?.uploadImage(infoList[0].path)
                }
            }
            show()
        }
    }

    private fun updateSubmitButton() {
        // Counts properties whose first element has no options; any such row keeps submit
        // disabled.
        val unInputTitleCount =
            propertyAdapter?.data?.filter {
                it?.first?.options.isNullOrEmpty()
            }?.size ?: 0
        val inputDesc = findViewById<EditText>(R.id.edDesc).text?.toString()?.trim()
            ?.run { isNotEmpty() } ?: false
        val albumAdd = collectAlbumPaths().isNotEmpty()
        // Submit is enabled only when no property lacks options, the trimmed description is
        // non-empty and at least one photo is present.
        val isEnable =
            !(unInputTitleCount > 0 || !inputDesc || !albumAdd)

        findViewById<Button>(R.id.btnSubmit)?.isEnabled = isEnable
        // The two literals are ARGB text colours for the enabled and disabled states.
        findViewById<Button>(R.id.btnSubmit)
            ?.setTextColor((if (isEnable) 0xFFFFFFFF else 0x80666666).toInt())
    }

    override fun onDestroy() {
        super.onDestroy()

        // Matches the guarded registration in onCreate so the destroyed activity stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus delivers this on the main thread because of its method name. The path at the
     * event's position is replaced and the list re-padded; a missing URL or an out-of-range
     * position leaves the album unchanged.
     */
    fun onEventMainThread(event: AlbumPhotoUpdateEvent?) {
        event ?: return
        if (event.url.isNullOrEmpty()) return

        if (event.position == null || event.position !in 0 until (albumAdapter?.data?.size
                ?: 0)) {
            return
        }

        albumAdapter?.data?.set(event.position ?: 0, event.url)

        albumAdapter?.setData(padAlbumList(albumAdapter?.data))

        albumAdapter?.notifyDataSetChanged()
    }

    /**
     * Removing a photo and re-padding brings back the add tile: [a, b, c, d, e, f] minus index 2
     * gives [a, b, d, e, f, ""], and the count and submit state are refreshed.
     */
    fun onEventMainThread(event: AlbumPhotoRemoveEvent?) {
        event ?: return

        if (event.position == null || event.position !in 0 until (albumAdapter?.data?.size
                ?: 0)) {
            return
        }

        albumAdapter?.data?.removeAt(event.position ?: 0)

        albumAdapter?.setData(padAlbumList(albumAdapter?.data))

        albumAdapter?.notifyDataSetChanged()

        updateAlbumCountText()

        updateSubmitButton()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * On denial a dialog explains the photo permission; a grant needs no further step.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        PermissionHelper.showPermissionDeniedDialog(
            this,
            ResourceUtils.getString(R.string.apply_for_photo_permission),
            "",
            true)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {

    }
}
