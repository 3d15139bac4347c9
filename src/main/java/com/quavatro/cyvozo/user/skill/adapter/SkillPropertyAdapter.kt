/*
 * Lists the property–option pairs of a skill. Each row shows the property name and the name of its
 * first option. bindHolder reads dataList and passes each pair to PropertyViewHolder. The
 * propertyItems getter collects the property items back out of the same list.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.user.skill.model.entity.SkillPropertyPair

class SkillPropertyAdapter(context: Context) : BaseRecyclerAdapter<SkillPropertyPair>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseRecyclerHolder<SkillPropertyPair>, position)
    }

    /**
     * 绑定ViewHolder
     */
    fun bindHolder(holder: BaseRecyclerHolder<SkillPropertyPair>, position: Int) {
        // When dataList is null, the holder is bound with null and shows empty text.
        var propertyPair: SkillPropertyPair? = null
        if (dataList != null) {
            propertyPair = dataList!![position]
        }
        holder.bindData(propertyPair, position)
    }

    /**
     * 创建ViewHolder
     */
    override fun createHolder(parent: ViewGroup?, viewType: Int): BaseRecyclerHolder<SkillPropertyPair> {
        return PropertyViewHolder.create(parent)
    }

    /**
     * Builds a new list on every read, taking each pair's first and skipping null pairs or null
     * firsts. For example, [A, null, B] gives [A, B], and a null dataList gives an empty list.
     */
    val propertyItems: MutableList<CardInfo.PropertyItem>
        get() {
            val array = ArrayList<CardInfo.PropertyItem>()
            if (dataList != null) {
                for (item in dataList!!) {
                    if (item?.first != null) {
                        array.add(item.first!!)
                    }
                }
            }
            return array
        }

    class PropertyViewHolder(itemView: View) : BaseRecyclerHolder<SkillPropertyPair>(itemView) {

        override fun bindData(t: SkillPropertyPair?, position: Int) {
            val propertyItem = t?.first
            itemView.findViewById<TextView>(R.id.tvProperty).text = propertyItem?.itemName
            // tvOption is hidden only when the options list exists and is empty. With null options
            // or a null item, it stays visible with null text.
            if (propertyItem != null && propertyItem.options != null && propertyItem.options!!.isEmpty()) {
                itemView.findViewById<TextView>(R.id.tvOption).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvOption).visibility = View.VISIBLE
                // Only the first option is shown, even when there are several.
                itemView.findViewById<TextView>(R.id.tvOption).text =
                        propertyItem?.options?.get(0)?.optionName
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ignores taps that ClickUtils counts as too fast. The listener is set again
                    // on every bind.
                    if (ClickUtils.isFastClick(itemView)) return
                }
            })
        }

        companion object {

            fun create(parent: ViewGroup?): PropertyViewHolder {
                val layout = LayoutInflater.from(parent?.context).inflate(R.layout.recycle_item_skill_edit_property, parent, false)
                return PropertyViewHolder(layout)
            }
        }
    }
}
