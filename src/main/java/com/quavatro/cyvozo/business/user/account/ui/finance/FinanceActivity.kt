/*
 * Screen that shows the user's two wallet balances and leads to the recharge and earnings pages.
 * onCreate reads the entry source and type extras, wires the title bar and both recharge buttons,
 * and creates a RechargeViewModel. onStart then observes the purse LiveData and asks for a
 * refresh, so the balances reload each time the screen becomes visible. Both extras are passed to
 * PurseActivity unchanged, and the two buttons differ only in the tab string "diamond" or "aiwan".
 */
package com.quavatro.cyvozo.business.user.account.ui.finance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galleza.android.wallet.entity.PurseData
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.pay.recharge.RechargeViewModel
import com.quavatro.cyvozo.pay.ui.PurseActivity

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class FinanceActivity : CyvoZoBaseActivity() {

    private var enterSource: String? = ""
    private var type: String? = ""
    private lateinit var viewModel: RechargeViewModel

    companion object Launcher {

        /**
         * Extras go under the same keys that onCreate reads back, so both sides must change
         * together. A null argument comes back as null from getStringExtra.
         */
        fun start(context: Context, enter: String?, type: String?) {
            val intent = Intent(context, FinanceActivity::class.java)
            intent.putExtra("extra_enter", enter)
            intent.putExtra("extra_type", type)
            ActivityLauncher.launch(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quavatro.cyvozo.R.layout.activity_finance)
        this.enterSource = intent.getStringExtra("extra_enter")
        this.type = intent.getStringExtra("extra_type")
        findViewById<IkTitleBar>(com.quavatro.cyvozo.R.id.title_bar).setNavListener(View.OnClickListener { onBackPressed() })
        // The right-hand title text opens the earnings web page. While FloatingViewManager reports
        // the user is in a room, it shows a toast and opens nothing.
        findViewById<IkTitleBar>(com.quavatro.cyvozo.R.id.title_bar).setRightText("我的收益", View.OnClickListener click@ {
            if (ClickUtils.isFastClick(it)) return@click
            val floatingViewManager = FloatingViewManager.get()
            if (floatingViewManager.isInRoom) {
                ToastDispatcher.show("退出房间才可以查看收益哦")
                return@click
            }
            val webKitParam = WebKitParam(H5Url.MY_GAIN.url, true)
            InKeWebActivity.openLink(this, webKitParam)
        })
        findViewById<TextView>(R.id.diamond_recharge_button).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            PurseActivity.start(this, enterSource, type, "diamond")
        }
        findViewById<TextView>(R.id.coin_recharge_button).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            PurseActivity.start(this, enterSource, type, "aiwan")
        }
        // The ViewModel is scoped to this activity, so it survives configuration changes. It must
        // be created here because onStart uses it.
        viewModel = ViewModelProvider(this).get(RechargeViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Removing earlier observers first keeps each onStart from adding one more observer to the
        // same LiveData, which would update the views once for every previous start.
        viewModel.purseData.removeObservers(this)
        viewModel.purseData.observe(this, Observer<PurseData> {
            // Null emissions are skipped, so the last shown balances stay. gold is shown as a
            // plain number, while silver is formatted through NumberFormatter.formatCount.
            if (it != null) {
                findViewById<TextView>(R.id.diamond_num).text = it.gold.toString()
                findViewById<TextView>(R.id.coin_num).text = NumberFormatter.formatCount(it.silver, false)
            }
        })
        viewModel.refreshPurse()
    }
}
