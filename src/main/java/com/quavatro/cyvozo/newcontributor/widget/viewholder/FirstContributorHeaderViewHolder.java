/*
 * Binds one GiftContributorModel to a row of a contributor ranking list. The constructor looks up
 * the child views once and prepares the arrow drawables and the coin font. bindData then sets each
 * view's state from the model and the row index: the rank column from normalContributor and the
 * index, the rank-change column from is_new and rank_diff, the user block from hide, and the row
 * highlight from whether the user id equals the signed-in uid. onClick opens the profile for the
 * model stored by the latest bindData, and subclasses call super.bindData first and then overwrite
 * single views.
 */
package com.quavatro.cyvozo.newcontributor.widget.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvozo.gift.enterroom.manager.EnterRoomResourceManager;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.font.FontManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.newcontributor.share.ContributorShareHelper;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import java.util.List;

/**
 * Fields are protected so subclasses can rewrite particular views, such as coinCountText and
 * rankText, after the base binding has run.
 */
public class FirstContributorHeaderViewHolder extends BaseRecycleViewHolder<GiftContributorModel>
        implements View.OnClickListener {
    protected View mosaicView;
    protected ImageView guardIcon;
    protected ImageView contributorIcon;
    protected SimpleDraweeView portraitView;
    protected TextView rankText;
    protected ImageView topBgImage;           //头像后面的背景
    protected ImageView topBgRankImage;       //头像前面的序号
    protected LinearLayout topBgLayout;
    protected View nameGenderView;
    protected ImageView genderIcon;         //性别图标
    protected ImageView secretIcon;
    protected LinearLayout statusLayout;    //踩，抢状态布局
    protected TextView userNameText;
    protected TextView seizeNameText;       //抢的昵称
    protected TextView coinCountText;       //音符数量
    protected Drawable downArrowDrawable;
    protected Drawable upArrowDrawable;
    protected TextView rankDiffText;
    /**
     * Set on each non-null bind and read by onClick, so a click before the first bind passes null
     * to the profile helper.
     */
    protected GiftContributorModel model;
    /**
     * Holds the same object as model.user and decides the self-highlight near the end of bindData.
     */
    protected UserModel user;
    protected Context context;
    protected boolean normalContributor = true;//标识是否是常规排行榜
    protected boolean myself;
    protected View contentLayout;
    protected View selectedLeftView;
    private ImageView heartIcon;
    private LinearLayout flowLayout;

    public FirstContributorHeaderViewHolder(View itemView, Context mContext,
                                            boolean isNormalContributor, boolean isMyself) {
        super(itemView);
        this.normalContributor = isNormalContributor;
        this.context = mContext;
        this.myself = isMyself;
        // initViews reads context to load the drawables, so the fields above must be assigned
        // before this call.
        initViews();
    }

    private void initViews() {

        mosaicView = findView(R.id.gift_contributor_top_mosaic_iv);
        rankText = (TextView) findView(R.id.txt_rank);
        nameGenderView = findView(R.id.name_gender);
        portraitView = (SimpleDraweeView) findView(R.id.user_portrait);
        userNameText = (TextView) findView(R.id.tv_username);
        genderIcon = (ImageView) findView(R.id.img_gender);
        contributorIcon = (ImageView) findView(R.id.img_contributor);
        coinCountText = (TextView) findView(R.id.txt_coin_count);
        secretIcon = (ImageView) findView(R.id.head_secret);
        guardIcon = (ImageView) findView(R.id.img_guard);
        statusLayout = (LinearLayout) findView(R.id.gift_contributor_status_llyt);
        rankDiffText = (TextView) findView(R.id.cell_gift_contributor_new_nopic_tv);
        seizeNameText = (TextView) findView(R.id.gift_contributor_top_name_seize_tv);
        topBgLayout = (LinearLayout) findView(R.id.gift_new_contributor_top_bg_llyt);
        topBgImage = (ImageView) findView(R.id.gift_new_contributor_top_bg_iv);
        topBgRankImage = (ImageView) findView(R.id.gift_new_contributor_top_bg_rank_iv);
        // Bounds are set here because setCompoundDrawables, used in bindData, draws a drawable
        // only with the bounds it already has; without them the arrows would not show.
        downArrowDrawable = context.getResources().getDrawable(R.drawable.gift_new_contributor_down_img);
        downArrowDrawable
                .setBounds(0, 0, downArrowDrawable.getMinimumWidth(), downArrowDrawable.getMinimumHeight());
        upArrowDrawable = context.getResources().getDrawable(R.drawable.gift_new_contributor_top_img);
        upArrowDrawable.setBounds(0, 0, upArrowDrawable.getMinimumWidth(), upArrowDrawable.getMinimumHeight());
        contentLayout = findView(R.id.content_layout);
        selectedLeftView = findView(R.id.selected_left_view);
        // The font is loaded from the app assets through FontManager and applied only to the
        // contribution count text.
        Typeface boldItalicFont =
                FontManager.getInstance().getTypeface(getContext().getAssets(), "Komet_Pro_Heavy_Italic.otf");
        coinCountText.setTypeface(boldItalicFont);

        heartIcon = (ImageView) findView(R.id.iv_gender_heart);
        flowLayout = (LinearLayout) findView(R.id.flowlayout);
    }

    protected void setUserName(String name, int user_id) {
        userNameText.setText(UserViewHelper.formatUserName(name, user_id));
    }

    /**
     * Passes only the URL and the requested width and height on to ImageLoader; bindData calls
     * this with 50 by 50.
     */
    protected void loadPortrait(String url, boolean needDefaultImage, int widtDp, int heightDp) {
        ImageLoader.loadImage(url, this.portraitView, 0, widtDp, heightDp);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent first, then opens the profile of the most recently bound
        // model.
        VdsAgent.onClick(this, v);
        ContributorShareHelper.openUserProfile(context, this.model);
    }

    @Override
    public void bindData(GiftContributorModel t, int index) {
        // With a null model no view is touched, so the row keeps whatever the previous bind left
        // on it.
        if (t == null) {
            return;
        }
        this.model = t;
        this.user = t.user;
        //给不同排连设置不同的布局图标
        if (normalContributor) {
            if (topBgLayout != null) {
                topBgLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(topBgLayout, View.INVISIBLE);
            }
            // In the normal list the index is offset by four, so index 0 shows "4" and index 5
            // shows "9".
            rankText.setText((index + 4) + "");

        } else {
            // For the other list, positions 0 to 2 hide the number and show a background and a
            // flag drawable for that position; from index 3 on the number shows as index + 1, so
            // index 3 shows "4".
            switch (index) {
                case 0:
                    rankText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rankText, View.GONE);
                    topBgLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(topBgLayout, View.VISIBLE);
                    topBgImage.setImageResource(R.drawable.gift_new_contributor_top_one_bg);
                    topBgRankImage.setImageResource(R.drawable.gift_new_contributor_top_one_flag);
                    break;
                case 1:
                    rankText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rankText, View.GONE);
                    topBgLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(topBgLayout, View.VISIBLE);
                    topBgImage.setImageResource(R.drawable.gift_new_contributor_top_two_bg);
                    topBgRankImage.setImageResource(R.drawable.gift_new_contributor_top_two_flag);
                    break;
                case 2:
                    rankText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rankText, View.GONE);
                    topBgLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(topBgLayout, View.VISIBLE);
                    topBgImage.setImageResource(R.drawable.gift_new_contributor_top_three_bg);
                    topBgRankImage.setImageResource(R.drawable.gift_new_contributor_top_three_flag);
                    break;
                default:
                    rankText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rankText, View.VISIBLE);
                    rankText.setText((index + 1) + "");
                    topBgLayout.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(topBgLayout, View.INVISIBLE);
                    break;
            }
        }

        //显示 greater,less,equals 的本地图标
        if (t.is_new == 0) {
            if (t.rank_diff == 0) {
                rankDiffText.setText("-");
                rankDiffText.setCompoundDrawables(null, null, null, null);
            } else if (t.rank_diff > 0) {
                rankDiffText.setText(t.rank_diff + "");
                rankDiffText.setCompoundDrawables(upArrowDrawable, null, null, null);
            } else {
                rankDiffText.setText(t.rank_diff + "");
                rankDiffText.setCompoundDrawables(downArrowDrawable, null, null, null);
            }
        } else {
            rankDiffText.setText("NEW");
            rankDiffText.setCompoundDrawables(null, null, null, null);
        }

        //用户信息部分
        if (t.hide == 1) {
            secretIcon.setVisibility(View.VISIBLE);

            portraitView.setVisibility(View.INVISIBLE);
            guardIcon.setVisibility(View.GONE);
            genderIcon.setVisibility(View.GONE);
            contributorIcon.setVisibility(View.GONE);
            userNameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(userNameText, View.GONE);
            //秘密用户特殊处理
            seizeNameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(seizeNameText, View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusLayout, View.GONE);
        } else {
            // For a visible user every view the hidden branch changed is set back. guardIcon
            // starts GONE and turns visible only when the privilege has at least one headline
            // entry.
            statusLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusLayout, View.VISIBLE);

            secretIcon.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
            guardIcon.setVisibility(View.GONE);
            genderIcon.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(userNameText, View.VISIBLE);
            seizeNameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(seizeNameText, View.GONE);

            PrivilegeModel privilegeModel = t.privilege_info;
            if (privilegeModel != null) {
                List<PrivilegeModel.DialogInfoBean.HeadLineBean> headLineBeans =
                        privilegeModel.getHead_line();
                if (headLineBeans != null && !headLineBeans.isEmpty()) {
                    // Only the first headline entry is used; its icon key is looked up in
                    // EnterRoomResourceManager for the bitmap.
                    PrivilegeModel.DialogInfoBean.HeadLineBean headLineBean = headLineBeans.get(0);
                    guardIcon.setVisibility(View.VISIBLE);
                    guardIcon.setImageBitmap(
                            EnterRoomResourceManager.getInstance().getBitmap(headLineBean.getIcon()));
                }
                UserViewHelper.setPrivilegeIcon(contributorIcon, privilegeModel);
            } else {
                // The drawable is cleared as well as hidden, so a recycled row shows no icon from
                // an earlier user.
                contributorIcon.setImageDrawable(null);
                contributorIcon.setVisibility(View.GONE);
            }
            // When the model has no user, the portrait, name, gender icon, heart and tags keep
            // whatever the previous bind set.
            if (t.user != null) {
                this.loadPortrait(t.user.getPortrait(), true, 50, 50);
                this.setUserName(t.user.nick, t.user.id);
                UserViewHelper.setGenderIcon(genderIcon, t.user.gender);
                //加性别背景
                if (t.user.gender == 1) {
                    heartIcon.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
                } else {
                    heartIcon.setBackgroundResource(R.drawable.make_friend_link_heart_red);
                }
                // Fills flowLayout from the user's selected verify list, passing the user's level
                // and gender along with it.
                UserViewHelper.showVerifyTags(t.user.getSelectedVerifyList(), flowLayout, t.user.level, t.user.gender, 15);
            }
        }
        //背景色处理
        if (user != null && user.id == UserManager.getInstance().getUid()) {
            if (selectedLeftView != null && contentLayout != null) {
                selectedLeftView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(selectedLeftView, View.VISIBLE);
                contentLayout.setBackgroundResource(R.color.color_FFEFF3);
            }
        } else {
            if (selectedLeftView != null && contentLayout != null) {
                selectedLeftView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(selectedLeftView, View.GONE);
                contentLayout.setBackgroundResource(R.color.white);
            }
        }

        // The mosaic view is hidden on every bind, whatever the model holds.
        mosaicView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mosaicView, View.GONE);
        // Shows the raw contribution number followed by a fixed suffix; subclasses may overwrite
        // this text after calling super.
        coinCountText.setText(t.contribution + " \u97f3\u7968");
    }
}
