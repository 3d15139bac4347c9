/*
 * Fills a one-page swipe-back activity with DiscoveryView, passing it an empty ViewParam.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import com.quavatro.cyvozo.business.user.account.ui.view.DiscoveryView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

public class UserDiscoveryActivity extends OnePageSwipebackActivity {

    @Override
    protected void initData() {
        Class<DiscoveryView> clazz = DiscoveryView.class;
        ViewParam param = new ViewParam();
        showView(clazz, param);
    }

}
