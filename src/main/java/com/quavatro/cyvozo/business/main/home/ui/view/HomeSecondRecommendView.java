/*
 * Secondary page that shows a title bar and hosts a recommendation slide view created through
 * ViewFactory. onCreate inflates the layout and sets up the title bar, which in turn builds the
 * slide view and adds it to the content frame, so that frame has to exist in the inflated layout.
 * The title's back action finishes the host activity, and tapping its subtitle opens a description
 * page. Refresh requests from the host are passed on to the slide view.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class HomeSecondRecommendView extends CyvoZoBaseView {

    private GlobalTitleBar titleBar;

    private HomeRecommendSlideView slideView;

    public HomeSecondRecommendView(Context context) {
        super(context);
    }

    public HomeSecondRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.layout_home_second_recommend);

        initTitleBar();
        initPlaceholder();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.home_recommend_title));
        titleBar.setVisibleTitleBarView(View.GONE);
        titleBar.setStyle(0);
        // The back listener casts the context, so this view has to live inside a
        // CyvoZoBaseActivity.
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });
        titleBar.setSubTitle(ResourceUtils.getString(R.string.home_recommend_sub_title));
        titleBar.setSubTitleAppearance(getContext(), R.style.user_verify_sub_title);
        titleBar.setOnSubTitleClick(() -> openRecommendPage());

        // The slide view is built here, after the title bar is configured, not as a separate step
        // in onCreate.
        initSlideView();
    }

    private void openRecommendPage() {
        DMGT.gotoRecommendDes(getContext());
    }

    private void initSlideView() {
        ViewParam params = new ViewParam();
        // The type string is the value HomeRecommendSlideView receives for this page; the source
        // field is left empty.
        params.type = "home_two_recommend";
        params.soucreFrom = "";
        slideView = (HomeRecommendSlideView) ViewFactory.createView(getContext()
                , HomeRecommendSlideView.class, params);

        FrameLayout contentLayout = findViewById(com.cyvozo.gift.R.id.fl_content);
        contentLayout.addView(slideView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // slideView is null until onCreate has run; once it exists, each refresh is forwarded to
        // it.
        if (slideView != null) {
            slideView.onRefresh();
        }
    }

    /**
     * Has no body, so the call in onCreate has no effect.
     */
    private void initPlaceholder() {
    }
}
