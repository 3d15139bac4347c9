/*
 * Shows a prize-won dialog that spins a conch image and closes itself two seconds after showing.
 * onCreate builds the animation; the show listener binds the prize image and name and schedules
 * the dismissal, and the dismiss listener cancels it so a manual close leaves nothing pending.
 */
package com.quavatro.cyvozo.game.bubble.internal

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.galleza.common.ui.dialog.BaseDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.game.bubble.entity.Prize

class BubbleConchDialog(private val prize: Prize, context: Context) : BaseDialog(context) {

  /**
   * Bound to the looper of the thread that builds the dialog, so it must be created on a thread
   * that has one.
   */
  private val handler = Handler()

  private val dismissRunnable = Runnable {
    this.dismiss()
  }
  private lateinit var rotateAnimation: RotateAnimation

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_bubble_conch)
    window?.setBackgroundDrawable(null)
    // Rotates 150 degrees about the image centre over 2000 ms, the same span as the auto-dismiss
    // delay, so the spin ends as the dialog closes.
    rotateAnimation = RotateAnimation(0f, 150f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f)
    rotateAnimation.duration = 2000

    setOnShowListener {
      handler.postDelayed(dismissRunnable, 2000)
      window?.findViewById<ImageView>(R.id.conch_background)?.startAnimation(rotateAnimation)
      window?.findViewById<AutoScaleDraweeView>(R.id.prize_icon)?.setImageURI(prize.imageUrl)
      window?.findViewById<TextView>(R.id.prize_name)?.text = "恭喜获得${prize.name}x1"
    }
    setOnDismissListener {
      handler.removeCallbacks(dismissRunnable)
    }
  }
}
