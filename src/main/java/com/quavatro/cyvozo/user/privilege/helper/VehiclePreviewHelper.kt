/*
 * Plays a vehicle's entrance animation over the current activity. readyForIn looks up the
 * downloaded file by resource id, adds a full-screen view at once, then parses the file. On
 * completion the view plays the animation. remove detaches the view on a tap, at the end of
 * playback or on a parse error.
 */
package com.quavatro.cyvozo.user.privilege.helper

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleFileManager
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import java.io.FileInputStream

/**
 * Previews a vehicle's entrance: its downloaded animation plays once over the whole screen of the
 * activity (a tap ends it early). While the animation is not downloaded yet, a toast says so and the
 * resource list is loaded.
 */
object VehiclePreviewHelper {

    fun readyForIn(context: Context?, resId: Int) {
        // Only an Activity has a content view to draw over, so a null or other context does
        // nothing.
        val activity = context as? Activity ?: return
        if (activity.isFinishing) return
        val file = VehicleFileManager.VehicleGiftManager.getSvgaFile(resId)
        if (file == null) {
            ToastDispatcher.show("The vehicle is still loading, try again shortly")
            VehicleFileManager.preload()
            return
        }
        // The view is attached before parsing starts, so a tap during parsing already removes it.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = SVGAImageView(activity)
        view.loops = 1
        view.setOnClickListener { remove(view) }
        view.callback = object : SVGACallback {
            override fun onPause() {}
            override fun onFinished() = remove(view)
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        }
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        SVGAParser(activity).parse(FileInputStream(file), file.name, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // A view tapped away while parsing has no parent any more, so it is never started.
                if (view.parent == null) return
                view.setVideoItem(videoItem)
                view.startAnimation()
            }

            override fun onError() {
                remove(view)
                ToastDispatcher.show("The vehicle animation cannot be played")
            }
        }, true)
    }

    private fun remove(view: SVGAImageView) {
        // The parent check makes a second call, such as a tap after playback ended, leave the view
        // tree unchanged.
        view.stopAnimation(true)
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
