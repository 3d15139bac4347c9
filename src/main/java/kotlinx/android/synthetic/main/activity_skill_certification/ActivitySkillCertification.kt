package kotlinx.android.synthetic.main.activity_skill_certification

// Stand-in for the Kotlin Android Extensions properties of layout activity_skill_certification, used by SkillCertificationActivity.kt.

import android.app.Activity
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.user.skill.ui.SwipeRecycleView

val Activity.rlSkillCard: SwipeRecycleView get() = findViewById(R.id.rlSkillCard)
