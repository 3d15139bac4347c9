/*
 * Binds one union play-list entry, a user with a skill card, follow or live state and a chat
 * entry, into a recycler row and wires its taps. bind() fills the views from the entry and
 * installs listeners that capture that entry. Follow and live-icon taps share handleFollowClick,
 * which either toggles the follow relation over HTTP or enters the user's current room. Follow
 * results come back through a callback that rewrites the entry's relation, so a later bind of the
 * same entry shows the new state. The skill card reports a color string back, and applyBackground
 * turns it into a rounded, cached drawable behind the head.
 */
package com.quavatro.cyvozo.business.room.union.ui.adapter.union

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.room.union.UnionTracker
import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl
import com.quavatro.cyvozo.common.plugin.model.FromEntity
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.user.skill.widget.SkillCardView

/**
 * The server value of from picks the origin label: "find" when it equals the discover entry's
 * server, otherwise "live_union". That label is used for the skill card, chat tracking and follow
 * tracking.
 */
class PlayListViewHolder(itemView: View, val from: FromEntity?) : BaseRecyclerHolder<UnionPlayListData.InfoBean>(itemView) {
    private var skillCard: SkillCardView? = null
    private var head: SimpleDraweeView? = null
    private var headBg: View? = null
    private var name: TextView? = null
    private var uid: TextView? = null
    private var follow: TextView? = null
    private var liveIcon: SafetySimpleDraweeView? = null
    private var chat: TextView? = null
    private var followAdd: View? = null
    private var line: View? = null
    private var userInfoRoot: View? = null
    private var alphaView: View? = null
    private var rootView: View? = null

    // Background drawables keyed by color string
    private var drawableCache: ArrayMap<String, Drawable>? = null

    /**
     * Account id read once at construction. Rows whose user has this id hide follow, line, chat
     * and the live icon.
     */
    private var myUid = 0
    private var cornerRadii: FloatArray? = null

    init {
        skillCard = itemView.findViewById(R.id.skill_card_play)
        if (skillCard != null) {
            // The card's origin label is fixed once per holder here, not on each bind.
            skillCard!!.setFrom(if (FromRegistry.discover.server == from?.server) "find" else "live_union")
        }
        head = itemView.findViewById(R.id.head)
        headBg = itemView.findViewById(R.id.head_bg)
        name = itemView.findViewById(com.galleza.ssvoice.R.id.name)
        uid = itemView.findViewById(R.id.uid)
        follow = itemView.findViewById(R.id.follow)
        liveIcon = itemView.findViewById(com.galleza.ssvoice.R.id.iv_live)
        chat = itemView.findViewById(R.id.chat)
        followAdd = itemView.findViewById(R.id.iv_follow_add)
        line = itemView.findViewById(R.id.line)
        userInfoRoot = itemView.findViewById(R.id.root_user_info)
        alphaView = itemView.findViewById(R.id.alpha_view)
        rootView = itemView.findViewById(R.id.cl_root)
        myUid = UserManager.ins().uid
        val dp13 = DensityUtils.dip2px(getContext(), 13f)
        // GradientDrawable takes eight radii, an x/y pair per corner, so all four corners get
        // 13dp. For example, at density 2 each value is about 26px.
        cornerRadii = floatArrayOf(dp13.toFloat(), dp13.toFloat(), dp13.toFloat(), dp13.toFloat(), dp13.toFloat(), dp13.toFloat(), dp13.toFloat(), dp13.toFloat())
    }

    override fun bind(`object`: UnionPlayListData.InfoBean?, position: Int) {
        val infoBean = `object`
        // Entries without a user or card return before touching any view, so the row keeps
        // whatever the previously bound entry left in it, listeners included.
        if (infoBean?.user == null) {
            return
        }
        if (infoBean.card == null) {
            return
        }

        // Registered again on every bind so the card's reported color drives this holder's head
        // background.
        skillCard?.setOnCarImgChange(object : SkillCardView.OnCarImgChangeListener {
            override fun onCarImgChanged(url: String?) {
                applyBackground(url)
            }
        })
        val card = infoBean.card
        if (card != null) {
            // Only cards that SkillCardView reports as active are shown, and each is tagged with
            // the adapter position. Inactive cards are hidden with GONE.
            if (SkillCardView.hasActiveCard(card)) {
                skillCard?.setCardInfo(card)
                skillCard?.setTag(position)
                skillCard?.setVisibility(View.VISIBLE)
            } else {
                skillCard?.setVisibility(View.GONE)
            }
        }

        val userInfo = infoBean.user
        userInfo?.run {
            name?.text = nick
            // A good_id that is non-empty and not "0" is preferred. For example, good_id "0" or an
            // empty one falls back to the numeric id.
            val good_id = if (!TextUtils.isEmpty(userInfo.good_id) && "0" != userInfo.good_id) userInfo.good_id else id.toString()
            uid?.text = kotlin.String.format("", good_id)
            head?.setImageURI(userInfo.portrait)
        }


        val live = infoBean.status
        // A user counts as live only when is_in_room is exactly 1; a null status counts as not
        // live. When not live, the relation decides whether the add marker shows, and the live
        // icon is hidden either way.
        if (live == null || live.is_in_room != 1) {
            if (follow != null) {
                var followString = ""
                if (UserRelationModel.isFollow(`object`?.relation)) {
                    liveIcon?.setVisibility(View.INVISIBLE)
                    followAdd?.setVisibility(View.INVISIBLE)
                    followString = ""
                } else {
                    liveIcon?.setVisibility(View.INVISIBLE)
                    followAdd?.setVisibility(View.VISIBLE)
                    followString = ""
                }
                follow?.text = followString
            }
        } else {
            // While live, the live icon takes the place of the follow add marker.
            ImageLoader.loadDrawable(liveIcon, R.drawable.user_relationship_live, true)
            follow?.text = ""
            liveIcon?.setVisibility(View.VISIBLE)
            followAdd?.setVisibility(View.INVISIBLE)
        }

        userInfo?.run {
            // This runs after the live/follow block on purpose, so for the user's own row it
            // overrides the live icon visibility set there.
            follow?.setVisibility(if (this.id == myUid) View.INVISIBLE else View.VISIBLE)
            if (this.id == myUid) liveIcon?.setVisibility(View.INVISIBLE)
            line?.setVisibility(if (this.id == myUid) View.INVISIBLE else View.VISIBLE)
            chat?.setVisibility(if (this.id == myUid) View.INVISIBLE else View.VISIBLE)
        }

        // Listeners are replaced on every bind and close over this entry. isFastClick drops rapid
        // repeat taps.
        follow?.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            handleFollowClick(`object`)
        }
        // The live icon uses the same handler, which enters the room instead of following when the
        // user is live.
        liveIcon?.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            handleFollowClick(`object`)
        }

        chat?.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            `object`?.run {
                if (this.user == null) {
                    return@setOnClickListener
                }
                // Chatting with oneself is refused here even though the chat view is already
                // hidden on the user's own row.
                if (this.user?.id == UserManager.ins().uid) {
                    return@setOnClickListener
                }
                DMGT.gotoChatRoom(getContext(), this.user, 1, false, from?.server, "", from?.server, false)
                UnionTracker.trackSkillMsgClick(if (FromRegistry.discover.server == from?.server) "find" else "live_union")
            }
        }

        // The head and the user info area both open the same profile.
        head?.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            if (`object`?.user == null) {
                return@setOnClickListener
            }
            openUserProfile(`object`)
        }
        userInfoRoot?.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            if (`object`?.user == null) {
                return@setOnClickListener
            }
            openUserProfile(`object`)

        }


        skillCard?.setOnPlayCallBack(object : SkillCardView.OnPlayCallBack {
            override fun onStatusChange(isPlaying: Boolean) {
            }

            override fun onFinish() {}
            override fun onImgFinish(playTimes: Int) {}
        })

    }

    /**
     * The cache is probed with the raw string, and on a miss a new drawable is built and stored. A
     * null or empty value, or a missing head_bg view, leaves the background untouched.
     */
    private fun applyBackground(url: String?) {
        if (headBg == null || TextUtils.isEmpty(url)) return
        if (drawableCache != null && drawableCache!![url] != null) {
            headBg?.setBackground(drawableCache!![url])
        } else {
            headBg?.setBackground(createBackgroundDrawable(url ?: ""))
        }
    }

    private fun openUserProfile(infoBean: UnionPlayListData.InfoBean) {
        if (infoBean.user == null) {
            return
        }
        DMGT.gotoUserProfileWithFrom(getContext(), infoBean.user?.id ?: 0, from?.server)
    }

    /**
     * Live state is read again at tap time from the captured entry. When not live, the current
     * relation decides between unfollow and follow, and the action is tracked. When live, the
     * user's current_liveid room is opened, and nothing happens if that id is empty. The user's
     * own entry is ignored.
     */
    private fun handleFollowClick(infoBean: UnionPlayListData.InfoBean?) {
        infoBean?.run {
            if (infoBean.user?.id == UserManager.ins().uid) {
                return
            }

            val live = infoBean.status
            if (live == null || live.is_in_room != 1) {
                if (UserRelationModel.isFollow(infoBean.relation)) {
                    unfollowUser(infoBean)
                    trackFollow(infoBean, false)
                } else {
                    followUser(infoBean)
                    trackFollow(infoBean, true)
                }
            } else {
                if (TextUtils.isEmpty(infoBean.current_liveid)) return
                DMGT.gotoRoom(getContext(), infoBean.current_liveid, from)
            }
        }

    }

    /**
     * onFollowStatus updates the row views and writes the relation, "following" or "null", onto
     * the entry. onStart and onFail have empty bodies, so a failed request changes neither the row
     * nor the entry.
     */
    private fun followUser(infoBean: UnionPlayListData.InfoBean) {
        if (infoBean.user == null) {
            return
        }
        UserInfoCtrl.followUserHttp(infoBean.user, object : UserService.UserFollowCallback {
            override fun onFollowStatus(isFollowing: Boolean) {
                if (follow != null) {
                    var followString = ""
                    if (isFollowing) {
                        liveIcon?.setVisibility(View.INVISIBLE)
                        followAdd?.setVisibility(View.INVISIBLE)
                        infoBean.relation = "following"
                        followString = ""
                    } else {
                        liveIcon?.setVisibility(View.INVISIBLE)
                        followAdd?.setVisibility(View.VISIBLE)
                        infoBean.relation = "null"
                        followString = ""
                    }

                    follow?.text = followString
                }
            }

            override fun onStart() {}

            override fun onFail() {}
        }).subscribe(DefaultSubscriber(""))
    }

    /**
     * Same callback handling as followUser. The outcome is driven by the reported isFollowing
     * value, not by which request was sent.
     */
    private fun unfollowUser(infoBean: UnionPlayListData.InfoBean) {
        if (infoBean.user == null) {
            return
        }
        UserInfoCtrl.unfollowUserHttp(infoBean.user, object : UserService.UserFollowCallback {
            override fun onFollowStatus(isFollowing: Boolean) {
                if (follow != null) {
                    var followString = ""
                    if (isFollowing) {
                        liveIcon?.setVisibility(View.INVISIBLE)
                        followAdd?.setVisibility(View.INVISIBLE)
                        infoBean.relation = "following"
                        followString = ""
                    } else {
                        liveIcon?.setVisibility(View.INVISIBLE)
                        followAdd?.setVisibility(View.VISIBLE)
                        infoBean.relation = "null"
                        followString = ""
                    }
                    follow?.text = followString
                }
            }

            override fun onStart() {}

            override fun onFail() {}
        }).subscribe(DefaultSubscriber(""))
    }

    /**
     * The action code is "1" for follow and "2" for unfollow. A missing user reports id 0.
     */
    private fun trackFollow(infoBean: UnionPlayListData.InfoBean?, isFollow: Boolean) {
        LegacyTrackers.sendFollowActionNew(infoBean?.user?.id ?: 0
                , if (isFollow) "1" else "2", "", "radio", "user",
                (if (FromRegistry.discover.server == from?.server) "find" else "live_union")
        )
    }

    // Builds a rounded background from a single color or a comma-separated pair for a vertical gradient
    private fun createBackgroundDrawable(colorStr: String): Drawable {
        var bgColor = ""
        var endColor = ""
        var string = colorStr
        // Full-width commas are normalised first, so "#FF0000，#00FF00" splits the same way as
        // "#FF0000,#00FF00".
        if (colorStr.contains("，")) {
            string = colorStr.replace("，", ",")
        }
        if (TextUtils.isEmpty(string)) {
            string = ""
        }
        try {
            if (string.contains(",")) {
                // Only the first two parts are used. For example, "#111111,#222222,#333333" gives
                // a top-to-bottom gradient from #111111 to #222222.
                val colors = string.split(",").toTypedArray()
                bgColor = colors[0]
                endColor = colors[1]
            } else {
                bgColor = string
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            bgColor = string
        }
        val drawable = GradientDrawable()
        drawable.cornerRadii = cornerRadii
        // With no end color, the whole normalised string is parsed as a solid fill.
        // Color.parseColor throws IllegalArgumentException on an unparseable color, and nothing
        // here catches it.
        if (TextUtils.isEmpty(endColor)) {
            drawable.setColor(Color.parseColor(string))
        } else {
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            drawable.colors = intArrayOf(Color.parseColor(bgColor), Color.parseColor(endColor))
        }
        if (drawableCache == null) {
            drawableCache = ArrayMap()
        }
        if (drawableCache != null) {
            // The drawable is stored under the normalised string. This holder never clears the
            // cache, so it grows by one entry per distinct color string.
            drawableCache!!.put(string, drawable)
        }
        return drawable
    }

}
