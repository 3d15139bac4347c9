package kotlinx.android.synthetic.main.activity_skillcard_center

// Stand-in for the Kotlin Android Extensions properties of layout activity_skillcard_center, used by SkillCardCenterActivity.kt.

import android.app.Activity
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R

val Activity.title_bar: IkTitleBar get() = findViewById(R.id.title_bar)
