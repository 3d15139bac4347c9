package kotlinx.android.synthetic.main.view_room_union.view

// Stand-in for the Kotlin Android Extensions properties of layout view_room_union, used by RoomUnionView.kt.

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.ViewPagerTabs

val View.vpt_union: ViewPagerTabs get() = findViewById(R.id.vpt_union)
val View.vp_union: ViewPager get() = findViewById(R.id.vp_union)
