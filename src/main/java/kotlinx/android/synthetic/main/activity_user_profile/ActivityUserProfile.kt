/*
 * Gives an Activity typed getters for the views of layout activity_user_profile. They cover the
 * album pager and its tools, the user's identity fields, the live state, the follow counts, the
 * content tabs and the action bar. Each getter calls findViewById every time it is read and caches
 * nothing, so code that touches a view inside a scroll or page callback repeats the search through
 * the view tree on each call. The type a getter names decides the cast, so each view's class in
 * the layout must match its getter's type.
 */
package kotlinx.android.synthetic.main.activity_user_profile

// Stand-in for the Kotlin Android Extensions properties of layout activity_user_profile, used by UserProfileActivity.kt.

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.widget.IkTitleBar
import com.opensource.svgaplayer.SVGAImageView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.user.skill.widget.IkUIViewPager

val Activity.root: View get() = findViewById(R.id.root)
val Activity.title_bar_container: View get() = findViewById(R.id.title_bar_container)
val Activity.title_bar: IkTitleBar get() = findViewById(R.id.title_bar)
val Activity.user_album_container: View get() = findViewById(R.id.user_album_container)
/**
 * The album pager is the module's IkUIViewPager, while view_pager further down is a plain
 * ViewPager. They are separate views with separate ids.
 */
val Activity.album_view_pager: IkUIViewPager get() = findViewById(R.id.album_view_pager)
val Activity.album_overlay: View get() = findViewById(R.id.album_overlay)
val Activity.album_tools: View get() = findViewById(R.id.album_tools)
val Activity.album_tools_container: View get() = findViewById(R.id.album_tools_container)
val Activity.album_indicator: TextView get() = findViewById(R.id.album_indicator)
val Activity.album_download_button: View get() = findViewById(R.id.album_download_button)
val Activity.scrollView: NestedScrollView get() = findViewById(R.id.scrollView)
val Activity.user_avatar: UserHeadView get() = findViewById(R.id.user_avatar)
val Activity.user_name: TextView get() = findViewById(R.id.user_name)
val Activity.online_bg: View get() = findViewById(R.id.online_bg)
val Activity.online_text: TextView get() = findViewById(R.id.online_text)
val Activity.user_id: TextView get() = findViewById(R.id.user_id)
/**
 * tv_age and iv_sex share names and types with activity_order's getters, but they resolve against
 * whichever activity they are read on.
 */
val Activity.tv_age: TextView get() = findViewById(R.id.tv_age)
val Activity.iv_sex: ImageView get() = findViewById(R.id.iv_sex)
val Activity.user_star_sign: TextView get() = findViewById(R.id.user_star_sign)
val Activity.user_hometown: TextView get() = findViewById(R.id.user_hometown)
val Activity.user_profiles: TextView get() = findViewById(R.id.user_profiles)
/**
 * Here flow_layout is a LinearLayout, while the getter of the same name for activity_order is a
 * FlowLayout. Each getter follows its own layout, so code moved between the two screens must
 * change its import as well.
 */
val Activity.flow_layout: LinearLayout get() = findViewById(R.id.flow_layout)
val Activity.super_manager_enter: View get() = findViewById(R.id.super_manager_enter)
val Activity.live_state: View get() = findViewById(R.id.live_state)
val Activity.live_state_icon: SimpleDraweeView get() = findViewById(R.id.live_state_icon)
val Activity.live_state_room_name: TextView get() = findViewById(R.id.live_state_room_name)
val Activity.follow_group: View get() = findViewById(R.id.follow_group)
val Activity.follow_label: View get() = findViewById(R.id.follow_label)
val Activity.follow_num: TextView get() = findViewById(R.id.follow_num)
val Activity.following_label: View get() = findViewById(R.id.following_label)
val Activity.following_num: TextView get() = findViewById(R.id.following_num)
val Activity.tabLayout: ViewPagerTabs get() = findViewById(R.id.tabLayout)
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.friend_settings: View get() = findViewById(R.id.friend_settings)
val Activity.user_actions: View get() = findViewById(R.id.user_actions)
val Activity.user_action_chat: View get() = findViewById(R.id.user_action_chat)
val Activity.user_action_follow: View get() = findViewById(R.id.user_action_follow)
val Activity.user_action_order: View get() = findViewById(R.id.user_action_order)
val Activity.place_order_notice_overlay: View get() = findViewById(R.id.place_order_notice_overlay)
val Activity.notice_anim_view: SVGAImageView get() = findViewById(R.id.notice_anim_view)
