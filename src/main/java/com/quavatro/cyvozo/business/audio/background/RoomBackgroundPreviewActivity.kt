/*
 * Shows a full-screen preview of one room background and lets the user confirm it. The companion
 * start packs id, URL, name and type into an intent and launches this screen for a result.
 * onCreate reads those extras back and shows either the SVGA view or the static image view. On
 * confirm it sends a tracking event and returns the same intent with RESULT_OK, while the title
 * bar's back action returns RESULT_CANCELED.
 */
package com.quavatro.cyvozo.business.audio.background

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBackgroundOptClick
import com.quavatro.cyvozo.tracker.Trackers
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

@ActivityConfig(lightStatusBar = true, immersive = true, fitsSystemWindows = true)
class RoomBackgroundPreviewActivity : CyvoZoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_background_preview)
        // The nav click is dropped when ClickUtils.isFastDoubleClick flags it, so one tap sets one
        // result and goes back once.
        findViewById<IkTitleBar>(R.id.title_bar).setNavListener {
            if (ClickUtils.isFastDoubleClick(it)) return@setNavListener
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }
        // 解析intent数据
        val bgUrl = intent?.extras?.getString(EXTRA_BG_URL, "") ?: ""
        // Bundle.getString with a default yields "" when the key is absent, so "N/A" only appears
        // when the intent has no extras at all.
        val bgName = intent?.extras?.getString(EXTRA_BG_NAME, "") ?: "N/A"
        // A type other than TYPE_DYNAMIC or TYPE_STATIC matches neither branch below, so both
        // views keep their layout visibility and nothing is loaded.
        val bgType = intent?.extras?.getInt(EXTRA_BG_TYPE, TYPE_STATIC) ?: TYPE_STATIC
        val bgId = intent?.extras?.getInt(EXTRA_BG_ID, 0) ?: 0
        // 渲染背景图
        if (bgType == TYPE_DYNAMIC) {
            findViewById<SVGAImageView>(R.id.dynamic_background).visibility = View.VISIBLE
            findViewById<AutoScaleDraweeView>(R.id.static_background).visibility = View.GONE
            loadDynamicBackground(bgUrl)
        } else if (bgType == TYPE_STATIC) {
            findViewById<SVGAImageView>(R.id.dynamic_background).visibility = View.GONE
            findViewById<AutoScaleDraweeView>(R.id.static_background).visibility = View.VISIBLE
            findViewById<AutoScaleDraweeView>(R.id.static_background).setImageURI(bgUrl)
        }
        // 渲染背景文案名称
        findViewById<TextView>(R.id.preview_name).text = bgName
        // 点击确认按钮
        findViewById<Button>(R.id.confirm_button).setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it)) return@setOnClickListener
            // 上报点击事件
            TrackLiveBackgroundOptClick().apply {
                background_id = bgId.toString()
                Trackers.getInstance().sendTrackData(this)
            }
            // The launching intent is passed back unchanged, so the caller gets EXTRA_BG_ID and
            // the other extras it sent; the selector reads EXTRA_BG_ID from it.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun loadDynamicBackground(url: String) {
        // An empty URL returns before parsing, leaving the SVGA view visible but blank.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val svgaParser = SVGAParser(this)
        svgaParser.parse(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Views are touched only inside runOnUiThread, whichever thread delivers the
                // callback; the view first receives the parsed entity and then starts playing it.
                runOnUiThread {
                    findViewById<SVGAImageView>(R.id.dynamic_background).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.dynamic_background).startAnimation()
                }
            }

            override fun onError() {
                // A failed parse is only logged; the view stays empty, and the confirm button
                // still works because it does not depend on loading.
                AppLogger.d("加载动态房间背景失败, url = $url")
            }
        })
    }

    companion object {
        const val EXTRA_BG_URL = "extra_bg_url"
        const val EXTRA_BG_NAME = "extra_bg_name"
        const val EXTRA_BG_TYPE = "extra_bg_type"
        const val EXTRA_BG_ID = "extra_bg_id"
        /**
         * These values are compared with the EXTRA_BG_TYPE int; REQUEST_CODE is the code under
         * which the result returns to the caller's onActivityResult.
         */
        const val TYPE_DYNAMIC = 2
        const val TYPE_STATIC = 1
        const val REQUEST_CODE = 12
        fun start(
            context: Activity,
            bgId: Int,
            bgUrl: String?,
            bgName: String?,
            bgType: Int
        ) {
            val intent = Intent(
                context,
                RoomBackgroundPreviewActivity::class.java
            ).apply {
                putExtra(EXTRA_BG_URL, bgUrl)
                putExtra(EXTRA_BG_NAME, bgName)
                putExtra(EXTRA_BG_TYPE, bgType)
                putExtra(EXTRA_BG_ID, bgId)
            }
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
