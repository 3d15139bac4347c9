package kotlinx.android.synthetic.main.view_campaign_action_title_bar.view

// Stand-in for the Kotlin Android Extensions properties of layout view_campaign_action_title_bar, used by ActionTitleBar.kt.

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavatro.cyvozo.R

val View.action_back: ImageView get() = findViewById(R.id.action_back)
val View.action_more: ImageView get() = findViewById(R.id.action_more)
val View.text_action: TextView get() = findViewById(R.id.text_action)
val View.title: TextView get() = findViewById(R.id.title)
