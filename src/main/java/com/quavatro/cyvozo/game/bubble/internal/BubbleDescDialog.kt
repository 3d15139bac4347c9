/*
 * Shows a fixed help layout with the window background removed, so only the layout draws; its
 * close icon dismisses it, and a missing icon id just leaves no listener.
 */
package com.quavatro.cyvozo.game.bubble.internal

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.galleza.common.ui.dialog.BaseDialog
import com.quavatro.cyvozo.R

class BubbleDescDialog(context: Context) : BaseDialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_bubble_faq_1)
    window?.setBackgroundDrawable(null)
    window?.findViewById<ImageView>(R.id.iv_dialog_close)?.setOnClickListener {
      dismiss()
    }
  }
}
