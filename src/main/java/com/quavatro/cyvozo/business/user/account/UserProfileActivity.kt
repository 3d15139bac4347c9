/*
 * Shows one user's profile: a square photo album behind a draggable bottom sheet that holds name,
 * badges, relation counts, skill cards and a tabbed pager, with actions to chat, follow, order and
 * save photos. The user id and entry source come from intent extras. They are read before the
 * views are built and then feed every UserProfileViewModel load started from onStart. LiveData
 * observers, registered once in onCreate, push results into the views and into SkillViewModel. The
 * bottom-sheet state and scroll position drive the title bar tint, the album offset and a Handler
 * that pages the album every four seconds; onPause cancels that Handler and onResume restarts it.
 */
package com.quavatro.cyvozo.business.user.account

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.statusbar.StatusBarHelper
import com.galleza.common.ui.util.DensityUtil
import com.galleza.common.ui.util.DrawableUtil
import com.galleza.common.ui.util.Reflect
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.business.main.ui.MainActivity
import com.quavatro.cyvozo.business.user.account.fragments.ProfilePagerAdapter
import com.quavatro.cyvozo.business.user.account.fragments.SkillViewModel
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils
import com.quavatro.cyvozo.business.user.account.widget.AlbumFadeScroller
import com.quavatro.cyvozo.business.user.account.widget.AlbumGalleryAdapter
import com.quavatro.cyvozo.business.user.account.widget.AlphaPageTransformer
import com.quavatro.cyvozo.business.user.account.widget.ViewUtils
import com.quavatro.cyvozo.business.user.search.track.SearchTracker
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.util.ClipboardUtil
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils
import com.quavatro.cyvozo.mechanism.event.LiveRoomEvent
import com.quavatro.cyvozo.mechanism.media.FileUtils
import com.quavatro.cyvozo.mechanism.image.ImageLoader
import com.quavatro.cyvozo.mechanism.log.StartupTrackers
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileOrderClick
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.widget.SkillCardView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_user_profile.*
import java.io.File
import java.io.Serializable
import java.math.BigDecimal

/**
 * One instance serves as click listener for all wired views, as the PermissionCallback for storage
 * requests, and as SkillCardView's card-selection listener.
 */
@ActivityConfig(immersive = true)
class UserProfileActivity : CyvoZoBaseActivity(), View.OnClickListener,
    PermissionUtils.PermissionCallback, SkillCardView.OnSelectedCardInfoListener {

    /**
     * Assigned in onCreate after setupViews has wired the click listeners; onClick and the
     * observers read its LiveData values.
     */
    private lateinit var viewModel: UserProfileViewModel
    /**
     * Built from the userId and sourceFrom read from the launch intent; it backs the follow dialog
     * and the more menu.
     */
    private lateinit var optionPresenter: OptionPresenter
    /**
     * Scoped to this activity through ViewModelProvider(this); the userModel observer pushes the
     * card list and the order-enabled flag into it.
     */
    private lateinit var mSkillViewModel: SkillViewModel

    /**
     * Uid of the profile shown; 0 when neither extra is present. It is compared against
     * UserManager.ins().uid throughout to switch between own-profile and other-profile behaviour.
     */
    private var userId: Int = 0
    /**
     * When true, the chat button closes this screen instead of opening a new chat.
     */
    private var fromPrivateChat: Boolean = false
    /**
     * Entry source passed to trackers, the pager adapter, OptionPresenter and checkFindNotice; may
     * be null.
     */
    private var sourceFrom: String? = null

    /**
     * Distance the album is pushed down when the sheet is collapsed, set in setupViews to half of
     * screen height minus width.
     */
    private var scrollThreshold: Int = 0
    /**
     * Kept so the scroll listener can retint the back arrow as the sheet content scrolls.
     */
    private var navDrawable: Drawable? = null
    /**
     * Edit or more icon for the right title button; null until the first userModel arrives, so the
     * scroll tint skips it until then.
     */
    private var titleActionDrawable: Drawable? = null
    /**
     * Wraps scrollView; null before layoutAlbum runs, hence the safe calls in onResume and
     * onBackPressed.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Pixel size of the gender icon drawn beside the age, 16dp, set in onCreate before any binding
     * happens.
     */
    private var iconSize = 0
    private var cardInfo: CardInfo? = null  // 已选中的技能卡.
    private var profileTracked = false  // trackProfileViewModel 是否已调用.
    private var userModel: UserModel? = null
    /**
     * Read from the top_id extra, -1 when absent, and reset to -1 once a user with an active skill
     * card is bound.
     */
    private var topId: Int = -1
    private var firstLoad = true  // 是否是第一次页面load.

    /**
     * Keeps the album position, overlay, title and action row in step with the sheet.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, f: Float) {
            // f is the slide offset; as f goes from 0 to 1 the margin shrinks from scrollThreshold
            // to 0 while the overlay fades in. Example: scrollThreshold 420 and f 0.25 give 0.75 ×
            // 420 = 315 px and overlay alpha 0.25.
            val margin: Int = ((1.0 - f) * scrollThreshold).toInt()
            ViewUtils.offsetViewTop(user_album_container, margin)
            album_overlay.alpha = f
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // The album title and tool row show only in the fully collapsed state; every other
            // state, dragging included, hides them.
            if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
                title_bar.setTitle("")
                album_tools_container.visibility = View.GONE
            } else {
                title_bar.setTitle("相册")
                album_tools_container.visibility = View.VISIBLE
            }
            // Only the expanded state starts album auto-paging; on one's own profile the early
            // return skips showing the action row, which the userModel observer also hides.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                setAlbumAutoScrollEnabled(true)
                if (userId == UserManager.ins().uid) {
                    return  // 自己的话直接返回.
                }
                user_actions.visibility = View.VISIBLE
            } else {
                // Any non-expanded state cancels auto-paging, restores page alpha and translation,
                // and hides the action row.
                resetAlbumTransform()
                user_actions.visibility = View.GONE
            }
        }
    }

    // 相册自动翻页
    private val handler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
        if (message.what == 2048) {
            // Moves one page forward with smooth scrolling; setAlbumAutoScrollEnabled(false) then
            // queues the next 2048 message 4000 ms later without reinstalling the scroller. Paging
            // therefore repeats until resetAlbumTransform removes the message. Other message codes
            // return false.
            album_view_pager.setCurrentItem(album_view_pager.currentItem + 1, true)
            setAlbumAutoScrollEnabled(false)
            true
        } else false
    })

    /**
     * Order matters: extras must be read before setupViews builds the pager adapter from userId
     * and sourceFrom, and viewModel must exist before OptionPresenter and the observers use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)

        iconSize = DensityUtils.dp2px(this, 16f)
        readIntentExtras()
        setupViews()

        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        mSkillViewModel = ViewModelProvider(this).get(SkillViewModel::class.java)

        optionPresenter = OptionPresenter(this, viewModel, userId, sourceFrom ?: "")
        // Paired with finish, which plays the reverse slide-out.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim)
        // Lets the first userModel emission send the profile view track.
        profileTracked = false
        observeViewModel()
    }

    /**
     * Runs on create and on each new intent. user_id wins over user_model, and userId keeps its
     * prior value (0 on a fresh activity) when neither extra is present.
     */
    private fun readIntentExtras() {
        // Marks the next requestUserData as a first load so its second argument can be true again.
        firstLoad = true
        if (intent.hasExtra("user_id")) {
            userId = intent.getIntExtra("user_id", 0)
        } else if (intent.hasExtra("user_model")) {
            userId = intent.getParcelableExtra<UserModel>("user_model")?.id ?: 0
        }
        fromPrivateChat = intent.getBooleanExtra("from_private_chat", false)
        sourceFrom = intent.getStringExtra("source_from")
        // Sends startup track 2 only when MainActivity reports it is not active.
        if (userId != -1 && !MainActivity.isActive) {
            StartupTrackers.sendStartupTrack(2)
        }
        // A null topId stored by startWithUserIdAndTop also reads back as the -1 default.
        topId = intent.getIntExtra("top_id", -1)
    }

    /**
     * Sizes the title bar, album and tab pager from screen metrics and registers the click
     * listeners. It reads userId and sourceFrom, so readIntentExtras must run first.
     */
    private fun setupViews() {
        navDrawable = resources.getDrawable(R.drawable.ic_action_back_light)
        // 调整为沉浸式后，导航栏也要随着状态栏的高度设置高度
        title_bar_container.layoutParams.height = StatusBarHelper.getStatusBarHeight(this) + DensityUtil.dp2px(45)
        title_bar.setNavDrawable(navDrawable)
        title_bar.setNavListener { onBackPressed() }

        val screenWidth: Int = DensityUtil.getScreenWidth(this)
        val screenHeight: Int = DensityUtil.getScreenHeight(this)
        // Example: a 1080 × 1920 screen gives (1920 − 1080) / 2 = 420, the gap that centres a
        // square album vertically.
        scrollThreshold = (screenHeight - screenWidth) / 2
        // The album is a square with screenWidth on each side.
        user_album_container.layoutParams.height = screenWidth
        album_view_pager.offscreenPageLimit = 6
        layoutAlbum(screenWidth, screenHeight)

        user_id.setOnClickListener(this)
        super_manager_enter.setOnClickListener(this)
        live_state.setOnClickListener(this)
        user_action_chat.setOnClickListener(this)
        user_action_order.setOnClickListener(this)
        album_download_button.setOnClickListener(this)
        follow_label.setOnClickListener(this)
        follow_num.setOnClickListener(this)
        following_num.setOnClickListener(this)
        following_label.setOnClickListener(this)

        user_name.isSelected = true

        // 修改viewpager高度
        val pagerParams = view_pager.layoutParams
        // Example: a 1920 px screen with a 72 px status bar and 85dp at density 3 (255 px) leaves
        // 1593 px for the tab pages.
        pagerParams.height = screenHeight - StatusBarHelper.getStatusBarHeight(this) - DensityUtil.dp2px(85)
        view_pager.layoutParams = pagerParams

        view_pager.offscreenPageLimit = 3
        view_pager.adapter = ProfilePagerAdapter(supportFragmentManager, userId, sourceFrom)
        tabLayout.setSidePadding(10)
        tabLayout.setViewPager(view_pager)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The friend settings entry appears only on tab index 1 of one's own profile.
                if (position == 1 && userId == UserManager.ins().uid) {
                    friend_settings.visibility = View.VISIBLE
                } else {
                    friend_settings.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        friend_settings.setOnClickListener(this)
    }

    /**
     * Replaces the stored intent and re-reads the extras. No data request happens here, so the new
     * values are loaded when onStart next calls requestUserData.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntentExtras()
    }

    override fun onStart() {
        super.onStart()
        // All data is requested again on every start; the observers were registered once in
        // onCreate.
        requestUserData()
    }

    override fun onPause() {
        // Stops auto-paging and resets page transforms while the screen is not in front.
        resetAlbumTransform()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts auto-paging only if the sheet is expanded, the same rule sheetCallback applies.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            setAlbumAutoScrollEnabled(true)
        }
        // Re-sends the profile view track on every resume once a model is bound; the first track
        // comes from the observer.
        userModel?.let { trackProfileViewModel(it) }
    }

    /**
     * Reports identity as accompany when the user has an active skill card, otherwise not. It sets
     * profileTracked so the observer does not send a second track.
     */
    private fun trackProfileViewModel(model: UserModel) {
        profileTracked = true
        TrackUserProfile().apply {
            obj_uid = model.id.toString()
            from = sourceFrom
            identity = if (SkillCardView.hasActiveCard(model.skillCardInfo)) "accompany" else "not"
            Trackers.getInstance().sendTrackData(this)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back first expands the sheet from any other state; only a press while it is already expanded
     * leaves the screen.
     */
    override fun onBackPressed() {
        val behavior = bottomSheetBehavior
        if (behavior != null && behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            return
        }
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out)
    }

    /**
     * Only the first denied permission is checked; a storage denial shows the denied dialog with a
     * cancel button, and other denials are ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        if (perms != null && perms.isNotEmpty()) {
            if (perms[0] == PermissionHelper.STORAGE_PERMISSIONS[0]) {
                PermissionHelper.showPermissionDeniedDialog(this, PermissionHelper.getStorageDeniedTip(), "取消", false)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
    }

    /**
     * Registers one observer per LiveData with this activity as lifecycle owner; it is called once
     * from onCreate.
     */
    private fun observeViewModel() {
        viewModel.userModel.observe(this, Observer {
            // Null emissions are ignored and leave the views as they were.
            it?.also { model ->
                userModel = model
                if (!profileTracked) {
                    trackProfileViewModel(model)
                }
                // On one's own profile, chat, follow and the action row are hidden and the title
                // bar gets an edit button; other profiles get the more menu instead.
                if (model.id == UserManager.ins().uid) {
                    user_actions.visibility = View.GONE
                    user_action_chat.visibility = View.GONE
                    user_action_follow.visibility = View.GONE
                    titleActionDrawable = resources.getDrawable(R.drawable.ic_title_action_edit)
                    title_bar.setRightButton(titleActionDrawable) {
                        if (ClickUtils.isFastDoubleClick(it)) return@setRightButton
                        // 去到自己的编辑资料
                        DMGT.gotoUserInfoEdit(this, "", "")
                    }
                } else {
                    user_actions.visibility = View.VISIBLE
                    user_action_chat.visibility = View.VISIBLE
                    user_action_follow.visibility = View.VISIBLE
                    titleActionDrawable = resources.getDrawable(R.drawable.ic_title_action_more)
                    title_bar.setRightButton(titleActionDrawable) {
                        if (ClickUtils.isFastDoubleClick(it)) return@setRightButton
                        optionPresenter.showMoreMenu()
                    }
                }
                user_avatar.setImageUrls(model.getPortrait(), model.head_frame_url, model.head_frame_dy_url)
                user_name.text = model.getNick()
                if (model.isOnline) {
                    online_bg.setBackgroundResource(R.drawable.shape_user_online_bg)
                    online_text.text = "在线"
                } else {
                    online_bg.setBackgroundResource(R.drawable.shape_user_not_online_bg)
                    online_text.text = "离线"
                }
                // Prefers good_id when non-empty, else the numeric id; id 1234 with an empty
                // good_id shows 1234 after the ID label.
                val displayId = if (TextUtils.isEmpty(model.good_id)) model.id.toString() else model.good_id
                user_id.text = String.format("ID：%s", displayId)

                bindAgeAndGender(model)
                // Gender 1 picks the male background; every other value gets the female one.
                if (model.gender == 1) {
                    root.setBackgroundResource(R.drawable.user_profile_male_background)
                } else {
                    root.setBackgroundResource(R.drawable.user_profile_female_background)
                }

                // 星座信息
                var starSign: String? = null
                // The star sign stays null, and its view hides, when the birthday does not parse
                // or yields an empty sign.
                DateUtils.parseBirthday(model.birth)?.let {
                    starSign = DateUtils.getConstellation(it)
                }
                if (TextUtils.isEmpty(starSign)) {
                    user_star_sign.visibility = View.GONE
                } else {
                    user_star_sign.visibility = View.VISIBLE
                    user_star_sign.text = starSign
                }

                user_hometown.text = model.getHomeTownCity(model.hometown)
                // Empty descriptions fall back to a fixed prompt text.
                user_profiles.text = if (TextUtils.isEmpty(model.description)) "喜欢我就点点关注吧～" else model.description
                ClipboardUtil.showVerifyIcons(
                    model.getSelectedVerifyList(),
                    flow_layout,
                    model.level,
                    model.charmLevel,
                    model.gender,
                    16
                )

                // With an active card, the card list goes to SkillViewModel and the preselected
                // card is the first one with status 2, or null if none has it. onCardSelected may
                // replace it later.
                if (SkillCardView.hasActiveCard(model.skillCardInfo)) {
                    mSkillViewModel.cardsLiveData.value = model.skillCardInfo.cardInfos
                    val selectedItem = model.skillCardInfo.cardInfos?.find { it.status == 2 }
                    this.cardInfo = selectedItem
                    topId = -1
                } else {
                    mSkillViewModel.cardsLiveData.value = null
                }
                // Ordering is flagged as possible only for order status 1 on someone else's
                // profile.
                mSkillViewModel.stateLiveData.value = (model.orderStatus == 1 && userId != UserManager.ins().uid)

                // Status 2 keeps the button visible but disabled with the rest drawable; any other
                // value hides it entirely.
                when (model.orderStatus) {   // 1下单, 2休息中, 其他不可下单.
                    1 -> {
                        user_action_order.visibility = View.VISIBLE
                        user_action_order.setBackgroundResource(R.drawable.ic_action_order)
                        user_action_order.isEnabled = true
                    }
                    2 -> {
                        user_action_order.visibility = View.VISIBLE
                        user_action_order.setBackgroundResource(R.drawable.ic_action_rest)
                        user_action_order.isEnabled = false
                    }
                    else -> {
                        user_action_order.visibility = View.GONE
                    }
                }
            }
        })

        viewModel.albumPics.observe(this, Observer {
            // A null or empty list turns looping off and hides the download button; the adapter is
            // left unchanged.
            if (it == null || it.isEmpty()) {
                album_view_pager.setEnableLoop(false)
                album_download_button.visibility = View.GONE
                return@Observer
            }
            // Looping needs at least two pictures.
            album_view_pager.setEnableLoop(it.size >= 2)
            album_view_pager.offscreenPageLimit = 5
            // 设置相册指示器
            val count = it.size
            album_indicator.text = "1/$count"
            album_download_button.visibility = View.VISIBLE
            val adapter = AlbumGalleryAdapter(it)
            album_view_pager.adapter = adapter
            album_view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Loop positions can exceed the list size, so the modulo maps them back: with
                    // 3 pictures, position 7 gives 7 % 3 + 1 = 2 and shows 2/3.
                    album_indicator.text = ((position % adapter.count) + 1).toString() + "/" + adapter.count
                }
            })
        })

        viewModel.superAdmin.observe(this, Observer {
            super_manager_enter.visibility = if (it ?: false) View.VISIBLE else View.GONE
        })

        viewModel.livingRoom.observe(this, Observer {
            // When in a room, this shows the creator's avatar with a rotate animation and the room
            // label; otherwise the badge hides and its animation is cleared.
            it?.also { data ->
                if (data.isInRoom()) {
                    // 正在直播间内
                    live_state.visibility = View.VISIBLE
                    val icon = data.getCreatorHead()
                    live_state_icon.setImageURI(icon)
                    live_state_room_name.apply {
                        text = "正在" + data.getCreatorName() + "房间"
                        isSelected = true
                    }
                    live_state_icon.animation = AnimationUtils.loadAnimation(this, R.anim.rotate_user_living_room)
                } else {
                    // 不在直播间内
                    live_state.visibility = View.GONE
                    live_state_icon.animation = null
                    userId
                    val currentUid = UserManager.ins().uid
                }
            }
        })

        viewModel.relationNum.observe(this, Observer {
            // 关注数量和粉丝数量
            it?.also { data ->
                follow_num.text = data.num_followings.toString()
                // follow_group is visible only on one's own profile; other profiles get INVISIBLE,
                // which keeps its layout space.
                if (userId == UserManager.ins().uid) {
                    follow_group.visibility = View.VISIBLE
                } else {
                    follow_group.visibility = View.INVISIBLE
                }
                // Counts of 10000 or more are shown in ten-thousands with one decimal, rounded
                // half up. 12345 becomes 1.2345 and then 1.2, shown as 1.2w; 19960 rounds to 2.0
                // and shows 2.0w.
                if (data.num_followers >= 10000) {
                    val num = BigDecimal(data.num_followers.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
                    following_num.text = "${num}w"
                } else {
                    following_num.text = data.num_followers.toString()
                }
            }
        })

        viewModel.relationType.observe(this, Observer {
            // Value 1 picks the followed drawable, 3 the followed_both drawable, and null or any
            // other value the add drawable. The click listener is attached here, so follow taps
            // work only after the first relation result.
            val notFollowing = it == null || it != 1
            user_action_follow.setOnClickListener(this)
            if (notFollowing && it != 3) {
                user_action_follow.setBackgroundResource(R.drawable.ic_action_follow_add)
            } else if (it != null && it == 3) {
                user_action_follow.setBackgroundResource(R.drawable.ic_action_followed_both)
            } else {
                user_action_follow.setBackgroundResource(R.drawable.ic_action_followed)
            }
        })

        viewModel.findNotice.observe(this, Observer {
            // Only true starts the order notice animation; false is ignored.
            if (it) {
                showPlaceOrderNoticeView()
            }
        })
    }

    /**
     * Returns early when the model or either view is null. Gender 1 uses the male drawables, 0 and
     * 3 the female ones, and other values leave both views' images unchanged.
     */
    private fun bindAgeAndGender(model: UserModel?) {
        if (model == null || tv_age == null || iv_sex == null) {
            return
        }
        var age: Int = 0
        // Age is computed and written only when the birthday parses; otherwise it stays 0.
        DateUtils.parseBirthday(model.birth)?.apply {
            age = DateUtils.getAge(this)
            tv_age.text = age.toString()
        }
        when (model.gender) {
            1 -> {
                iv_sex.setImageResource(R.drawable.icon_male_user_color)
                tv_age.setBackgroundResource(R.drawable.shape_user_male_bg)
                ContextCompat.getDrawable(ResourceUtils.getAppContext(), R.drawable.icon_male_user)?.run {
                    setBounds(0, 0, iconSize, iconSize)
                    tv_age.setCompoundDrawables(this, null, null, null)
                }
            }
            0, 3 -> {
                iv_sex.setImageResource(R.drawable.icon_female_user_color)
                tv_age.setBackgroundResource(R.drawable.shape_user_female_bg)
                ContextCompat.getDrawable(ResourceUtils.getAppContext(), R.drawable.icon_female_user)?.run {
                    setBounds(0, 0, iconSize, iconSize)
                    tv_age.setCompoundDrawables(this, null, null, null)
                }
            }
            else -> {
            }
        }

        // A positive age shows the age label with its icon and hides the separate sex icon; age 0
        // shows only the sex icon.
        tv_age.visibility = if (age > 0) View.VISIBLE else View.GONE
        iv_sex.visibility = if (age > 0) View.GONE else View.VISIBLE
    }


    /**
     * Always queues the next paging message 4000 ms ahead. Passing true also swaps the pager's
     * private mScroller for AlbumFadeScroller through reflection and installs
     * AlphaPageTransformer. A reflection failure is logged, and the transformer is still set.
     */
    private fun setAlbumAutoScrollEnabled(set: Boolean) {
        handler.sendEmptyMessageDelayed(2048, 4000)
        if (!set) return
        try {
            Reflect.on(album_view_pager).set("mScroller", AlbumFadeScroller(this))
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.d("Reflect AlbumFadeScroller:" + e.message)
        }
        album_view_pager.setPageTransformer(true, AlphaPageTransformer())
    }

    /**
     * Installs a transformer that restores each page to full alpha and zero translation, and
     * removes any pending paging message so auto-paging stops.
     */
    private fun resetAlbumTransform() {
        album_view_pager.setPageTransformer(true, ViewPager.PageTransformer { view, _ ->
            view.alpha = 1f
            view.translationX = 0f
        })
        handler.removeMessages(2048)
    }

    /**
     * Ignores null views and fast repeat taps, then dispatches by view id.
     */
    override fun onClick(view: View?) {
        when {
            view == null -> return
            ClickUtils.isFastDoubleClick(view) -> return
        }

        when (view!!.id) {
            R.id.user_id -> {
                // Copies the numeric user id.
                viewModel.userModel.value?.also {
                    ClipboardUtil.copyToClipboard(this, it.id.toString(), true)
                }

            }
            R.id.user_action_follow -> {
                optionPresenter.showActionDialog()
            }
            R.id.user_action_chat -> {
                // Coming from a private chat, finishing returns the user there instead of stacking
                // a second chat screen.
                if (fromPrivateChat) {
                    finish()
                    return
                }

                viewModel.userModel.value?.also { model ->
                    DMGT.gotoChatRoom(
                        this, model,
                        1,
                        viewModel.blacklisted.value ?: false, "", "", "otheruc", false
                    )

                    // Search-result entries, matched case-insensitively, use SearchTracker; every
                    // other source sends TrackMessEnter with enter set to otheruc.
                    if ("srh_result".equals(sourceFrom, ignoreCase = true)) {
                        SearchTracker.trackMessageEnter(model.id)
                    } else {
                        TrackMessEnter().apply {
                            obj_uid = model.id.toString()
                            enter = "otheruc"
                            Trackers.getInstance().sendTrackData(this)
                        }
                    }

                }
            }
            R.id.user_action_order -> {
                // Nothing happens without a selected card that has an id; the id is converted with
                // toInt before entering the room.
                cardInfo?.id?.also {
                    viewModel.enterRoom(this, userId, it.toInt())
                    TrackUserProfileOrderClick().apply {
                        obj_uid = userId.toString()
                        from = sourceFrom
                        Trackers.getInstance().sendTrackData(this)
                    }
                }
            }
            R.id.album_download_button -> {
                val permissionList = PermissionHelper.STORAGE_PERMISSIONS
                // Saves only when every storage permission is held; otherwise it requests them
                // with request code 100 and an explanation text.
                val isAllGranted = PermissionUtils.hasPermissions(*permissionList)
                if (isAllGranted) {
                    val albumList = viewModel.albumPics.value
                    if (albumList != null) {
                        // currentItem can run past the list when looping, so the modulo picks the
                        // real picture.
                        val index = album_view_pager.currentItem % albumList.size
                        saveImage(albumList[index])
                    }
                } else {
                    // 申请权限, 保存到相册
                    val explainText = ResourceUtils.getString(R.string.apply_for_permission)
                    PermissionUtils.requestPermissions(this, explainText, 100, *PermissionHelper.STORAGE_PERMISSIONS)
                }
            }

            // following_num shows the follower count and opens the fans list, but only on one's
            // own profile.
            R.id.following_num, R.id.following_label -> {
                viewModel.userModel.value?.also { model ->
                    val uid = model.id
                    if (uid == UserManager.ins().uid) {
                        DMGT.gotoUserList(this, "type_fans", uid)
                    }
                }
            }

            // follow_num shows the following count and opens the follows list, again only on one's
            // own profile.
            R.id.follow_num, R.id.follow_label -> {
                viewModel.userModel.value?.also { model ->
                    val uid = model.id
                    if (uid == UserManager.ins().uid) {
                        DMGT.gotoUserList(this, "type_follows", uid)
                    }
                }
            }

            R.id.super_manager_enter -> {
                viewModel.userModel.value?.also { model ->
                    DMGT.gotoUserManager(this, model.id)
                }
            }

            R.id.live_state -> {
                // Does nothing unless the room data carries a live_info id. It posts LiveRoomEvent
                // on EventBus before routing to the room with the personInfo source.
                viewModel.livingRoom.value?.also { data ->
                    data.live_info?.id?.also { id ->
                        EventBus.getDefault().post(LiveRoomEvent())
                        DMGT.gotoRoom(this, id, FromRegistry.personInfo)
                    }
                }
            }
            R.id.friend_settings -> {
                // Opens the intimate-settings web page; the button shows only on tab 1 of one's
                // own profile.
                val param = WebKitParam(H5Url.INTIMATE_SETTINGS.url)
                InKeWebActivity.openLink(this, param)
            }
        }
    }

    /**
     * Starts all six loads for userId. The second loadUserProfile argument is true only on the
     * first load after create or a new intent, and only for someone else's profile. Clearing
     * firstLoad makes later starts pass false.
     */
    private fun requestUserData() {
        viewModel.loadUserProfile(
            userId,
            firstLoad && userId != UserManager.ins().uid
        )
        viewModel.loadGiftWall(userId)
        viewModel.loadIntimateList(userId)
        viewModel.loadRelationType(userId)
        viewModel.checkFindNotice(sourceFrom, userId)
        viewModel.loadRelationNum(userId)
        firstLoad = false
    }

    /**
     * Each entry point first checks login; when not logged in it opens the login flow with the
     * source and does not start this screen.
     */
    companion object Launcher {
        fun startWithUser(context: Context, user: UserModel, fromPrivateChat: Boolean, sourceFrom: String) {
            if (UserManager.ins().isNotLogin) {
                ServiceCenter.getService(LoginService::class.java).login(context, sourceFrom)
                return
            }

            val intent = Intent(context, UserProfileActivity::class.java)
            // Passed as Parcelable; readIntentExtras takes only its id.
            intent.putExtra("user_model", user as Parcelable)
            intent.putExtra("from_private_chat", fromPrivateChat)
            intent.putExtra("source_from", sourceFrom)
            ContextCompat.startActivity(context, intent, null)
        }

        fun startWithUserId(context: Context, userId: Int, fromPrivateChat: Boolean, sourceFrom: String) {
            if (UserManager.ins().isNotLogin) {
                ServiceCenter.getService(LoginService::class.java).login(context, sourceFrom)
                return
            }

            val intent = Intent(context, UserProfileActivity::class.java)
            // readIntentExtras gives user_id precedence over user_model.
            intent.putExtra("user_id", userId)
            intent.putExtra("from_private_chat", fromPrivateChat)
            intent.putExtra("source_from", sourceFrom)
            ContextCompat.startActivity(context, intent, null)
        }

        fun startWithUserIdAndTop(
            context: Context,
            userId: Int,
            fromPrivateChat: Boolean,
            sourceFrom: String,
            topId: Int?
        ) {
            if (UserManager.ins().isNotLogin) {
                ServiceCenter.getService(LoginService::class.java).login(context, sourceFrom)
                return
            }

            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("from_private_chat", fromPrivateChat)
            intent.putExtra("source_from", sourceFrom)
            // The boxed Int is stored as Serializable; a null topId reads back as -1.
            intent.putExtra("top_id", topId as Serializable?)
            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * Runs the download on the ThreadPools executor, off the main thread.
         */
        private fun saveImage(url: String) {
            ThreadPools.ExecutorHolder.get().execute(SaveImageTask(url))
        }

        private class SaveImageTask(private val url: String) : Runnable {
            override fun run() {
                // File names carry the current time in milliseconds, so saves made in different
                // milliseconds get distinct files.
                val filePath = FileUtils.getSaveDir() + File.separator + "INKE_" + System.currentTimeMillis() + ".jpg"
                ImageLoader.loadBitmap(0, url, 0, 0, SaveImageCallback(filePath))
            }
        }

        private class SaveImageCallback(private val filePath: String) : ImageLoader.ImageLoadCallback {
            override fun onBitmapLoaded(i: Int, bitmap: Bitmap?) {
                // Invalid or null bitmaps are dropped silently. The media-scanner notification and
                // toast follow only a successful JPEG save.
                if (!BitmapUtils.isValid(bitmap)) return
                if (FileUtils.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, true)) {
                    FileUtils.notifyMediaScanner(ResourceUtils.getAppContext(), filePath)
                    ToastDispatcher.show("已保存到系统相册")
                }
            }
        }
    }

    /**
     * Kept in a field so the same instance can be posted and removed.
     */
    private val hideNoticeRunnable = Runnable {
        hidePlaceOrderNoticeView()
    }

    private fun layoutAlbum(screenWidth: Int, screenHeight: Int) {
        // 调整相册底部空间
        val tools = album_tools.layoutParams as LinearLayout.LayoutParams
        // The album is a screenWidth square centred vertically, so its bottom edge lies at
        // (screenHeight + screenWidth) / 2, and the tool row sits 15dp below it. On 1080 × 1920
        // that edge is at 1500 px.
        tools.topMargin = (screenHeight + screenWidth) / 2 + DensityUtil.dp2px(15)

        // 设置相册从中心起始位置向上滑动
        scrollView.layoutParams.height = screenHeight
        scrollView.background = DrawableUtil.create(0, 0xfff5f5f5.toInt(), screenWidth, true)
        // The sheet starts expanded before setBottomSheetCallback runs, so no callback fires for
        // this state; onResume starts paging instead.
        bottomSheetBehavior = BottomSheetBehavior.from(scrollView)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        val halfWidth = screenWidth / 2
        // Top padding is half the screen width less 51dp, and the scroll listener uses the same
        // distance to fade in the title bar.
        val topMargin = halfWidth - DensityUtil.dp2px(51)
        scrollView.setPadding(0, topMargin, 0, 0)
        // When collapsed, the sheet keeps half the screen width plus 60dp visible.
        val offset = halfWidth + DensityUtil.dp2px(60)
        bottomSheetBehavior?.peekHeight = offset

        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val fraction = if (scrollY <= 0) 0f else if (scrollY >= topMargin) 1f else scrollY.toFloat() / topMargin
            // The title bar background blends from fully transparent to opaque white.
            title_bar_container.setBackgroundColor(ViewUtils.blendColors(0, 0xffffffff.toInt(), fraction))
            title_bar_container.post {
                // Dark status bar mode switches on at a fraction of 0.5 or more, posted through
                // the title bar.
                StatusBarHelper.setDarkMode(this, fraction >= 0.5f)
            }
            // 修改返回button的颜色, fraction为0~1.
            val color = ViewUtils.blendColors(-1, 0xff272727.toInt(), fraction)
            // Both icons are tinted from -1 toward 0xff272727 as the fraction rises.
            navDrawable?.also { ViewUtils.tintDrawable(it, color) }
            titleActionDrawable?.also { ViewUtils.tintDrawable(it, color) }
        })

        // Registered last, so setting the initial state above does not trigger it.
        bottomSheetBehavior?.setBottomSheetCallback(sheetCallback)
    }

    /**
     * SkillCardView calls this when a card is picked; the order button then uses this card's id.
     */
    override fun onCardSelected(card: CardInfo?) {
        cardInfo = card
    }

    /**
     * Parses the bundled SVGA asset asynchronously; a parse failure only logs and leaves the
     * overlay hidden.
     */
    private fun showPlaceOrderNoticeView() {
        val parser = SVGAParser(this)
        parser.parse("svga/place_order_notice.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                place_order_notice_overlay.visibility = View.VISIBLE
                notice_anim_view.setVideoItem(videoItem)
                notice_anim_view.startAnimation()
                // 设置overlay触摸事件, 点击后停止动画.
                place_order_notice_overlay.setOnTouchListener { _, _ ->
                    hidePlaceOrderNoticeView()
                    true
                }
                // 动画显示5秒后自动停止.
                Handler(this@UserProfileActivity.mainLooper).postDelayed(hideNoticeRunnable, 5000)
            }

            override fun onError() {
                AppLogger.d("UserProfileActivity, 加载下单提示动画失败")
            }
        })
    }

    /**
     * Removes the pending auto-hide, hides the overlay and stops the animation; it runs from the
     * touch listener or from the delayed runnable.
     */
    private fun hidePlaceOrderNoticeView() {
        Handler(this.mainLooper).removeCallbacks(hideNoticeRunnable)
        place_order_notice_overlay.visibility = View.GONE
        notice_anim_view.stopAnimation()
    }
}
