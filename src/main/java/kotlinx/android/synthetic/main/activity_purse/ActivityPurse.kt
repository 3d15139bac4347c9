/*
 * Gives an Activity typed getters for the views of layout activity_purse: the wallet background,
 * the diamond balance, the recharge option list, the pay channel selector and the recharge
 * controls. Each read calls findViewById again and caches nothing.
 */
package kotlinx.android.synthetic.main.activity_purse

// Stand-in for the Kotlin Android Extensions properties of layout activity_purse, used by PurseActivity.kt.

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.pay.widget.PayChannelSelector

val Activity.title_bar: IkTitleBar get() = findViewById(R.id.title_bar)
val Activity.wallet_background: ImageView get() = findViewById(R.id.wallet_background)
val Activity.icon_diamond: ImageView get() = findViewById(R.id.icon_diamond)
val Activity.text_diamond: TextView get() = findViewById(R.id.text_diamond)
val Activity.gears_recycler_view: RecyclerView get() = findViewById(R.id.gears_recycler_view)
val Activity.recharge_button: View get() = findViewById(R.id.recharge_button)
/**
 * Typed as PayChannelSelector, so the view with this id in the layout must be of that class for
 * the lookup's cast to hold.
 */
val Activity.pay_channel_selector: PayChannelSelector get() = findViewById(R.id.pay_channel_selector)
val Activity.recharge_agreement: View get() = findViewById(R.id.recharge_agreement)
val Activity.diamond_count: TextView get() = findViewById(R.id.diamond_count)
