/*
 * Fills one gift-wall item view from a PackersModel: the gift icon, an optional label badge, title
 * and subtitle text, a combo marker, a count badge and the selected style. Holders are reused for
 * different items, so each branch in bind sets every view it touches (text, colour and visibility)
 * rather than relying on the layout's defaults. Selection is shown in two ways together: a pressed
 * background and a breath animation on the icon.
 */
package com.cyvozo.gift.giftwall.slider.packers.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ConvertUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.cyvozo.gift.R
import com.cyvozo.gift.giftwall.delegate.model.GiftModel
import com.cyvozo.gift.giftwall.delegate.model.PackersModel
import com.cyvozo.gift.resource.GiftLabelResourceModel
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.cyvozo.gift.resource.GiftResourceManager
import com.quavatro.cyvozo.mechanism.media.ImageLoadHelper

/**
 * describe：背包项ViewHolder
 */
class PackerViewHolder(itemView: View) : BaseRecyclerHolder<PackersModel>(itemView) {

    companion object FACTORY {
        /**
         * Inflates with attachToRoot false, because the RecyclerView adds the item view to its
         * parent itself.
         */
        fun create(parent: ViewGroup): PackerViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.refactor_layout_gift_page_item_packer, parent, false)
            return PackerViewHolder(itemView)
        }
    }

    /**
     * Loaded the first time the item is shown as selected, then reused on each later selection for
     * the life of this holder.
     */
    private var breathAnimation: Animation? = null

    override fun bind(model: PackersModel?, position: Int) {
        // When the model or its gift is null, bind returns early, so the views keep whatever the
        // previous bind set.
        if (model == null) return

        val gift = model.giftModel ?: return
        itemView.findViewById<SimpleDraweeView>(R.id.packer_item_icon).setImageURI(gift.image)
        bindGiftLabel(gift)

        // With bizType 2, the title shows the gift name in pink and the subtitle shows the time
        // left from expire_at. Any other bizType shows the gold amount in blue, with the title
        // icon, and puts the name in the subtitle.
        if (gift.bizType == 2) { // 是否背包礼物
            itemView.findViewById<TextView>(R.id.packer_item_title).setTextColor(Color.parseColor("#ffff6793"))
            itemView.findViewById<ImageView>(R.id.packer_item_title_icon).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.packer_item_subtitle_icon).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.packer_item_title).text = gift.name //显示礼物名称
            itemView.findViewById<TextView>(R.id.packer_item_subtitle).text = formatDuration(model.expire_at) //显示过期时间
        } else {
            itemView.findViewById<TextView>(R.id.packer_item_title).setTextColor(Color.parseColor("#ff2f6eff"))
            itemView.findViewById<ImageView>(R.id.packer_item_title_icon).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.packer_item_subtitle_icon).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.packer_item_title).text = gift.gold.toString() //显示礼物金豆数
            itemView.findViewById<TextView>(R.id.packer_item_subtitle).text = gift.name // 显示礼物名称
        }

        if (gift.type == 1) { // 是否有连击
            itemView.findViewById<ImageView>(R.id.packer_item_combo_icon).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.packer_item_combo_icon).visibility = View.GONE
        }

        // A count of zero or less hides the badge, so no "0" appears.
        if (model.count > 0) { // 礼物数量
            itemView.findViewById<TextView>(R.id.packer_count).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.packer_count).text = model.count.toString()
        } else {
            itemView.findViewById<TextView>(R.id.packer_count).visibility = View.GONE
        }

        // The background and the animation switch together, so a holder that was selected and is
        // now reused for an unselected item stops animating.
        if (model.isSelect) { // 选中样式
            itemView.setBackgroundResource(R.drawable.packers_wall_item_pressed)
            startBreathAnimation()
        } else {
            itemView.background = null
            stopBreathAnimation()
        }
    }

    private fun startBreathAnimation() {
        if (breathAnimation == null) {
            breathAnimation = AnimationUtils.loadAnimation(itemView.context, R.anim.gift_breath_anim)
        }
        itemView.findViewById<SimpleDraweeView>(R.id.packer_item_icon).startAnimation(breathAnimation)

    }

    private fun stopBreathAnimation() {
        // Cancelling the animation stops it, and clearAnimation detaches it from the icon view.
        // Both are safe to call when nothing has been loaded yet.
        breathAnimation?.cancel()
        itemView.findViewById<SimpleDraweeView>(R.id.packer_item_icon).clearAnimation()
    }

    /**
     * 💖用户组礼物 （专属礼物）
     */
    private fun bindGiftLabel(gift: GiftModel) {
        // Only the first entry of gift_icon_id is used. A null or empty list gives -1, and the
        // label shows only when GiftResourceManager returns a resource for the id.
        val iconId = if (gift.gift_icon_id?.isNotEmpty() == true) gift.gift_icon_id[0] else -1
        val labelRes: GiftLabelResourceModel? = GiftResourceManager.getInstance().getLabelResource(iconId)
        if (labelRes != null) {
            itemView.findViewById<SimpleDraweeView>(R.id.packer_item_label).visibility = View.VISIBLE
            ImageLoadHelper.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.packer_item_label), labelRes.icon_pic, SizeUtils.dp2px(14f))
        } else {
            itemView.findViewById<SimpleDraweeView>(R.id.packer_item_label).visibility = View.GONE
        }
    }

    private fun formatDuration(seconds: Long): String {
        // The input is in seconds, so expire_at 3600 becomes 3,600,000 ms. When the span with
        // precision 2 comes back empty, it is formatted again with precision 3, which allows a
        // finer unit to appear.
        val millis = seconds * 1000
        var durationString = ConvertUtils.millis2FitTimeSpan(millis, 2)
        if (durationString.isEmpty()) {
            durationString = ConvertUtils.millis2FitTimeSpan(millis, 3)
        }
        return durationString
    }

}
