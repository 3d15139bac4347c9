/*
 * Binds exchangeable decoration items to cards in the horizontal list on the convert screen.
 * bindItem first tells each holder how many items there are, and then binds the item; the holder
 * uses that count to size its card. For one item, the card fills the width. For two or more, a
 * square background is sized from the screen width. Each holder keeps the item it last bound. Its
 * exchange button sends that item's id to the activity-scoped MineConvertViewModel. Images load
 * asynchronously and are applied only if the view's tag still matches the requested URL.
 */
package com.quavatro.cyvozo.business.user.account.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.user.account.entity.DecorateConfigModel
import com.quavatro.cyvozo.business.user.account.ui.viewmodel.MineConvertViewModel
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils

class MyConvertDecorateAdapter(private val context: Context) : BaseRecyclerAdapter<DecorateConfigModel.DecorateInfo>(context) {
    override fun createHolder(parent: ViewGroup, viewType: Int):
            BaseRecyclerHolder<DecorateConfigModel.DecorateInfo> = DecorateViewHolder.create(context)

    override fun bindItem(holder: BaseRecyclerHolder<DecorateConfigModel.DecorateInfo>, position: Int) {
        // Positions outside the data list are skipped rather than indexed, which avoids an
        // out-of-bounds read.
        if(position < 0 || position >= data.size) {
            return
        }
        if(holder is DecorateViewHolder) {
            // Must precede bindData, which reads listSize to choose the card size.
            holder.setListSize(data.size)
        }
        holder.bindData(data[position], position)
    }

    class DecorateViewHolder(itemView: View): BaseRecyclerHolder<DecorateConfigModel.DecorateInfo>(itemView) {
        /**
         * Stays null until setListSize is called; a null count falls into the else branch of
         * bindData.
         */
        private var listSize: Int? = null
        /**
         * Updated at the end of each bind so that exchange acts on whichever item the recycled
         * holder currently shows.
         */
        private  var decorateInfo: DecorateConfigModel.DecorateInfo? = null

        init {
            // Registered once per holder; the handler reads decorateInfo only when it runs, so the
            // listener remains valid after rebinding.
            itemView.findViewById<TextView>(R.id.tvConvert).setOnClickListener {
                exchange()
            }
        }

        fun setListSize(listSize: Int?) {
            this.listSize = listSize
        }

        override fun bindData(data: DecorateConfigModel.DecorateInfo, position: Int) {
            // 根据条目数量调整卡片尺寸
            when (listSize) {
                1 -> {
                    // A single item takes the full row width, with its height wrapping the
                    // content.
                    val layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    itemView.findViewById<ConstraintLayout>(R.id.myConvertDecorate)?.layoutParams = layoutParams
                }

                2 -> {
                    // For a 1080px screen at density 3, 45dp is 135px, so each square side is
                    // (1080 - 135) / 2 = 472px.
                    val layoutParams =
                        (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 45)) / 2

                    itemView.findViewById<View>(R.id.viewDecorateBg)?.let {
                        it.layoutParams?.apply {
                            width = layoutParams
                            height = layoutParams
                        }
                    }
                }

                else -> {
                    // Three or more items, or an unknown count, leave a wider margin: (1080 - 180)
                    // / 2 = 450px per side on the same screen.
                    val layoutParams =
                        (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 60)) / 2
                    itemView.findViewById<View>(R.id.viewDecorateBg)?.let {
                        it.layoutParams?.apply {
                            width = layoutParams
                            height = layoutParams
                        }
                    }
                }
            }

            loadImage(data.url, itemView.findViewById(R.id.ivDecorate))
            itemView.findViewById<TextView>(R.id.tvDecorateName).text = data.decorateName
            itemView.findViewById<TextView>(R.id.tvDecorateValidTime).text =
                ResourceUtils.getString(R.string.decorate_valid_time, data.duration)
            itemView.findViewById<TextView>(R.id.tvDecoratePrice).text =
                ResourceUtils.getString(R.string.decorate_price_with_gift, data.excNum, data.excGiftName)
            // A missing flag is treated as not exchangeable, which disables the button.
            val canExchange = data.canExchange ?: false
            itemView.findViewById<TextView>(R.id.tvConvert).isEnabled = canExchange
            itemView.findViewById<TextView>(R.id.tvConvert).setTextColor(
                if(canExchange) 0xFFFF6793.toInt() else 0xFFE1E1E1.toInt())
            decorateInfo = data
        }

        private fun exchange() {
            // 禁止快速点击
            if(ClickUtils.isFastDoubleClick(this)) {
                return
            }
            // Casts the holder's context to FragmentActivity to fetch the activity's existing view
            // model. If no item was bound, the id sent is 0.
            ViewModelProviders.of(getContext() as FragmentActivity)
                .get(MineConvertViewModel::class.java)
                .exchangeDecorate(decorateInfo?.id ?: 0)
        }
        private fun loadImage(url: String?, imageView: ImageView) {

            if (url.isNullOrEmpty()) {
                return
            }
            // The tag records which URL this view currently wants, so that a late callback for an
            // earlier URL can be recognised.
            imageView.tag = url

            BitmapUtils.loadBitmap(url, BitmapLoadCallback(imageView, url))

        }

        private class BitmapLoadCallback(
            private val imageView: ImageView, private val url: String?
        ) : BitmapUtils.BitmapLoadListener {
            override fun onBitmapLoaded(bitmap: Bitmap?, path: String?) {
                // 仅在视图未被复用时设置图片
                if (BitmapUtils.isBitmapValid(bitmap) && imageView.tag == url) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }

        companion object {
            fun create(context: Context): DecorateViewHolder {
                // Inflated with no parent, and RecyclerView attaches the view itself when it
                // displays the holder.
                return DecorateViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_my_gift_convert_decorate, null, false))
            }
        }

    }
}
