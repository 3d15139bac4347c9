/*
 * Fills the three podium slots of the gift contribution header from the first three entries of a
 * contributor list, and shows a tip in the host's own room when open_all is 1. initView looks up
 * every slot view, sets click handlers that open the profile of list entry 0, 1 or 2, and applies
 * a bundled font to the coin counts. setData stores the list, sets the tip and calls
 * bindContributors. bindContributors updates only the slots the list reaches, so slots beyond its
 * size keep what was last bound there. In each slot, hide set to 1 swaps the portrait and name for
 * a secret icon.
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.view.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.newcontributor.share.ContributorShareHelper;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import java.util.ArrayList;

/**
 * 礼物贡献榜界面的布局头部
 */
public class GiftNormalContributorHeader extends CustomBaseViewLinear {


    //top one
    private ImageView topOneDignitary;
    private SimpleDraweeView topOneImg;
    private TextView topOneName;
    /**
     * Only the first slot has a level view, and bindContributors sets it GONE in both the hidden
     * and the visible case.
     */
    private ImageView topOneLevel;
    private TextView topOneStats;
    private TextView topOneCoinCount;

    /**
     * The mosaic views of all three slots are set GONE in every branch of bindContributors.
     */
    private View topOneMosaic;

    private ImageView topOneSecret;
    /**
     * The name-seize views and status layouts are likewise set GONE in every branch; only the
     * secret icon changes with the hide flag.
     */
    private TextView topOneNameSeize;
    private LinearLayout oneStatusLayout;

    //top two
    private ImageView topTwoDignitary;
    private SimpleDraweeView topTwoImg;
    private TextView topTwoName;
    private TextView topTwoStats;
    private TextView topTwoCoinCount;
    private View topTwoMosaic;
    private ImageView topTwoSecret;
    private TextView topTwoNameSeize;
    private LinearLayout twoStatusLayout;

    //top three
    private ImageView topThreeDignitary;
    private SimpleDraweeView topThreeImg;
    private TextView topThreeName;
    private TextView topThreeStats;
    private TextView topThreeCoinCount;
    private View topThreeMosaic;
    private ImageView topThreeSecret;
    private TextView topThreeNameSeize;
    private LinearLayout threeStatusLayout;

    //性别心形图标
    private ImageView heartLv1;
    private ImageView heartLv2;
    private ImageView heartLv3;

    /**
     * Receives the verify tags and the level or charm badge through ClipboardUtil.showVerifyTags,
     * one layout per slot.
     */
    private LinearLayout flowLayoutOne;
    private LinearLayout flowLayoutTwo;
    private LinearLayout flowLayoutThree;

    private GiftContributorListModel contributorListModel;

    /**
     * 主播隐藏贡献用户
     */
    private View hostHideTipLayout;

    /**
     * Read by the three click handlers to pick the profile to open; replaced on every setData
     * call, even when the list model is null.
     */
    private ArrayList<GiftContributorModel> contributorList;//保存列表的数据

    private int type;

    public GiftNormalContributorHeader(Context context) {
        super(context);
    }

    public GiftNormalContributorHeader(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initView() {

        hostHideTipLayout = findViewById(R.id.host_hide_tip_layout);
        twoStatusLayout = findViewById(R.id.gift_contributor_two_status_llyt);
        threeStatusLayout = findViewById(R.id.gift_contributor_three_status_llyt);
        oneStatusLayout = findViewById(R.id.gift_contributor_one_status_llyt);
        topTwoImg = findViewById(R.id.gift_contributor_top_two_img);
        topOneImg = findViewById(R.id.gift_new_contributor_top_one_img);
        topThreeImg = findViewById(R.id.gift_new_contributor_top_three_img);
        topOneName = findViewById(R.id.gift_contributor_top_one_name_tv);
        topTwoName = findViewById(R.id.gift_contributor_top_two_name_tv);
        topThreeName = findViewById(R.id.gift_contributor_top_three_name_tv);
        topOneLevel = findViewById(R.id.gift_contributor_top_one_level_iv);

        topOneDignitary = findViewById(R.id.gift_contributor_top_one_dignitary_iv);
        topTwoDignitary = findViewById(R.id.gift_contributor_top_two_dignitary_iv);
        topThreeDignitary = findViewById(R.id.gift_contributor_top_three_dignitary_iv);

        topTwoCoinCount = findViewById(R.id.gift_contributor_top_two_coin_count_tv);
        heartLv2 = findViewById(R.id.iv_gender_heart_lv2);
        topThreeCoinCount = findViewById(R.id.gift_contributor_top_three_coin_count_tv);
        topOneCoinCount = findViewById(R.id.gift_contributor_top_one_coin_count_tv);
        heartLv1 = findViewById(R.id.iv_gender_heart_lv1);
        heartLv3 = findViewById(R.id.iv_gender_heart_lv3);
        topOneStats = findViewById(R.id.gift_contributor_top_one_stats_tv);
        topTwoStats = findViewById(R.id.gift_contributor_top_two_stats_tv);
        topThreeStats = findViewById(R.id.gift_contributor_top_three_stats_tv);


        topThreeMosaic = findViewById(R.id.gift_contributor_top_three_mosaic_iv);
        topOneMosaic = findViewById(R.id.gift_contributor_top_one_mosaic_iv);
        topTwoMosaic = findViewById(R.id.gift_contributor_top_two_mosaic_iv);

        topOneSecret = findViewById(R.id.gift_new_contributor_top_one_secret_iv);
        topTwoSecret = findViewById(R.id.gift_new_contributor_top_two_secret_iv);
        topThreeSecret = findViewById(R.id.gift_new_contributor_top_three_secret_iv);

        topOneNameSeize = findViewById(R.id.gift_contributor_top_one_name_seize_tv);
        topTwoNameSeize = findViewById(R.id.gift_contributor_top_two_name_seize_tv);
        topThreeNameSeize = findViewById(R.id.gift_contributor_top_three_name_seize_tv);

        findViewById(R.id.gift_contributor_top_two_item_llyt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick drops repeated taps on the same view, so one burst of
                // taps opens the profile only once.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                // The size check keeps get(1) in range; with fewer than two entries the tap does
                // nothing.
                if (contributorList != null && contributorList.size() >= 2) {
                    ContributorShareHelper.openUserProfile(context, contributorList.get(1));
                }
            }
        });

        findViewById(R.id.gift_contributor_top_one_item_llyt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (contributorList != null && contributorList.size() >= 1) {
                    ContributorShareHelper.openUserProfile(context, contributorList.get(0));
                }
            }
        });

        findViewById(R.id.gift_contributor_top_three_item_llyt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (contributorList != null && contributorList.size() >= 3) {
                    ContributorShareHelper.openUserProfile(context, contributorList.get(2));
                }
            }
        });


        // The typeface is loaded from the app's assets through the shared TypefaceCache and used
        // only for the three coin-count texts.
        Typeface typeface = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "Komet_Pro_Heavy_Italic.otf");

        topOneCoinCount.setTypeface(typeface);
        topTwoCoinCount.setTypeface(typeface);
        topThreeCoinCount.setTypeface(typeface);


        flowLayoutOne = findViewById(R.id.flowlayout_one);
        flowLayoutTwo = findViewById(R.id.flowlayout_two);
        flowLayoutThree = findViewById(R.id.flowlayout_three);


    }

    public void setData(boolean isHostSelf, GiftContributorListModel listModel, ArrayList<GiftContributorModel> list, int rankType) {
        contributorListModel = listModel;

        // The list is assigned before the null check, so with a null listModel the click handlers
        // already use the new list while the slots still show the old data.
        contributorList = list;
        if (listModel == null) {
            return;
        }

        // Both conditions must hold: a non-host viewer, or open_all set to 0, hides the tip. For
        // example, isHostSelf true with open_all 1 shows it.
        if (isHostSelf && listModel.open_all == 1) {//只有本人的房间才显示
            hostHideTipLayout.setVisibility(View.VISIBLE);
        } else {
            hostHideTipLayout.setVisibility(View.GONE);
        }
        // Example: a two-entry list with rankType 5 fills slots one and two with charm levels and
        // leaves slot three unchanged.
        bindContributors(list, rankType);


    }

    /**
     * 更新主播隐藏提示的显示状态
     */
    public void updateHostHideTip(boolean isHostSelf, int open_all) {
        // Uses the same rule as setData but does not touch the contributor slots, so the tip can
        // be refreshed when only open_all changes.
        if (isHostSelf && open_all == 1) {//只有本人的房间才显示
            hostHideTipLayout.setVisibility(View.VISIBLE);
        } else {
            hostHideTipLayout.setVisibility(View.GONE);
        }
    }


    /**
     * rankType 为 2 时显示 level, 为 5 时显示 charmLevel
     */
    private void bindContributors(ArrayList<GiftContributorModel> contributorList, int rankType) {
        // An empty or null list returns before any view is touched, so all three slots keep their
        // previous content.
        if (contributorList == null || contributorList.size() == 0) return;

        GiftContributorModel model;

        if (contributorList.size() >= 1) {
            model = contributorList.get(0);
            if (model != null) {
                // With a null user the portrait, name, count, heart and tags are not updated, but
                // the hide flag below still sets which views are visible.
                if (model.user != null) {
                    loadPortrait(model.user.getPortrait(), topOneImg, 50, 50);
                    topOneName.setText(ClipboardUtil.formatNick(model.user.nick, model.user.id));
                    topOneCoinCount.setText(MakeFriendLoveValueListDialog.formatValue(model.contribution));

                    // Gender 1 gives the blue heart; any other value, 0 included, gives the red
                    // one.
                    if (model.user.gender == 1) {
                        heartLv1.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
                    } else {
                        heartLv1.setBackgroundResource(R.drawable.make_friend_link_heart_red);
                    }

                    // -1 is passed for any level that does not apply. Rank type 2 passes the user
                    // level, type 5 passes the charm level, and other types pass -1 for both. For
                    // example, rankType 5 with charmLevel 12 calls showVerifyTags(list,
                    // flowLayoutOne, -1, 12, gender, 15).
                    int userLevel = -1,userCharmLevel=-1;
                    if (rankType == 2) {
                        userLevel = model.user.level;
                    } else if (rankType == 5) {
                        userCharmLevel = model.user.charmLevel;
                    }
                    ClipboardUtil.showVerifyTags(model.user.getSelectedVerifyList(), flowLayoutOne,userLevel,userCharmLevel, model.user.gender, 15);
                }

                // When hidden, only the secret icon stays visible; the portrait, name, level and
                // privilege icon are all set GONE.
                if (model.hide == 1) {
                    topOneMosaic.setVisibility(View.GONE);
                    topOneSecret.setVisibility(View.VISIBLE);
                    topOneImg.setVisibility(View.GONE);
                    topOneLevel.setVisibility(View.GONE);
                    topOneDignitary.setVisibility(View.GONE);
                    topOneName.setVisibility(View.GONE);
                    topOneNameSeize.setVisibility(View.GONE);
                    oneStatusLayout.setVisibility(View.GONE);
                } else {
                    oneStatusLayout.setVisibility(View.GONE);
                    topOneMosaic.setVisibility(View.GONE);
                    topOneSecret.setVisibility(View.GONE);
                    topOneImg.setVisibility(View.VISIBLE);
                    topOneLevel.setVisibility(View.GONE);
                    topOneName.setVisibility(View.VISIBLE);
                    topOneNameSeize.setVisibility(View.GONE);

                    // In the visible case, showPrivilege decides whether the privilege icon
                    // appears based on privilege_info.
                    ClipboardUtil.showPrivilege(topOneDignitary, model.privilege_info);
                }
            }
        }

        // A one-entry list stops here, so slots two and three keep whatever an earlier call bound
        // to them.
        if (contributorList.size() <= 1) return;
        if (contributorList.size() >= 2) {
            model = contributorList.get(1);
            if (model != null) {
                if (model.user != null) {
                    loadPortrait(model.user.getPortrait(), topTwoImg, 50, 50);
                    topTwoName.setText(ClipboardUtil.formatNick(model.user.nick, model.user.id));
                    topTwoCoinCount.setText(MakeFriendLoveValueListDialog.formatValue(model.contribution));
                    if (model.user.gender == 1) {
                        heartLv2.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
                    } else {
                        heartLv2.setBackgroundResource(R.drawable.make_friend_link_heart_red);
                    }

                    int userLevel = -1,usercharmLevel=-1;
                    if (rankType == 2) {
                        userLevel = model.user.level;
                    } else if (rankType ==5) {
                        usercharmLevel = model.user.charmLevel;
                    }

                    ClipboardUtil.showVerifyTags(model.user.getSelectedVerifyList(), flowLayoutTwo, userLevel,usercharmLevel, model.user.gender, 15);
                }

                // The second slot has no level view, so only the portrait, name, privilege icon
                // and secret icon change here.
                if (model.hide == 1) {
                    topTwoMosaic.setVisibility(View.GONE);
                    topTwoSecret.setVisibility(View.VISIBLE);
                    topTwoImg.setVisibility(View.GONE);

                    topTwoDignitary.setVisibility(View.GONE);
                    topTwoName.setVisibility(View.GONE);
                    topTwoNameSeize.setVisibility(View.GONE);
                    twoStatusLayout.setVisibility(View.GONE);
                } else {
                    twoStatusLayout.setVisibility(View.GONE);
                    topTwoName.setVisibility(View.VISIBLE);
                    topTwoMosaic.setVisibility(View.GONE);
                    topTwoSecret.setVisibility(View.GONE);
                    topTwoImg.setVisibility(View.VISIBLE);
                    topTwoNameSeize.setVisibility(View.GONE);
                    ClipboardUtil.showPrivilege(topTwoDignitary, model.privilege_info);
                }
            }
        }
        // Slot three is filled only with at least three entries; with exactly two it keeps its
        // earlier content.
        if (contributorList.size() >= 3) {
            model = contributorList.get(2);//第3个
            if (model != null) {
                if (model.user != null) {
                    loadPortrait(model.user.getPortrait(), topThreeImg, 50, 50);
                    topThreeName.setText(ClipboardUtil.formatNick(model.user.nick, model.user.id));
                    topThreeCoinCount.setText(MakeFriendLoveValueListDialog.formatValue(model.contribution));

                    if (model.user.gender == 1) {
                        heartLv3.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
                    } else {
                        heartLv3.setBackgroundResource(R.drawable.make_friend_link_heart_red);
                    }
                    int userLevel = -1,userCharmLevel = -1;
                    if (rankType == 2) {
                        userLevel = model.user.level;
                    } else if (rankType == 5) {
                        userCharmLevel = model.user.charmLevel;
                    }

                    ClipboardUtil.showVerifyTags(model.user.getSelectedVerifyList(), flowLayoutThree, userLevel,userCharmLevel, model.user.gender, 15);
                }

                // Same rule as the other slots: hide set to 1 leaves only the secret icon visible.
                if (model.hide == 1) {
                    threeStatusLayout.setVisibility(View.GONE);

                    topThreeName.setVisibility(View.GONE);
                    topThreeMosaic.setVisibility(View.GONE);
                    topThreeSecret.setVisibility(View.VISIBLE);
                    topThreeImg.setVisibility(View.GONE);
                    topThreeDignitary.setVisibility(View.GONE);
                    topThreeNameSeize.setVisibility(View.GONE);
                } else {
                    threeStatusLayout.setVisibility(View.GONE);
                    topThreeName.setVisibility(View.VISIBLE);
                    topThreeMosaic.setVisibility(View.GONE);
                    topThreeSecret.setVisibility(View.GONE);
                    topThreeImg.setVisibility(View.VISIBLE);
                    topThreeNameSeize.setVisibility(View.GONE);
                    ClipboardUtil.showPrivilege(topThreeDignitary, model.privilege_info);

                }
            }
        }
    }

    /**
     * The string is handed straight to the Fresco view as its image URI; width and height take no
     * part in this code.
     */
    protected void loadPortrait(String portrait, SimpleDraweeView simpleDraweeview, int width, int height) {
        simpleDraweeview.setImageURI(portrait);
    }

    /**
     * initView looks up its view ids in this layout, so every id it uses must exist here.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.gift_new_normal_contributor_header;
    }

}
