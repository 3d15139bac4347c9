/*
 * Hosts the background list as a single swipe-back page and passes a copy of the launching
 * intent's extras to RoomBackgroundListView through ViewParam.
 */
package com.quavatro.cyvozo.business.audio.background.ui

import android.os.Bundle
import com.quavatro.cyvozo.common.widget.ViewParam
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity

class RoomBackgroundActivity : OnePageSwipebackActivity() {
    override fun createContentView() {
        val param = ViewParam()
        param.extras = Bundle(intent.extras)
        showView(RoomBackgroundListView::class.java, param)
    }
}
