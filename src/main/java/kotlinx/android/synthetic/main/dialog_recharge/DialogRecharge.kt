/*
 * Gives a Fragment typed getters for the views of layout dialog_recharge: the title bar, the
 * recharge option list, the diamond count, the recharge button and the pay channel selector. Each
 * read calls findViewById on the fragment's view, and view!! throws a NullPointerException if that
 * view is not yet created or already destroyed.
 */
package kotlinx.android.synthetic.main.dialog_recharge

// Stand-in for the Kotlin Android Extensions properties of layout dialog_recharge, used by RechargeDialog.kt.

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.pay.widget.PayChannelSelector

val Fragment.title_bar: IkTitleBar get() = view!!.findViewById(R.id.title_bar)
val Fragment.gears_recycler_view: RecyclerView get() = view!!.findViewById(R.id.gears_recycler_view)
val Fragment.diamond_num: TextView get() = view!!.findViewById(R.id.diamond_num)
val Fragment.recharge_button: View get() = view!!.findViewById(R.id.recharge_button)
val Fragment.pay_channel_selector: PayChannelSelector get() = view!!.findViewById(R.id.pay_channel_selector)
