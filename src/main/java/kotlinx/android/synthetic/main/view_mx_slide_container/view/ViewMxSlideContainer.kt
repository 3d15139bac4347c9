package kotlinx.android.synthetic.main.view_mx_slide_container.view

// Stand-in for the Kotlin Android Extensions properties of layout view_mx_slide_container, used by MxSlideContainerView.kt.

import android.view.View
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import com.quavatro.cyvozo.common.widget.ViewPagerTabs

val View.vpt_mx_slide: ViewPagerTabs get() = findViewById(R.id.vpt_mx_slide)
val View.vp_mx_slide: InkeViewPager get() = findViewById(R.id.vp_mx_slide)
