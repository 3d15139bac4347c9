/*
 * Shows order messages in a tab pager. It reads an optional tab index and order id from the
 * launching intent, then builds one OrderMsgListFragment per title, each given a from tag and that
 * order id. Users whose onceOwnSkillCard equals 1 get two tabs, receipt messages and then order
 * messages; other users get only the order tab, with the tab strip hidden. The requested tab is
 * selected only after the adapter and tab strip are bound to the pager.
 */
package com.quavatro.cyvozo.business.order.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.ui.adapter.OrderTabAdapter
import com.quavatro.cyvozo.business.order.ui.fragment.OrderMsgListFragment
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.mechanism.user.UserManager

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class OrderMsgListActivity : CyvoZoBaseActivity(), ViewPagerTabs.OnPageChangeListener {
    /**
     * Tab index from the type extra; -1 means no tab was requested, so the pager stays on its
     * first page.
     */
    private var orderType = -1
    private var orderId :String?=null
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_order_msg_list)

        intent?.let {
            orderType = it.getIntExtra("type",-1)
            orderId = it.getStringExtra("order_id")
        }

        setupViews()
    }

    private fun setupViews() {
        this.findViewById<IkTitleBar>(R.id.title_bar).setNavListener {finish() }
        // Without user info the method returns here: back navigation is already wired, but no
        // adapter is set and the pager stays empty.
        val userInfo = UserManager.ins().userInfo ?: return
        val showReceiveOrders = userInfo.onceOwnSkillCard==1
        if(!showReceiveOrders){
            this.findViewById<IkTitleBar>(R.id.title_bar).setTitle("订单消息")
            this.findViewById<ViewPagerTabs>(R.id.viewpager_tabs).visibility= View.GONE
        }
        // Title order sets page order: with two tabs, index 0 is receipt messages and index 1 is
        // order messages, which is what the type extra selects.
        val titles = if(!showReceiveOrders) arrayOf("订单消息") else arrayOf("接单消息","订单消息")
        val fragments = ArrayList<Fragment>()
        for (t in titles) {
            // Matching is on the exact title strings, so changing a title in the array without
            // changing its branch here would drop that page's fragment.
            when(t){
                "订单消息" -> {
                    val b = Bundle()
                    b.putString("from", "order_msg")
                    b.putString("order_id",orderId)
                    fragments.add(OrderMsgListFragment().apply { arguments = b })
                }
                "接单消息" -> {
                    val b = Bundle()
                    b.putString("from", "receipt_msg")
                    b.putString("order_id",orderId)
                    fragments.add(OrderMsgListFragment().apply { arguments = b })
                }
            }
        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
        // resumed state, while the other pages stay started.
        this.findViewById<InkeViewPager>(R.id.view_pager).adapter = OrderTabAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,
            titles
        )

        this.findViewById<ViewPagerTabs>(R.id.viewpager_tabs)
            .setViewPager(findViewById(R.id.view_pager))

        this.findViewById<ViewPagerTabs>(R.id.viewpager_tabs)
            .setOnPageChangeListener(this)

       // For example, type 1 with two tabs selects order messages, but type 2 is ignored, and so
       // is any type for a user who has only one tab.
       if(showReceiveOrders&&orderType!=-1&&orderType<titles.size){
           this.findViewById<InkeViewPager>(R.id.view_pager).setCurrentItem(orderType)
       }

    }


    override fun finish() {
        super.finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent only triggers an order sync; its type and order_id extras are not read
        // again, so the current tab and the fragment arguments stay as they were.
        OrderManager.instance.syncOrders()
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    companion object

}
