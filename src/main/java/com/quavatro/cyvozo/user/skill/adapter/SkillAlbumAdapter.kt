/*
 * Shows album photos in a grid of square cells sized to a quarter of the usable screen width. Each
 * string is a photo URL. A null or empty entry turns its cell into the "add" tile instead of a
 * photo. Binding routes every holder through bindHolder, which reads the adapter's dataList and
 * hands the value to AlbumViewHolder.bindData.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.request.ImageRequest
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.media.ImageLoader

class SkillAlbumAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseRecyclerHolder<String>, position)
    }

    /**
     * 绑定ViewHolder
     */
    fun bindHolder(holder: BaseRecyclerHolder<String>, position: Int) {
        var photoUrl: String? = null
        if (dataList != null) {
            photoUrl = dataList!![position]
        }
        holder.bindData(photoUrl, position)
    }

    /**
     * 创建ViewHolder
     */
    override fun createHolder(parent: ViewGroup?, viewType: Int): BaseRecyclerHolder<*> {
        return AlbumViewHolder.create(parent)
    }

    class AlbumViewHolder(itemView: View) : BaseRecyclerHolder<String>(itemView) {

        companion object {

            fun create(parent: ViewGroup?): AlbumViewHolder {
                val layout = LayoutInflater.from(parent?.context).inflate(R.layout.recycle_item_skill_edit_album, parent, false)
                return AlbumViewHolder(layout)
            }
        }

        init {
            // Splits the screen width, minus a 55.5dp margin, into four columns. For example, a
            // 1080 px screen at density 3 loses about 166 px, which leaves a cell of about 228 px.
            val actualPhotoSize = (DensityUtils.getScreenWidth(this.getContext()) - DensityUtils.dp2px(this.getContext(), 55.5f)) / 4

            val clParent = itemView.findViewById<ConstraintLayout>(R.id.clParent)
            val layoutLp = clParent.layoutParams
            layoutLp.width = actualPhotoSize

            // Looks up the same clParent view again and gives it the same value as its height,
            // which makes every cell square.
            val clParentHeight = itemView.findViewById<ConstraintLayout>(R.id.clParent)
            val layoutLpH = clParentHeight.layoutParams
            layoutLpH.height = actualPhotoSize
        }

        override fun bindData(t: String?, position: Int) {
            // Both null and "" count as an empty slot: the photo is hidden and the add group is
            // shown.
            if (t == null || t.isEmpty()) {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.photo).visibility = View.GONE
                itemView.findViewById<Group>(R.id.groupAdd).visibility = View.VISIBLE
            } else {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.photo).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.groupAdd).visibility = View.GONE
                ImageLoader.loadImage(itemView.findViewById<SafetySimpleDraweeView>(R.id.photo), t, ImageRequest.CacheChoice.DEFAULT)
            }
        }
    }
}
