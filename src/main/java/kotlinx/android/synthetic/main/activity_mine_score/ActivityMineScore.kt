/*
 * Gives an Activity typed getters for the views of layout activity_mine_score, each looking its
 * view up by id. Every read calls findViewById again and keeps nothing, so a caller that reads the
 * same view often may hold it in a local. The lookups only find views once that layout is the
 * activity's content.
 */
package kotlinx.android.synthetic.main.activity_mine_score

// Stand-in for the Kotlin Android Extensions properties of layout activity_mine_score, used by MineConvertActivity.kt.

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar

val Activity.toolbar: GlobalTitleBar get() = findViewById(R.id.toolbar)
val Activity.ivCovertHoe: View get() = findViewById(R.id.ivCovertHoe)
val Activity.decorateConvertRecycle: RecyclerView get() = findViewById(R.id.decorateConvertRecycle)
val Activity.lookMoreScroll: View get() = findViewById(R.id.lookMoreScroll)
val Activity.tvGiftConvertDecorateInfo: TextView get() = findViewById(R.id.tvGiftConvertDecorateInfo)
val Activity.tvLuckyCount: TextView get() = findViewById(R.id.tvLuckyCount)
val Activity.tvMaxHoeCount: TextView get() = findViewById(R.id.tvMaxHoeCount)
val Activity.tvLuckyConvertTips: TextView get() = findViewById(R.id.tvLuckyConvertTips)
