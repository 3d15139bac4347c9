package kotlinx.android.synthetic.main.layout_reward_notice.view

// Stand-in for the Kotlin Android Extensions properties of layout layout_reward_notice, used by RewardNoticeView.kt.

import android.view.View
import android.widget.TextView
import com.quavatro.cyvozo.R

val View.item_enter: TextView get() = findViewById(R.id.item_enter)
val View.item_out: TextView get() = findViewById(R.id.item_out)
