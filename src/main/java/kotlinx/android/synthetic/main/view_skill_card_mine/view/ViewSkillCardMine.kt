package kotlinx.android.synthetic.main.view_skill_card_mine.view

// Stand-in for the Kotlin Android Extensions properties of layout view_skill_card_mine, used by MineSkillCardView.kt.

import android.view.View
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R

val View.rcSkillView: RecyclerView get() = findViewById(R.id.rcSkillView)
val View.title: View get() = findViewById(R.id.title)
val View.tgBtnOrders: ToggleButton get() = findViewById(R.id.tgBtnOrders)
val View.tgBtnOrdersDesc: View get() = findViewById(R.id.tgBtnOrdersDesc)
