/*
 * Shows the portraits of the top three gift contributors for a live room. setUID requests the list
 * through ContributeListCtrl. The inner callback stores the list in contributors and calls
 * refreshPortraits, which fills the three SimpleDraweeViews and puts the placeholder URI in empty
 * slots. While shown, the view is registered on EventBus: a logout event resets all slots to
 * placeholders, and an UpdateTop3Rank event overwrites portraits directly. onShow and onHide must
 * be paired so that registration follows visibility.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.user.account.event.UpdateTop3Rank;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.ContributorTracker;
import com.quavatro.cyvozo.user.account.contribution.list.ContributeListCtrl;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 用户页前三名贡献者头像列表
 */
public class UserGiftContributorThreeView extends CustomBaseViewRelative implements View.OnClickListener {
    private SimpleDraweeView portraitView1;
    private SimpleDraweeView portraitView2;
    private SimpleDraweeView portraitView3;

    /**
     * Set by setUID; the click handler does nothing while it is null.
     */
    private LiveModel liveModel;
    // 贡献列表回调
    private ContributorListCallback contributionCallback;

    /**
     * Loaded into every slot that has no contributor.
     */
    private Uri placeholderUri = Uri.parse("res://com.quavatro.cyvozo/2131231124");
    /**
     * Becomes null after an empty or failed response; refreshPortraits treats null and empty the
     * same.
     */
    private ArrayList<GiftContributorModel> contributors = new ArrayList<>();

    public UserGiftContributorThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        portraitView1 = findViewById(R.id.sd_portrait_1);
        portraitView2 = findViewById(R.id.sd_portrait_2);
        portraitView3 = findViewById(R.id.sd_portrait_3);
        findViewById(R.id.whole_item).setOnClickListener(this);
    }

    public void registerEventBus() {
        // Checks first because greenrobot EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新UID，贡献前三名列表是在这里请求的
     */
    public void setUID(LiveModel model) {
        liveModel = model;
        // When the model or its creator is missing, nothing is requested and the portraits keep
        // their current images.
        if (null != liveModel && null != liveModel.creator) {
            contributionCallback = new ContributorListCallback();
            // The request starts on subscribe(), with 0 and 3 (the number of slots) passed after
            // the room and creator ids; the result comes back through ContributorListCallback.
            ContributeListCtrl.getContributionList(contributionCallback,
                    liveModel.id,
                    liveModel.creator.id,
                    0,
                    3,
                    UserManager.getInstance().getUid(),
                    "").subscribe();
        }
    }

    public void onShow() {
        registerEventBus();
    }

    public void onHide() {
        unregisterEventBus();
    }

    /**
     * ⼀一、有贡献者，显示贡献者，不⾜足位置显示默认图
     */
    private void refreshPortraits() {
        if (contributors == null || contributors.size() == 0) {
            showPlaceholders();
        } else {
            int size = contributors.size();
            // Fills missing slots first. Example: two contributors put the placeholder in slot 3
            // and bind slots 1 and 2; one contributor puts placeholders in slots 2 and 3; entries
            // past the third are ignored.
            if (size <= 2) {
                portraitView3.setImageURI(placeholderUri);
                portraitView3.setTag("");
            }
            if (size <= 1) {
                portraitView2.setImageURI(placeholderUri);
                portraitView2.setTag("");
            }
            GiftContributorModel contributor1 = contributors.get(0);
            bindContributor(portraitView1, contributor1);
            if (size >= 2) {
                GiftContributorModel contributor2 = contributors.get(1);
                bindContributor(portraitView2, contributor2);
            }
            if (size >= 3) {
                GiftContributorModel contributor3 = contributors.get(2);
                bindContributor(portraitView3, contributor3);
            }
        }
    }

    private void bindContributor(SimpleDraweeView view, GiftContributorModel model) {
        // Made visible even for a null model, in which case the slot keeps its previous image.
        view.setVisibility(View.VISIBLE);
        if (model == null) {
            return;
        }
        view.setImageURI(model.user.getPortrait());
    }

    /**
     * ⼀一、没有贡献者，显示默认图
     */
    private void showPlaceholders() {
        portraitView1.setImageURI(placeholderUri);
        portraitView2.setImageURI(placeholderUri);
        portraitView3.setImageURI(placeholderUri);

        portraitView1.setTag("");
        portraitView2.setTag("");
        portraitView3.setTag("");
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.whole_item:
                if (null != liveModel) {
                    DMGT.gotoGiftContributor(getContext(), liveModel, 1);
                    ContributorTracker.trackEnter("");
                }
                break;

        }
    }

    /**
     * 登录状态事件通知
     */
    public void onEventMainThread(LoginStatusEvent event) {
        if (event == null) return;
        // Only logout changes anything; contributors is kept, so the next refreshPortraits shows
        // the old list again.
        if (event.isLoggedOut()) {
            showPlaceholders();
        }
    }

    public void onEventMainThread(UpdateTop3Rank event) {
        if (null != event) {
            // Writes only the slots the event has entries for and leaves contributors untouched;
            // e.g. a two-entry list updates slots 1 and 2 and keeps slot 3 as it was.
            if (!CollectionUtils.isEmpty(event.score_info)) {
                if (event.score_info.size() > 0) {
                    portraitView1.setImageURI(event.score_info.get(0).getPortrait());
                }
                if (event.score_info.size() > 1) {
                    portraitView2.setImageURI(event.score_info.get(1).getPortrait());
                }
                if (event.score_info.size() > 2) {
                    portraitView3.setImageURI(event.score_info.get(2).getPortrait());
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_gift_contributor_three_layout;
    }

    private class ContributorListCallback implements HttpCallback {
        @Override
        public void onSuccess(BaseResponse t) {
            // The unchecked cast relies on the response having been built with
            // GiftContributorListModel data.
            onContributorsLoaded((HttpResponse<GiftContributorListModel>) t);
        }

        public void onContributorsLoaded(HttpResponse<GiftContributorListModel> response) {
            // A null response or null data leaves the portraits unchanged; an empty list clears
            // contributors and shows placeholders.
            if (response != null && response.getData() != null) {
                GiftContributorListModel listResponse = response.getData();
                if (listResponse != null && !CollectionUtils.isEmpty(listResponse.contributions)) {
                    contributors = listResponse.contributions;
                    refreshPortraits();
                } else {
                    contributors = null;
                    refreshPortraits();
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // A failure with code 0 keeps the current portraits; any other code shows
            // placeholders.
            if (code != 0) {
                contributors = null;
                refreshPortraits();
            }
        }
    }
}
