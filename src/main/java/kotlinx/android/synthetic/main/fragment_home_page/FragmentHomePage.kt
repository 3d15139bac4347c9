/*
 * Gives a Fragment typed getters for the views of layout fragment_home_page: the recommend tabs
 * and pager, plus the loading, error and network-error views. Each read searches the fragment's
 * view again, and view!! throws a NullPointerException while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_home_page

// Stand-in for the Kotlin Android Extensions properties of layout fragment_home_page, used by HomePageFragment.kt.

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.ViewPagerTabs

val Fragment.vpt_recommend: ViewPagerTabs get() = view!!.findViewById(R.id.vpt_recommend)
val Fragment.vp_recommend: ViewPager get() = view!!.findViewById(R.id.vp_recommend)
val Fragment.loading: View get() = view!!.findViewById(R.id.loading)
val Fragment.aid_area: View get() = view!!.findViewById(R.id.aid_area)
val Fragment.error_view: View get() = view!!.findViewById(R.id.error_view)
val Fragment.network_error: View get() = view!!.findViewById(R.id.network_error)
