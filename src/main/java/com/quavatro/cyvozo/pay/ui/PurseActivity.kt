/*
 * Shows a recharge screen for one of two currencies, chosen by the charge-type extra that start
 * passes in. onCreate sets the currency, labels and artwork and wires the pay button. onStart
 * observes the balance and gear list, then asks the view model to reload both. When gears arrive,
 * they build the adapter and preselect a channel and gear. The pay button sends the selected gear
 * id and coin type to the WeChat or Alipay call.
 */
package com.quavatro.cyvozo.pay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.galleza.android.wallet.entity.PurseData
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.quavatro.cyvozo.business.user.portrait.widget.GridSpacingDecoration
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.pay.recharge.RechargeViewModel
import com.quavatro.cyvozo.pay.track.PayTracker
import com.quavatro.cyvozo.pay.widget.GridGearAdapter
import kotlinx.android.synthetic.main.activity_purse.*

/**
 * Activity for wallet
 */
@ActivityConfig(transparentStatusBar = true, lightStatusBar = true, fitsSystemWindows = true)
class PurseActivity : CyvoZoBaseActivity() {
    companion object {
        /**
         * A null context makes this a no-op. The extra keys must match the ones read in onCreate.
         */
        fun start(context: Context?, enter: String?, type: String?, chargeType: String?) {
            context ?: return
            val intent = Intent(context, PurseActivity::class.java)
            intent.putExtra("extra_enter", enter)
            intent.putExtra("extra_type", type)
            intent.putExtra("extra_charge_type", chargeType)
            ActivityLauncher.launch(context, intent)
        }
    }

    private lateinit var viewModel: RechargeViewModel
    // Stays null until the first gear list arrives, so earlier pay clicks do nothing.
    private var adapter: GridGearAdapter? = null

    // 0: crystal, 1: aiwan coin
    private var coinType = 0
    private var enter: String? = ""
    private var type: String? = ""
    private var chargeType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purse)
        PayTracker.trackWalletShow()
        enter = intent.getStringExtra("extra_enter")
        type = intent.getStringExtra("extra_type")
        chargeType = intent.getStringExtra("extra_charge_type")
        // Only the exact value aiwan switches to coin mode (coinType 1). Null or any other value
        // keeps crystal mode with coinType 0.
        if ("aiwan" == chargeType) {
            title_bar.setTitle("爱玩币充值")
            wallet_background.setImageResource(R.drawable.purse_coin_header_bg)
            icon_diamond.setImageResource(R.drawable.ic_wallet_coin)
            text_diamond.text = "我的爱玩币"
            coinType = 1
        } else {
            title_bar.setTitle("水晶充值")
            wallet_background.setImageResource(R.drawable.purse_diamond_header_bg)
            icon_diamond.setImageResource(R.drawable.ic_wallet_diamond)
            text_diamond.text = "我的水晶"
        }
        viewModel = ViewModelProvider(this).get(RechargeViewModel::class.java)
        // Three columns, matching the span count given to the spacing decoration.
        gears_recycler_view.layoutManager = GridLayoutManager(this, 3)
        gears_recycler_view.addItemDecoration(GridSpacingDecoration(3, 10, 10))
        title_bar.setNavListener { onBackPressed() }

        recharge_button.setOnClickListener {
            // Ignores any click that ClickUtils reports as a fast double click.
            if (ClickUtils.isFastDoubleClick(it)) {
                return@setOnClickListener
            }
            val selectedChannel = pay_channel_selector.selectedChannel
            // Nothing happens without an adapter or a selected gear. Otherwise the tap is tracked
            // before paying.
            adapter?.let {
                it.getSelectedGear()?.let {
                    PayTracker.trackPayConfirm(it.pay_money, enter)
                    // Channel 1 pays through WeChat, and every other value goes to Alipay.
                    if (1 == selectedChannel) {
                        viewModel.payWithWechat(this, it.id, coinType)
                    } else {
                        viewModel.payWithAlipay(this, it.id, coinType)
                    }
                }
            }
        }
        recharge_agreement.setOnClickListener {
            val param = WebKitParam(H5Url.URL_CHARGE_KNOWN.url)
            InKeWebActivity.openLink(this, param)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so old observers are removed first to
        // keep one callback per LiveData.
        viewModel.purseData.removeObservers(this)
        viewModel.purseData.observe(this, Observer { data: PurseData? ->
            data?.let {
                // Crystal mode shows gold as a plain number, and coin mode shows silver through
                // NumberFormatter.
                if (coinType == 0) {
                    diamond_count.text = it.gold.toString()
                } else {
                    diamond_count.text = NumberFormatter.formatCount(it.silver, false)
                }
            }
        })
        viewModel.getGears().removeObservers(this)
        viewModel.getGears().observe(this, Observer {
            it?.let { result ->
                pay_channel_selector.selectedChannel = (
                    if (result.chargeChannel == 1) 2 else 1
                )
                // A new adapter replaces the old one on each delivery, so the selection resets to
                // defChargeGearId. Null payGears gives an empty grid.
                adapter = GridGearAdapter(result.payGears.orEmpty(), enter, chargeType)
                adapter?.selectGearById(result.defChargeGearId)
                gears_recycler_view.adapter = adapter
            }
        })
        // Reloads balance and gears on each start, using the coin type fixed in onCreate.
        viewModel.refreshPurse()
        viewModel.loadGears(coinType)
    }
}
