/*
 * Fills a shared-room feed card: a background chosen by the sharer's gender, an avatar with frame,
 * a bold description, an online count, an optional tag label and a super-admin manage button. The
 * label is shown only while HomeLabelManager's current label has tagid 0. Its outlined background
 * is built by createLabelDrawable and cached per holder by color string. A card tap enters the
 * feed room with the current label's tagid and the tag name. Two static flags shared by every
 * instance hold -1 after resetFlags, and the toggle methods flip them between 0 and 1.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.main.home.model.HomeLabelManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;
import com.quavatro.cyvozo.business.main.home.util.CountFormatter;
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminHelper;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class HomeFeedHolder extends BaseRecycleViewHolder {

    /**
     * -1 means reset; the toggle methods only ever store 0 or 1. volatile makes a write by one
     * thread visible to reads on other threads.
     */
    public static volatile int flagB = -1;
    public static volatile int flagA = -1;
    /**
     * Created on first use by createLabelDrawable and keyed by the stroke color string. Each
     * holder has its own cache.
     */
    private ArrayMap<String, Drawable> drawableCache = null;
    private View itemContent;
    private UserHeadView userHead;
    private SafetySimpleDraweeView liveCover;
    private TextView descText;
    private TextView onlineText;
    private TextView adminText;
    private int iconSize;
    private TextView labelView;
    private float[] radius;

    public HomeFeedHolder(View itemView) {
        super(itemView);
        itemContent = findView(R.id.ll_item_content);
        userHead = (UserHeadView) findView(R.id.iv_icon);
        liveCover = (SafetySimpleDraweeView) findView(R.id.iv_live);
        descText = (TextView) findView(R.id.tv_desc);
        onlineText = (TextView) findView(R.id.tv_online_num);
        adminText = (TextView) findView(R.id.super_admin_mgr_feed);
        labelView = (TextView) findView(R.id.tv_label);
        labelView.setVisibility(View.GONE);

        iconSize = DensityUtils.dp2px(getContext(), 70f);

        int shape_five = DensityUtils.dp2px(getContext(), 10f);
        int shape_two = DensityUtils.dp2px(getContext(), 0f);
        // setCornerRadii takes x/y pairs in this order: top-left, top-right, bottom-right,
        // bottom-left. So the top-left and bottom-right corners are rounded by 10dp and the other
        // two are square.
        radius = new float[]{shape_five, shape_five, shape_two, shape_two, shape_five, shape_five, shape_two, shape_two};
    }

    public static HomeFeedHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View itemView = layoutInflater.inflate(R.layout.home_feed_one_holder, parent, false);
        return new HomeFeedHolder(itemView);
    }

    @Override
    public void onBindData(Object item, int position) {
        // instanceof is already false for null, so any non-LiveModel returns early. So does a
        // model without share_user, and in both cases the views keep the previous bind's content.
        if (item == null || !(item instanceof LiveModel)) {
            return;
        }

        final LiveModel feedModel = (LiveModel) item;
        if (feedModel.share_user == null) {
            return;
        }

        // Only gender 1 gets the second background. Every other value, including 0, gets the
        // default one.
        if (feedModel.share_user.gender != 1) {
            itemContent.setBackgroundResource(R.drawable.home_feed_item_bg);
        } else {
            itemContent.setBackgroundResource(R.drawable.home_feed_item_bg_2);
        }

        String avatar = feedModel.share_user.getPortrait();
        if (TextUtils.isEmpty(avatar))
            avatar = "res://com.quavatro.cyvozo/2131231119";
        userHead.setPortrait(avatar, feedModel.share_user.head_frame_url);

        descText.getPaint().setFakeBoldText(true);
        descText.setText(feedModel.share_desc);

        // With zero users online, the holder shows a static image, a muted text color and 4dp top
        // padding. Otherwise it shows the pink image and dark text, and resets the padding to 0 so
        // a recycled holder does not keep the 4dp.
        if (feedModel.online_users == 0) {
            liveCover.setImageResource(R.drawable.home_pw_item_no_online);
            onlineText.setTextColor(getContext().getResources()
                    .getColor(R.color.home_past_icon_border_no));
            liveCover.setPadding(0, DensityUtils.dp2px(getContext(), 4f), 0, 0);
        } else {
            ImageLoader.loadResource(liveCover, R.drawable.home_pw_item_pink_online, true);
            onlineText.setTextColor(getContext().getResources()
                    .getColor(R.color.color_FF333333));
            liveCover.setPadding(0, 0, 0, 0);
        }
        // CountFormatter formats the count, and a fixed suffix is appended to it.
        onlineText.setText(CountFormatter.format(feedModel.online_users) + "人在玩");

        final HomeFeedLabelModel currentSelectLabel = HomeLabelManager.getInstance().getCurrentLabel();
        // currentSelectLabel must be non-null here, because tagid is read before any null check.
        if (currentSelectLabel.tagid == 0) {
            labelView.setVisibility(TextUtils.isEmpty(feedModel.tag_name) ? View.GONE : View.VISIBLE);
            labelView.setText(TextUtils.isEmpty(feedModel.tag_name) ? "" : feedModel.tag_name);
            // Color.parseColor throws IllegalArgumentException for a malformed color string. An
            // empty color falls back to grey #94A0B8.
            labelView.setTextColor(Color.parseColor(TextUtils.isEmpty(feedModel.color) ? "#94A0B8" : feedModel.color));
            if (drawableCache != null && drawableCache.get(feedModel.color) != null) {
                labelView.setBackground(drawableCache.get(feedModel.color));
            } else {
                labelView.setBackground(createLabelDrawable(feedModel.color));
            }
        } else {
            labelView.setText("");
            labelView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so the tap uses this row's model and the label read
        // during this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DMGT.enterFeedRoom(getContext(), feedModel, SourceType.PageSource.getFeedSource(), 0,
                        "", currentSelectLabel == null ? "" : currentSelectLabel.tagid + "", TextUtils.isEmpty(feedModel.tag_name) ? "" : feedModel.tag_name);
            }
        });

        // The manage button shows only when the current user is a super admin and the feed was
        // shared by someone else. For non-admins and for the user's own feeds it is GONE.
        adminText.setVisibility((!SuperAdminHelper.isSuperAdmin() || feedModel.share_user.id == UserManager.getInstance().getUid()) ? View.GONE : View.VISIBLE);
        adminText.setOnClickListener(v -> onFeedClick(feedModel, v));
    }

    /**
     * The view's own context is used because this method is static and has no holder context.
     */
    final static void onFeedClick(LiveModel feedModel, View view) {
        DMGT.showSuperAdminFeedManage(view.getContext(), feedModel.id, feedModel.show_id, feedModel.share_desc, feedModel.share_user.id);
    }

    public static void resetFlags() {
        flagA = -1;
        flagB = -1;
    }

    /**
     * -1 and 0 both become 1, and 1 becomes 0. Starting from -1, successive calls return 1, 0, 1.
     */
    public static int toggleFlagB() {
        if (flagB != 1) {
            flagB = 1;
        } else {
            flagB = 0;
        }
        return flagB;
    }

    /**
     * -1 and 1 both become 0, and 0 becomes 1. Starting from -1, successive calls return 0, 1, 0.
     */
    public static int toggleFlagA() {
        if (flagA != 0) {
            flagA = 0;
        } else {
            flagA = 1;
        }
        return flagA;
    }

    /**
     * Builds a transparent rectangle with a 1dp stroke and the asymmetric corners in radius. An
     * empty color is replaced by grey, and the drawable is cached under that replaced color, not
     * the empty key.
     */
    private Drawable createLabelDrawable(String strokeColor) {
        if (TextUtils.isEmpty(strokeColor)) {
            strokeColor = "#94A0B8";
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radius);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(DensityUtils.dp2px(getContext(), 1f), Color.parseColor(strokeColor));
        if (drawableCache == null) {
            drawableCache = new ArrayMap<String, Drawable>();
        }
        drawableCache.put(strokeColor,drawable);
        return drawable;
    }
}
