/*
 * Binds one GiftContributorModel row of a contributor ranking list into a RecyclerView item.
 * initViews looks up the row's views once, from the constructor. bindContribution then fills the
 * rank, rank change, identity, privilege badges, tags, self highlight and contribution count on
 * every bind. Because holders are reused, each bind sets the visibility of the views it touches on
 * both branches instead of relying on layout defaults. Subclasses call super.bindContribution
 * first and then overwrite fields such as coinCountText or rankText. onClick opens the profile for
 * the model stored by the last bind.
 */
package com.quavatro.cyvozo.newcontributor.widget.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.enterroom.manager.EnterRoomResourceManager;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerViewHolder;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.newcontributor.share.ContributorShareHelper;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import java.util.List;

public class BaseContributorHolder extends BaseRecyclerViewHolder<GiftContributorModel> implements View.OnClickListener {

    protected TextView rankText;                // 排名

    protected SimpleDraweeView portraitView;    // 头像

    protected TextView nameText;                // 名字

    protected ImageView contributorImage;       // 名字后面的等级

    protected TextView coinCountText;           // 贡献数量

    protected ImageView secretIcon;             // 隐身时显示

    protected View nameGenderView;

    protected ImageView guardIcon;

    protected View mosaicView;                  // 马赛克

    protected TextView rankDiffText;            // 排名变化

    protected TextView seizedNameText;          // 隐身时代替名字显示

    protected LinearLayout statusLayout;        // 非隐身时显示的状态栏

    protected LinearLayout topBgLayout;

    protected ImageView topBgImage;

    protected ImageView topRankImage;

    protected View contentLayout;               // 整体，用来变色

    protected View selectedLeftView;            // 左边的细条，自己上榜时出现

    /**
     * Arrow shown before rankDiffText for a falling rank. Its bounds are set in initViews because
     * setCompoundDrawables draws with the drawable's own bounds; without them the arrow would have
     * zero size.
     */
    protected Drawable downDrawable;

    protected Drawable upDrawable;

    /**
     * Model from the last non-null bind. onClick reads it, so it stays null until the first
     * non-null bind.
     */
    protected GiftContributorModel model;      // 上榜用户数据

    protected UserModel user;                  // 用户数据

    /**
     * When true, rows are numbered from 4 and the top-three background is hidden. When false,
     * positions 0 to 2 get medal backgrounds instead of a number.
     */
    protected boolean rankOffsetEnabled = true;

    protected Context context;

    protected boolean mySelf;

    private LinearLayout flowLayout;           // 标签布局

    private ImageView genderHeartIcon;

    /**
     * Chooses which level goes to the tag row. 2 passes user.level, 5 passes charmLevel as the
     * decibel value, and any other value passes -1 for both.
     */
    private int sortType;


    /**
     * Settings are stored before initViews runs, because initViews needs context to load the arrow
     * drawables.
     */
    public BaseContributorHolder(View itemView, Context context, boolean offsetEnabled, boolean mySelf, int type) {
        super(itemView);
        this.rankOffsetEnabled = offsetEnabled;
        this.context = context;
        this.mySelf = mySelf;
        this.sortType = type;
        initViews();
    }

    private void initViews() {
        mosaicView = findViewById(R.id.gift_contributor_top_mosaic_iv);
        rankText = findViewById(R.id.txt_rank);
        nameGenderView = findViewById(R.id.name_gender);

        portraitView = findViewById(R.id.user_portrait);
        nameText = findViewById(R.id.tv_username);
        contributorImage = findViewById(R.id.img_contributor);
        coinCountText = findViewById(R.id.txt_coin_count);

        secretIcon = findViewById(R.id.head_secret);
        guardIcon = findViewById(R.id.img_guard);

        statusLayout = findViewById(R.id.gift_contributor_status_llyt);

        rankDiffText = findViewById(R.id.cell_gift_contributor_new_nopic_tv);
        seizedNameText = findViewById(R.id.gift_contributor_top_name_seize_tv);

        topBgLayout = findViewById(R.id.gift_new_contributor_top_bg_llyt);
        topBgImage = findViewById(R.id.gift_new_contributor_top_bg_iv);
        topRankImage = findViewById(R.id.gift_new_contributor_top_bg_rank_iv);

        // Bounds equal the drawable's minimum size, so the arrows keep their natural size when
        // passed to setCompoundDrawables.
        downDrawable = context.getResources().getDrawable(R.drawable.gift_new_contributor_down_img);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        upDrawable = context.getResources().getDrawable(R.drawable.gift_new_contributor_top_img);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());

        contentLayout = findViewById(R.id.content_layout);
        selectedLeftView = findViewById(R.id.selected_left_view);

        Typeface tf = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "Komet_Pro_Heavy_Italic.otf");
        coinCountText.setTypeface(tf);

        genderHeartIcon = findViewById(R.id.iv_gender_heart);
        flowLayout = findViewById(R.id.flowlayout);
    }


    /**
     * The nickname and user id are combined by ClipboardUtil.formatNick before display.
     */
    protected void setNickName(String name, int id) {
        String nickName = ClipboardUtil.formatNick(name, id);
        nameText.setText(nickName);
    }

    protected void setPortrait(String portraitUrl, boolean gay, int width, int height) {
        portraitView.setImageURI(portraitUrl);
    }

    @Override
    public void onClick(View v) {
        // Uses the stored model, so a tap shows the user bound most recently to this row.
        ContributorShareHelper.openUserProfile(context, model);
    }

    @Override
    public void bindContribution(GiftContributorModel model, int position) {
        // A null model leaves the row showing whatever the previous bind set, and keeps the old
        // model for onClick.
        if (model == null) {
            return;
        }

        this.model = model;
        this.user = model.user;

        if (rankOffsetEnabled) {
            if (topBgLayout != null) {
                topBgLayout.setVisibility(View.INVISIBLE);
            }

            // position + 4 is computed as an int before the empty string is appended. So position
            // 0 shows "4", the same number the non-offset list gives position 3.
            rankText.setText(position + 4 + "");
        } else {
            // Positions 0, 1 and 2 replace the number with their own background and flag images.
            switch (position) {
                case 0:
                    rankText.setVisibility(View.GONE);
                    topBgLayout.setVisibility(View.VISIBLE);
                    topBgImage.setImageResource(R.drawable.gift_new_contributor_top_one_bg);
                    topRankImage.setImageResource(R.drawable.gift_new_contributor_top_one_flag);
                    break;
                case 1:
                    rankText.setVisibility(View.GONE);
                    topBgLayout.setVisibility(View.VISIBLE);
                    topBgImage.setImageResource(R.drawable.gift_new_contributor_top_two_bg);
                    topRankImage.setImageResource(R.drawable.gift_new_contributor_top_two_flag);
                    break;
                case 2:
                    rankText.setVisibility(View.GONE);
                    topBgLayout.setVisibility(View.VISIBLE);
                    topBgImage.setImageResource(R.drawable.gift_new_contributor_top_three_bg);
                    topRankImage.setImageResource(R.drawable.gift_new_contributor_top_three_flag);
                    break;
                default:
                    rankText.setVisibility(View.VISIBLE);
                    // Positions from 3 up show a 1-based number, e.g. position 3 shows "4".
                    rankText.setText((position + 1) + "");
                    topBgLayout.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        // An is_new value other than 0 shows NEW and ignores rank_diff. Otherwise the sign of
        // rank_diff picks the arrow: 3 shows "3" with the up arrow, -2 shows "-2" with the down
        // arrow, and 0 shows a dash with no arrow.
        if (model.is_new == 0) {
            if (model.rank_diff == 0) {
                rankDiffText.setText("-");
                rankDiffText.setCompoundDrawables(null, null, null, null);
            } else if (model.rank_diff > 0) {
                rankDiffText.setText(model.rank_diff + "");
                rankDiffText.setCompoundDrawables(upDrawable, null, null, null);
            } else {
                rankDiffText.setText(model.rank_diff + "");
                rankDiffText.setCompoundDrawables(downDrawable, null, null, null);
            }
        } else {
            rankDiffText.setText("NEW");
            rankDiffText.setCompoundDrawables(null, null, null, null);
        }

        // A hidden user shows the secret icon and the placeholder name. The portrait is INVISIBLE
        // so it keeps its space, while the badges, real name and status row are GONE.
        if (model.hide == 1) {    // 隐身
            secretIcon.setVisibility(View.VISIBLE);
            portraitView.setVisibility(View.INVISIBLE);
            guardIcon.setVisibility(View.GONE);
            contributorImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            seizedNameText.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        } else {
            // 非隐身
            statusLayout.setVisibility(View.VISIBLE);
            secretIcon.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
            // guardIcon is reset to GONE so a recycled row does not keep an earlier badge. It
            // turns visible again only when the privilege has a headline entry.
            guardIcon.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            seizedNameText.setVisibility(View.GONE);

            PrivilegeModel pm = model.privilege_info;
            if (pm != null) {
                // 根据特权信息判断标识显示情况
                List<PrivilegeModel.DialogInfoBean.HeadLineBean> headList = pm.getHead_line();

                // Only the first headline entry is used; its icon key is resolved to a bitmap
                // through EnterRoomResourceManager.
                if (headList != null && !headList.isEmpty()) {
                    PrivilegeModel.DialogInfoBean.HeadLineBean h = headList.get(0);
                    guardIcon.setVisibility(View.VISIBLE);
                    // 显示等级标识
                    guardIcon.setImageBitmap(EnterRoomResourceManager.getInstance().getBitmap(h.getIcon()));
                }

                ClipboardUtil.showPrivilegeIcon(contributorImage, pm);
            } else {
                // Without privilege info the level badge is hidden.
                contributorImage.setVisibility(View.GONE);
            }

            // With a null user, the portrait, name, gender heart and tags keep their previous
            // contents.
            if (model.user != null) {
                setPortrait(model.user.getPortrait(), true, 50, 50);
                setNickName(model.user.nick, model.user.id);
                //性别图标
                if (model.user.gender == 1) {
                    //蓝色
                    genderHeartIcon.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
                }
                else {
                    //红色
                    genderHeartIcon.setBackgroundResource(R.drawable.make_friend_link_heart_red);
                }
                //等级与分贝
                int level = -1;
                int decibel = -1;
                // Only one of level and decibel is filled, depending on sortType; the other stays
                // -1.
                if (sortType == 2) {
                    level = model.user.level;
                }
                else if (sortType == 5) {
                    decibel = model.user.charmLevel;
                }
                ClipboardUtil.showVerifyTags(model.user.getSelectedVerifyList(), flowLayout, level, decibel, model.user.gender,15);
            }

        }

        //自己栏目 -- 背景换色
        if (user != null && user.id == UserManager.getInstance().getUid()) {
            // The current user's own row, found by comparing the bound user id with UserManager's
            // uid, gets the left bar and a tinted background. Every other row resets both, which
            // recycling requires. The null checks let layouts without these two views still bind.
            if (selectedLeftView != null && contentLayout != null) {
                selectedLeftView.setVisibility(View.VISIBLE);
                contentLayout.setBackgroundResource(R.color.color_FFEFF3);
            }
        } else {
            if (selectedLeftView != null && contentLayout != null) {
                selectedLeftView.setVisibility(View.GONE);
                contentLayout.setBackgroundResource(R.color.white);
            }

        }

        // The mosaic is always hidden. The count is written with its unit suffix, and subclasses
        // may replace this text after calling super.
        mosaicView.setVisibility(View.GONE);
        coinCountText.setText(model.contribution + " 音票");
    }

}
