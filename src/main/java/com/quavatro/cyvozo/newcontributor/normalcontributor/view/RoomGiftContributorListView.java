/*
 * Shows a live room's contributor board as two swipeable pages, each a GiftNormalContributorView
 * built here with its own list type and fed the same view parameters. onViewCreated wires the
 * title bar, pager, tabs and both child views, then binds the room creator as the board owner.
 * Children report back through two callbacks: the open-all callback drives currentPage and the
 * hide image, and the share callback merges result maps into contributorModels. A tap on the total
 * tip view opens the full contributor screen for the creator, but on page 1 only when the
 * logged-in user is that creator.
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.NumTipTextView;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.newcontributor.ContributorTracker;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomGiftContributorListView extends CyvoZoBaseView
        implements View.OnClickListener, ViewPagerTabs.OnPageChangeListener, GiftNormalContributorView.OpenAllListener {

    private String sourceFrom;

    private InkeViewPager viewPager;

    private NumTipTextView totalTipView;
    private ImageView hideImage;

    private GlobalTitleBar titleBar;

    private GiftNormalContributorView loveView, fansView;

    /**
     * Data source for the pager adapter; list order is page order, so index 0 is the love view and
     * index 1 the fans view.
     */
    private ArrayList<GiftNormalContributorView> contributorViews;

    private LiveModel liveModel;

    private String tabLabel = "";

    private String[] tabTitles;

    /**
     * Holds the selected tab plus one; it starts at 3 and changes only when onPageSelected runs.
     */
    private int pageIndex = 3;

    /**
     * Accumulates every map delivered through the share callback; a later map overwrites values
     * under keys it repeats.
     */
    private Map<Integer, GiftContributorListModel> contributorModels;

    private UserModel userModel;

    private GiftNormalContributorView.ShareCallback shareCallback;

    /**
     * Changed only by onOpenAllChanged, not by swiping, and read by onClick to decide whether the
     * ownership check applies.
     */
    private int currentPage = 0;

    public RoomGiftContributorListView(Context context) {
        super(context);
        tabTitles = new String[3];
        contributorViews = new ArrayList<>();
        contributorModels = new HashMap<>();
        // Forwards share results from both child views into onShareResult on this instance.
        shareCallback = map -> RoomGiftContributorListView.this.onShareResult(map);
    }

    public RoomGiftContributorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabTitles = new String[3];
        contributorViews = new ArrayList<>();
        contributorModels = new HashMap<>();
        shareCallback = map -> RoomGiftContributorListView.this.onShareResult(map);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        setContentView(R.layout.room_gift_new_contributor_list);

        totalTipView = findViewById(R.id.total_contributor_tv);
        totalTipView.setOnClickListener(this);
        hideImage = findViewById(R.id.hide_img);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.new_room_contributor_contributors));

        // The right button of the title bar becomes a help icon that opens a one-button dialog
        // with left-aligned message text.
        titleBar.getRbtn().setVisibility(View.VISIBLE);
        titleBar.getRbtn().setBackgroundResource(R.drawable.gift_new_contributor_help_img);
        titleBar.getRbtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InkeDialogOneButton dialog =
                        DialogHelper.showOneButtonDialog(getContext(), "", "", "", null);
                if (dialog != null) {
                    dialog.getMessageView().setGravity(Gravity.LEFT);
                    dialog.setMessageColor(getResources().getColor(R.color.inke_color_1));
                }
            }
        });

        titleBar.setVisibleTitleBarView(View.GONE);

        // The view parameter data must be a LiveModel, or this cast throws; its creator becomes
        // the board owner in bindCreator.
        liveModel = (LiveModel) getViewParam().data;
        sourceFrom = getViewParam().soucreFrom;

        tabTitles[0] = getContext().getResources().getString(R.string.room_contributor_contributors_love);
        tabTitles[1] = getContext().getResources().getString(R.string.room_contributor_contributors_fasc);

        // The second argument is the list type; onPageSelected later switches the love view
        // between these same two values.
        loveView = new GiftNormalContributorView(getContext(), 2);
        fansView = new GiftNormalContributorView(getContext(), 5);

        loveView.setShareCallBack(shareCallback);
        fansView.setShareCallBack(shareCallback);

        contributorViews.add(loveView);
        contributorViews.add(fansView);

        // Each child gets the parent's ViewParam and source and runs onViewCreated before the
        // adapter attaches it to the pager.
        loveView.setViewParam(getViewParam());
        loveView.setFrom(sourceFrom);
        loveView.onViewCreated();
        loveView.setCallBack(this);
        fansView.setViewParam(getViewParam());
        fansView.setFrom(sourceFrom);
        fansView.onViewCreated();
        fansView.setCallBack(this);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ContributorPagerAdapter());
        // With two pages, a limit of 2 keeps both children attached, so instantiateItem and
        // destroyItem rarely run while swiping.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerTabs indicator = findViewById(com.galleza.ssvoice.R.id.tabs);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        // Runs last, so userModel stays null until here; onClick and isSelfUser read it.
        bindCreator();
    }

    @Override
    public void onOpenAllChanged(int position) {
        // Ignores repeats of the same position, so the hide image is only touched on a real
        // change.
        if (currentPage == position) {
            return;
        }

        currentPage = position;

        if (position == 0) {
            hideImage.setVisibility(View.GONE);
        } else {
            hideImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refreshes each child in page order, so both lists reload even when only one is visible.
        for (GiftNormalContributorView view : contributorViews) {
            view.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.total_contributor_tv) {

            // When currentPage is 1 and the viewer is not the creator, a toast is shown and the
            // navigation below is skipped.
            if (currentPage == 1) {
                if (!isSelfUser()) {
                    ToastDispatcher.show("");
                    return;
                }
            }


            ContributorTracker.trackList("");
            // Passes the creator's id taken from liveModel, together with the bound userModel and
            // the source string.
            DMGT.gotoTotalContributor(getContext(), userModel, liveModel.creator.id, sourceFrom);
        }
    }

    /**
     * True only when a user is logged in and that user's id equals the bound creator's id; a null
     * login user counts as false.
     */
    private boolean isSelfUser() {
        if (UserManager.getInstance().isLogin()) {
            UserModel uModel = UserManager.getInstance().getLoginUser();
            if (uModel != null && uModel.id == userModel.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Maps the zero-based tab to a one-based index: position 0 gives 1 and position 1 gives 2.
        pageIndex = pos + 1;
        if (pos == 0) {
            tabLabel = "";
            loveView.setType(2);
        } else if (pos == 1){
            tabLabel = "";
            loveView.setType(5);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt child views directly instead of inflating pages, with titles taken from
     * tabTitles by position.
     */
    private class ContributorPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return contributorViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(contributorViews.get(position));
            return contributorViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(contributorViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * A null map is ignored; otherwise all of its entries are merged into contributorModels.
     */
    private void onShareResult(Map model) {
        if (model != null) {
            contributorModels.putAll(model);
        }
    }

    private void bindCreator() {
        userModel = liveModel.creator;
    }
}
