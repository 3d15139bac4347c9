/*
 * Renders one room card on the home feed. It inflates its own layout, and callers then fill in the
 * avatar, description, online count, label and super-admin entry through setters that all find
 * children through a lookup cache. setHomeFeedLabelModel must be called before setLabel, because
 * the label shows only when that model is set and its tagid is 0. Label backgrounds are rounded
 * rectangles built once per color string and kept in a per-view map, so binding the same color
 * again reuses the drawable.
 */
package com.quavatro.cyvozo.business.main.home.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminState
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.user.UserManager

class ItemHomeRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var feedLabelModel: HomeFeedLabelModel? = null
    /**
     * Maps view ids to children already looked up; created on first use in getChildView.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Label backgrounds keyed by color string; filled by createLabelBackground and read by
     * setLabel.
     */
    private var drawableCache: ArrayMap<String, Drawable>? = null
    /**
     * Eight values, an x and a y radius for each of the four corners, all 25dp; built in init and
     * shared by every label background.
     */
    private var cornerRadii: FloatArray? = null

    init {
        initCornerRadii()
    }

    private fun initCornerRadii() {
        // Inflating here, in init, means every child id exists before any setter calls
        // getChildView.
        inflate(context,R.layout.home_room_view, this)
        val offset = DensityUtils.dp2Px(context, 25f)
        cornerRadii = floatArrayOf(
            offset.toFloat(),
            offset.toFloat(),
            offset.toFloat(),
            offset.toFloat(),
            offset.toFloat(),
            offset.toFloat(),
            offset.toFloat(),
            offset.toFloat()
        )
    }

    fun setAvatar(vImage: String?, userLevelImg: String?, headInfo: String?) {
        // A null or empty URL falls back to a fixed resource URI, so the head view always gets an
        // image; a null level image or head info becomes an empty string.
        val image = if (vImage.isNullOrEmpty()) "res://com.quavatro.cyvozo/2131231124" else vImage
        (getChildView(R.id.iv_icon) as UserHeadView).setImageUrls(
            image,
            userLevelImg ?: "",
            headInfo ?: ""
        )
    }

    fun setDes(desc: String?) {
        (getChildView(R.id.tv_desc) as TextView).paint.isFakeBoldText = true
        (getChildView(R.id.tv_desc) as TextView).text = desc ?: ""
    }

    fun setOnlineNum(num: Int) {
        // A count of 0 is drawn in a muted color, and any other count in the dark text color.
        if (num == 0) {
            (getChildView(R.id.tv_online_num) as TextView).setTextColor(
                context.resources.getColor(
                    R.color.home_past_icon_border_no
                )
            )
        } else {
            (getChildView(R.id.tv_online_num) as TextView).setTextColor(context.resources.getColor(R.color.color_FF333333))
        }
        (getChildView(R.id.tv_online_num) as TextView).text = NumberFormatUtils.format(num)
    }

    fun setLabel(label: String?, color: String) {
        // Without a set model whose tagid is 0, the label is cleared and hidden, whatever label
        // and color are passed.
        if (feedLabelModel != null && feedLabelModel!!.tagid == 0) {
            if (!TextUtils.isEmpty(label)) {
                (getChildView(R.id.tv_label) as TextView).visibility = VISIBLE
            } else {
                (getChildView(R.id.tv_label) as TextView).visibility = GONE
            }
            (getChildView(R.id.tv_label) as TextView).text = label ?: ""
            (getChildView(R.id.tv_label) as TextView).setTextColor(Color.parseColor("#FFFFFF"))
            // This is a hit only when this exact color string was built before; for example, a
            // second call with "#FF5A5A" reuses the first drawable.
            if (drawableCache != null && drawableCache!!.get(color) != null) {
                (getChildView(R.id.tv_label) as TextView).background = drawableCache!!.get(color)
            } else {
                (getChildView(R.id.tv_label) as TextView).background = createLabelBackground(color)
            }
        } else {
            (getChildView(R.id.tv_label) as TextView).text = ""
            (getChildView(R.id.tv_label) as TextView).visibility = GONE
        }
    }

    private fun createLabelBackground(color: String?): Drawable {
        var colorValue = color
        // A null or empty color falls back to a grey default, and the drawable is cached under
        // that default key.
        if (colorValue.isNullOrEmpty()) {
            colorValue = "#94A0B8"
        }
        val gradientValue = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Uses the shared 25dp radii array, so every label on this view gets the same corners.
            cornerRadii = this@ItemHomeRoomView.cornerRadii
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // callers must pass a valid color.
            setColor(Color.parseColor(colorValue))
            setStroke(DensityUtils.dp2Px(context, 1f), Color.parseColor("#1C181D"))
        }
        if (drawableCache == null) {
            drawableCache = ArrayMap()
        }
        drawableCache!!.put(colorValue, gradientValue)
        return gradientValue
    }

    fun setAdmin(feedModel: LiveModel) {
        (getChildView(R.id.super_admin_mgr_feed) as TextView).visibility =
            if (SuperAdminState.isSuperAdmin() && feedModel.share_user.id != UserManager.getInstance().userId) {
                VISIBLE
            } else {
                GONE
            }
        (getChildView(R.id.super_admin_mgr_feed) as TextView).setOnClickListener {
            // The listener is set even while the entry is hidden; it opens broadcast management
            // with the room id, the show id as a Long, the description and the owner id.
            DMGT.gotoBroadcastManager(
                context,
                feedModel.id,
                feedModel.show_id.toLong(),
                feedModel.share_desc,
                feedModel.share_user.id
            )
        }
    }

    fun setHomeFeedLabelModel(feedLabelModel: HomeFeedLabelModel?) {
        this.feedLabelModel = feedLabelModel
    }

    /**
     * The nullable cast makes the avatar calls do nothing when the icon view is absent.
     */
    fun resumeAvatar() {
        (getChildView(R.id.iv_icon) as UserHeadView?)?.releaseSvga()
    }

    fun pauseAvatar() {
        (getChildView(R.id.iv_icon) as UserHeadView?)?.startSvga()
    }

    fun releaseAvatar() {
        (getChildView(R.id.iv_icon) as UserHeadView?)?.pauseSvga()
    }

    /**
     * Searches the view tree only on a cache miss; a null result is stored, but a null entry reads
     * as a miss, so it is searched again next time.
     */
    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view != null) {
            return view
        }
        view = findViewById<View>(id)
        viewCache!![id] = view
        return view
    }
}
