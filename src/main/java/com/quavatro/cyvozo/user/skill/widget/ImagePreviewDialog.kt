/*
 * Shows a list of image URIs in a dialog that fills the window, one image per page of a square
 * ViewPager, with a current/total counter. showPreview inflates the layout, sizes the pager, links
 * the counter to page changes and the close button to dismiss, and then shows the dialog. The
 * private adapter inflates one drawee view per page and sets its URI.
 */
package com.quavatro.cyvozo.user.skill.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.util.DensityUtil
import com.quavatro.cyvozo.R

object ImagePreviewDialog {

    /**
     * Copies the list at construction, so later changes to the caller's list do not change the
     * page count; a null list gives zero pages.
     */
    private class ImagePagerAdapter(images: List<String>?) : BaseItemPagerAdapter() {
        private var images: MutableList<String>? = null

        init {
            images?.let {
                this.images = ArrayList(it)
            }
        }

        override fun createItem(container: ViewGroup, position: Int): Any {
            return LayoutInflater.from(container.context).inflate(R.layout.image_preview_item, container, false)
        }

        override fun bindItem(container: ViewGroup, item: Any, position: Int) {
            // Expects the root of image_preview_item to be a SimpleDraweeView. It is attached here
            // because createItem inflates it without attaching it.
            val simpleDraweeView = item as SimpleDraweeView
            simpleDraweeView.setImageURI(images!![position])
            container.addView(simpleDraweeView)
        }

        override fun removeItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getCount() = images?.size ?: 0

        /**
         * A page is identified by its own view, which is the object that bindItem adds to the
         * container.
         */
        override fun isViewFromObject(view: View, o: Any) = view == o
    }

    fun showPreview(context: Context?, images: List<String>?) {
        // Nothing is shown without a context or without at least one image.
        if (context == null || images.isNullOrEmpty()) return
        val dialog = Dialog(context, R.style.ImagePreviewDialogStyle)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image_preview, null)
        val pager = contentView.findViewById<View>(com.galleza.ssvoice.R.id.view_pager) as IkUIViewPager
        val layoutParams = pager.layoutParams
        // Width and height both use the screen width, so the pager is a square as wide as the
        // screen.
        layoutParams.width = DensityUtil.getScreenWidth(context)
        layoutParams.height = DensityUtil.getScreenWidth(context)
        pager.layoutParams = layoutParams
        val textView = contentView.findViewById<TextView>(R.id.indicator)
        // onPageSelected only fires on later page changes, so the first value, 1/size, is set
        // separately below.
        pager.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                textView.text = "${position + 1}/${images.size}"
            }
        })
        pager.adapter = ImagePagerAdapter(images)
        if (images.size <= 1) {
            textView.visibility = View.GONE
        }
        textView.text = "${1}/${images.size}"
        if (images.size <= 1) {
            textView.visibility = View.GONE
        }
        dialog.setContentView(contentView)
        // Sets the window size after setContentView, so the content fills the whole window.
        dialog.window?.apply {
            val lp = attributes
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = lp
            }
        }
        contentView.findViewById<ImageButton>(com.galleza.ssvoice.R.id.close_button).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
