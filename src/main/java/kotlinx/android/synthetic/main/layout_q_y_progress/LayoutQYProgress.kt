package kotlinx.android.synthetic.main.layout_q_y_progress

// Stand-in for the Kotlin Android Extensions properties of layout layout_q_y_progress, used by QYProgressView.kt.

import android.view.View
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.quavatro.cyvozo.R

val View.wave_view: SVGAImageView get() = findViewById(R.id.wave_view)
val View.progress_holder: View get() = findViewById(R.id.progress_holder)
val View.count_down_time: TextView get() = findViewById(R.id.count_down_time)
