/*
 * Gives a Fragment typed getters for the views of layout dialog_bubble. They cover the effect
 * animation, the normal and super tabs, the wand, diamond and conch counts, the beat count editor
 * with its increase and reduce buttons, the progress view and the entry buttons. Each getter
 * searches the fragment's view anew on every read and keeps nothing.
 */
package kotlinx.android.synthetic.main.dialog_bubble

// Stand-in for the Kotlin Android Extensions properties of layout dialog_bubble, used by BubbleDialog.kt.

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.opensource.svgaplayer.SVGAImageView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.game.bubble.view.RewardNoticeView
import com.quavatro.cyvozo.game.bubble.widgets.QYProgressView

/**
 * view!! throws a NullPointerException whenever the fragment has no view, which is the case before
 * onCreateView returns and after onDestroyView. Every getter in this file may therefore only be
 * read while the view exists, and a callback or timer that fires after the dialog's view is gone
 * must check view first.
 */
val Fragment.bubble_effect_view: SVGAImageView get() = view!!.findViewById(R.id.bubble_effect_view)
val Fragment.bubble_tab_normal: ImageView get() = view!!.findViewById(R.id.bubble_tab_normal)
val Fragment.bubble_tab_super: ImageView get() = view!!.findViewById(R.id.bubble_tab_super)
val Fragment.bubble_wand_num: TextView get() = view!!.findViewById(R.id.bubble_wand_num)
val Fragment.bubble_diamond_count: TextView get() = view!!.findViewById(R.id.bubble_diamond_count)
val Fragment.beat_count_edit: EditText get() = view!!.findViewById(R.id.beat_count_edit)
val Fragment.tv_bubble_beat_count: TextView get() = view!!.findViewById(R.id.tv_bubble_beat_count)
val Fragment.bubble_dream_conch_count: TextView get() = view!!.findViewById(R.id.bubble_dream_conch_count)
val Fragment.reward_notice: RewardNoticeView get() = view!!.findViewById(R.id.reward_notice)
val Fragment.beat_count_increase: View get() = view!!.findViewById(R.id.beat_count_increase)
val Fragment.beat_count_reduce: View get() = view!!.findViewById(R.id.beat_count_reduce)
val Fragment.beat_button: View get() = view!!.findViewById(R.id.beat_button)
val Fragment.bubble_desc_dialog_enter: View get() = view!!.findViewById(R.id.bubble_desc_dialog_enter)
val Fragment.iv_bubble_conch_faq: View get() = view!!.findViewById(R.id.iv_bubble_conch_faq)
val Fragment.bubble_dream_conch: View get() = view!!.findViewById(R.id.bubble_dream_conch)
val Fragment.bubble_rank_button: View get() = view!!.findViewById(R.id.bubble_rank_button)
val Fragment.bubble_settings_button: View get() = view!!.findViewById(R.id.bubble_settings_button)
val Fragment.iv_bubble_beat_wand: ImageView get() = view!!.findViewById(R.id.iv_bubble_beat_wand)
val Fragment.super_widgets_group: View get() = view!!.findViewById(R.id.super_widgets_group)
val Fragment.qy_progress_view: QYProgressView get() = view!!.findViewById(R.id.qy_progress_view)
val Fragment.bubble_progress_background: ImageView get() = view!!.findViewById(R.id.bubble_progress_background)
val Fragment.wand_count: TextView get() = view!!.findViewById(R.id.wand_count)
