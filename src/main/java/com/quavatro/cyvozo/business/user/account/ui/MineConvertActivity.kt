/*
 * Shows the user's lucky-point balance and a horizontal list of decorations they can exchange, and
 * forwards exchange taps to MineConvertViewModel. onCreate inflates the layout, wires the views,
 * attaches observers to the view model's LiveData, and only then asks it to load the decoration
 * config and the point data. Each observer simply pushes its model into the views or toggles a
 * loading dialog. After an exchange result arrives, only the decoration config is reloaded.
 * Holders in MyConvertDecorateAdapter fetch the same activity-scoped view model, so item taps feed
 * the same observers.
 */
package com.quavatro.cyvozo.business.user.account.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.user.account.entity.DecorateConfigModel
import com.quavatro.cyvozo.business.user.account.entity.GiftExchangeResultModel
import com.quavatro.cyvozo.business.user.account.entity.MyLuckyPointModel
import com.quavatro.cyvozo.business.user.account.ui.adapter.MyConvertDecorateAdapter
import com.quavatro.cyvozo.business.user.account.ui.view.SpaceItemDecoration
import com.quavatro.cyvozo.business.user.account.ui.viewmodel.MineConvertViewModel
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar
import kotlinx.android.synthetic.main.activity_mine_score.*

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class MineConvertActivity : OnePageSwipebackActivity() {
    // Created on the first showLoading call and reused after that, so every show and dismiss acts
    // on one dialog instance.
    private var loadingDialog: InkeLoadingDialog? = null
    // Assigned in initViewModel; reading it before then throws, so onCreate and the click handlers
    // depend on initViewModel having run.
    lateinit var activityViewModel: MineConvertViewModel
    private var adapter: MyConvertDecorateAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_score)
        initViews()
        initViewModel()
        // Called after initViewModel because activityViewModel is lateinit and the observers that
        // display the results are registered there.
        activityViewModel.loadDecorateConfig()
        activityViewModel.loadLuckyPoint()
    }

    private fun initViews() {
        toolbar.setTitle(ResourceUtils.getString(R.string.convert))
        toolbar.setOnClick(object : GlobalTitleBar.BackClickListener {
            override fun onBack() {
                finish()
            }
        })
        ivCovertHoe.setOnClickListener(View.OnClickListener {
            // Repeated taps in quick succession are ignored so a single press sends only one
            // exchange request.
            if (ClickUtils.isFastDoubleClick(ivCovertHoe)) return@OnClickListener
            activityViewModel.exchangeLuckyPoint()
        })

        val safeLinearLayoutManager = SafeLinearLayoutManager(this)
        safeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)

        decorateConvertRecycle.layoutManager = safeLinearLayoutManager

        adapter = MyConvertDecorateAdapter(this)
        decorateConvertRecycle.adapter = adapter
        decorateConvertRecycle.addItemDecoration(SpaceItemDecoration(
            DensityUtils.dp2px(this, 15f)
        ))
        // Swipe-back stays off from the finger going down until it lifts or the gesture is
        // cancelled, so horizontal drags scroll the list instead of closing the page.
        decorateConvertRecycle.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // 触摸横向列表时禁用侧滑返回
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        setSwipeBackEnable(false)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setSwipeBackEnable(true)
                    }
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still receives
                // it and scrolls.
                return false
            }
        })
    }

    private fun initViewModel() {
        // Scoped to this activity, so the adapter's holders get this same instance when they call
        // ViewModelProviders.of on the activity.
        activityViewModel = ViewModelProviders.of(this).get(MineConvertViewModel::class.java)
        activityViewModel.decorateConfig.observe(this, Observer { config ->
            showDecorateConfig(config)
        })
        activityViewModel.luckyPoint.observe(this, Observer { point ->
            showLuckyPoint(point)
        })

        activityViewModel.exchangeResult.observe(this, Observer { result ->
            onGiftExchanged(result)
        })
        activityViewModel.loading.observe(this, Observer { loading ->
            showLoading(loading)
        })
    }

    // The result itself is not read; reloading the config refreshes each item's exchange state.
    private fun onGiftExchanged(result: GiftExchangeResultModel?) {
        activityViewModel.loadDecorateConfig()
    }

    private fun showDecorateConfig(config: DecorateConfigModel?) {
        lookMoreScroll.visibility =
        if((config?.data?.decorateInfoList?.size ?: 0) <= 2) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tvGiftConvertDecorateInfo.text = config?.data?.decorateConvertDesc
        // Replaces the whole list and redraws every item; a null list is passed through unchanged.
        adapter?.data = config?.data?.decorateInfoList
        adapter?.notifyDataSetChanged()
    }

    private fun showLuckyPoint(point: MyLuckyPointModel?) {
        tvLuckyCount.text = point?.data?.point?.toString()
        tvMaxHoeCount.text = point?.data?.maxHoe?.toString()
        tvLuckyConvertTips.text = point?.data?.description
    }

    private fun showLoading(loadingState: Boolean?) {
        if(loadingDialog == null) {
            loadingDialog = InkeLoadingDialog.newInstance(this, false)
        }

        // A null state falls through to the elvis branch and dismisses the dialog, just as false
        // does.
        loadingState?.let {
            if(it) {
                loadingDialog?.showDialog()
            } else {
                loadingDialog?.dismissDialog()
            }
        } ?: loadingDialog?.dismissDialog()
    }

    override fun initStatusBar() {
    }

    companion object

}
