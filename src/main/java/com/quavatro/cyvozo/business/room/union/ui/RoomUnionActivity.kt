/*
 * Hosts the union screen: it inflates the layout, wires the title bar's back button and its
 * right-hand skill-card action, and hands the union id from the launching intent to RoomUnionView.
 * The activity forwards its pause and resume to that view and calls stop on the shared VoicePlayer
 * when it pauses. Entry and exit pair a slide-from-right animation with an empty one.
 */
package com.quavatro.cyvozo.business.room.union.ui

import android.os.Bundle
import android.view.View
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.audio.club.ClubManager
import com.quavatro.cyvozo.business.room.union.UnionTracker
import com.quavatro.cyvozo.business.room.union.ui.view.RoomUnionView
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivity
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class RoomUnionActivity : CyvoZoBaseActivity() {

    /**
     * Extras key that onCreate reads to get the union id.
     */
    private val unionIdKey = "unionId"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_uniom)

        findViewById<IkTitleBar>(R.id.title_bar).setNavListener(View.OnClickListener { onBackPressed() })

        setupTitleBar()

        // Null reaches setUnionId only when the intent has no extras; a missing key yields
        // Bundle.getInt's default of 0.
        findViewById<RoomUnionView>(R.id.room_union_view).setUnionId(intent.extras?.getInt(unionIdKey))
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim)
    }

    private fun setupTitleBar() {
        findViewById<IkTitleBar>(R.id.title_bar).setRightText("绑定技能卡", View.OnClickListener {
            // Ignores rapid repeat taps so the skill card center is not started twice in a row.
            if (ClickUtils.isFastDoubleClick(it)) return@OnClickListener
            SkillCardCenterActivity.start(this@RoomUnionActivity)
            UnionTracker.trackSkillBindingClick(ClubManager.getInstance().currentRoomId, ClubManager.getInstance().currentShowId)
        })
    }

    override fun onPause() {

        super.onPause()
        findViewById<RoomUnionView>(R.id.room_union_view).onPause()
        VoicePlayer.getInstance(this).stop()
    }

    override fun onResume() {

        super.onResume()
        findViewById<RoomUnionView>(R.id.room_union_view).onResume()
    }

    override fun finish() {

        super.finish()
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out)
    }
}
