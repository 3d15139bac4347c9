/*
 * Shows one background full-size with its name and lets the user confirm or back out. The id, URL
 * and name come from intent extras. Confirm sends a tracking event, returns the launching intent
 * with RESULT_OK and closes. Back returns RESULT_CANCELED. Slide animations run on entry and,
 * through the finish override, on every exit.
 */
package com.quavatro.cyvozo.business.audio.background.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar
import com.quavatro.cyvozo.mechanism.track.Trackers
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBackgroundOptClick

class RoomBgPreviewActivity : CyvoZoBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_room_background_preview)
        val bgUrl = intent.getStringExtra("key_bg_preview_bg_url")

        val bgName = intent.getStringExtra("key_bg_preview_name")

        // Defaults to 0 if the extra is absent, and is only used in the tracking event.
        val bgId = intent.getIntExtra("key_bg_preview_id", 0)
        val titleBar = findViewById<GlobalTitleBar>(R.id.titlebar)
        val backgroundImg = findViewById<SimpleDraweeView>(R.id.room_bg_preview_back)
        val nameText = findViewById<TextView>(R.id.room_bg_preview_name)
        val confirmBtn = findViewById<Button>(R.id.room_bg_preview_confirm)

        titleBar.setTitle("房间预览")
        titleBar.setOnClick(object : GlobalTitleBar.BackClickListener {
            override fun onBack() {
                // Cancels explicitly so the caller's RESULT_OK check ignores a back press.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        backgroundImg.setImageURI(bgUrl)
        nameText.text = bgName
        confirmBtn.setOnClickListener {
            val track = TrackLiveBackgroundOptClick()
            track.background_id = bgId.toString()
            Trackers.getTracker().trackEvent(track)
            // Returns the incoming intent unchanged, so every extra it was launched with,
            // including the position, goes back to the caller.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Runs in onCreate so the entry slides in from the right.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim)
    }

    override fun finish() {
        super.finish()
        // Placed in finish so both the back and confirm paths slide out the same way.
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out)
    }
}
