/*
 * Hosts the skill card list screen. It sets up a translucent, light status bar and a title bar
 * whose back button leaves the screen. The title bar's right text opens a rules dialog. A
 * SkillCardListFragment is placed into fragment_content.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galleza.common.ui.statusbar.StatusBarHelper
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.audio.club.DialogShower
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.user.skill.ui.dialog.CheckRuleDialog
import com.quavatro.cyvozo.user.skill.ui.fragment.SkillCardListFragment
import kotlinx.android.synthetic.main.activity_skillcard_center.*

class SkillCardCenterActivity : CyvoZoBaseActivity() {
    companion object {
        fun start(context: Context) {
            ActivityLauncher.start(context, Intent(context, SkillCardCenterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucency and fitsSystemWindows are set before the content view. The light status bar
        // icons are set after it.
        StatusBarHelper.setTranslucent(this)
        StatusBarHelper.setFitsSystemWindows(this, true)
        setContentView(R.layout.activity_skillcard_center)
        StatusBarHelper.setLightStatusBar(this, true)
        this.title_bar.setNavListener {
            this.onBackPressed()
        }

        this.title_bar.setRightText("", View.OnClickListener { v ->
            if (!ClickUtils.isFastClick(v)) {
                DialogShower.show(CheckRuleDialog(this@SkillCardCenterActivity))
            }
        })

        // replace puts in a fresh fragment each time onCreate runs, including after recreation,
        // instead of adding another one on top.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, SkillCardListFragment())
                .commit()
    }
}
