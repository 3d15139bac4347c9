/*
 * Shows one live room in the home feed from a LiveModel, whose share_user must be present. The row
 * shows a background chosen by the user's gender, the avatar with frames, a bold description, the
 * online count and an optional tag label. The label appears only while the globally selected feed
 * label has tagid 0, and createLabelBackground builds its outlined background and keeps it per
 * color in this holder's own cache. Tapping the row opens the room, passing the selected tag id
 * and the item's tag name in a Bundle, and super admins get a manager button on other users'
 * rooms. Two static toggles sit alongside: nextToggleA and nextToggleB flip them, and resetToggles
 * clears them.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.main.home.model.FeedLabelCache;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils;
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminState;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class HomeFeedOneHolder extends BaseRecyclerHolder {
    private UserHeadView headView;
    private SafetySimpleDraweeView liveView;
    private TextView descView;
    private TextView onlineView;
    private TextView labelView;
    private View contentView;
    private TextView adminView;

    /**
     * Static and volatile, so one value is shared by every instance and each thread reads the
     * latest write; -1 is the reset state.
     */
    public static volatile int tagToggleA = -1;

    public static volatile int tagToggleB = -1;

    /**
     * 缓存标签背景,防止重复创建
     */
    private androidx.collection.ArrayMap<String, Drawable> drawableCache = null;

    /**
     * Avatar size of 70dp converted to pixels, computed once per holder.
     */
    private int iconSize = 0;
    /**
     * 标签背景与边框的圆角半径
     */
    private float[] cornerRadii;

    public HomeFeedOneHolder(View itemView) {
        super(itemView);
        contentView = findView(R.id.ll_item_content);
        headView = (UserHeadView) findView(com.galleza.ssvoice.R.id.iv_icon);
        liveView = (SafetySimpleDraweeView) findView(com.galleza.ssvoice.R.id.iv_live);
        descView = (TextView) findView(com.galleza.ssvoice.R.id.tv_desc);
        onlineView = (TextView) findView(com.galleza.ssvoice.R.id.tv_online_num);
        adminView = (TextView) findView(com.galleza.ssvoice.R.id.super_admin_mgr_feed);
        iconSize = DensityUtils.dp2px(getContext(), 70.0F);
        labelView = (TextView) findView(com.galleza.ssvoice.R.id.tv_label);
        // The label starts hidden, and bind shows it only when the selected-label rule holds.
        labelView.setVisibility(View.GONE);

        // GradientDrawable reads eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left. The result is 10dp rounding on the
        // top-left and bottom-right corners, with the other two corners square.
        int defaultRadius = DensityUtils.dp2px(getContext(), 10.0F);
        int noRadius = DensityUtils.dp2px(getContext(), 0.0F);
        cornerRadii = new float[8];
        cornerRadii[0] = defaultRadius;     // top-left-x
        cornerRadii[1] = defaultRadius;     // top-left-y
        cornerRadii[2] = noRadius;     // top-right-x
        cornerRadii[3] = noRadius;     // top-right-y
        cornerRadii[4] = defaultRadius;     // bottom-right-x
        cornerRadii[5] = defaultRadius;     // bottom-right-y
        cornerRadii[6] = noRadius;     // bottom-left-x
        cornerRadii[7] = noRadius;     // bottom-left-y
    }

    public static HomeFeedOneHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_feed_one_holder, parent, false);
        return new HomeFeedOneHolder(view);
    }

    @Override
    public void bind(Object data, int position) {
        if (data == null || !(data instanceof LiveModel)) {
            return;
        }
        final LiveModel live = (LiveModel) data;

        // Without share_user nothing is bound, so a recycled row keeps its previous content and
        // click handlers.
        if (live.share_user == null) {
            return;
        }

        // A gender of 1 takes the second background, and every other value, including 0, takes the
        // default one.
        if (live.share_user.gender != 1) {
            contentView.setBackgroundResource(R.drawable.home_feed_item_bg);
        } else {
            contentView.setBackgroundResource(R.drawable.home_feed_item_bg_2);
        }

        String portrait = live.share_user.getPortrait();
        if (TextUtils.isEmpty(portrait)) {
            portrait = "res://com.quavatro.cyvozo/2131231124";
        }
        headView.setImageUrls(portrait, live.share_user.head_frame_url, live.share_user.head_frame_dy_url);

        descView.getPaint().setFakeBoldText(true);
        descView.setText(live.share_desc);

        // A count of exactly zero shows the static idle resource with a 4dp top padding. Any other
        // count loads the online resource through ImageLoader and sets the padding back to 0. Both
        // branches set the padding, so a recycled row never keeps the other state's offset.
        if (live.online_users == 0) {
            liveView.setImageResource(R.drawable.home_pw_item_no_online);
            onlineView.setTextColor(getContext().getResources().getColor(R.color.home_past_icon_border_no));
            liveView.setPadding(0, DensityUtils.dp2px(getContext(), 4.0F), 0, 0);
        } else {
            ImageLoader.loadResource(liveView, R.drawable.home_pw_item_pink_online, true);
            onlineView.setTextColor(getContext().getResources().getColor(R.color.color_FF333333));
            liveView.setPadding(0, 0, 0, 0);
        }
        // The Chinese suffix means "people playing" and is appended after the formatted count.
        onlineView.setText(NumberFormatUtils.formatCount(live.online_users) + "人在玩");

        // The selected label is read from the shared FeedLabelCache at bind time and captured by
        // the click listener. A click therefore reports the label that was selected when the row
        // was bound, not when it was tapped.
        final HomeFeedLabelModel label = FeedLabelCache.getInstance().getSelectedLabel();
        if (label != null && label.tagid == 0) {
            labelView.setVisibility(!TextUtils.isEmpty(live.tag_name) ? View.VISIBLE : View.GONE);
            labelView.setText(!TextUtils.isEmpty(live.tag_name) ? live.tag_name : "");
            // An empty color falls back to the default hex. A non-empty color must be in a format
            // Color.parseColor accepts, or that call throws IllegalArgumentException.
            labelView.setTextColor(Color.parseColor(TextUtils.isEmpty(live.color) ? "#94A0B8" : live.color));

            // A drawable cached under this exact color string is reused. On a miss a new one is
            // built and stored, so rows bound by this holder with the same color share one
            // drawable.
            if (drawableCache != null && (drawableCache.get(live.color) != null)) {
                labelView.setBackground(drawableCache.get(live.color));
            } else {
                labelView.setBackground(createLabelBackground(live.color));
            }
        } else {
            labelView.setText("");
            labelView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag_id is the selected label's tagid as a string, or empty when no label is
                // selected. tag_name is the item's tag name, or empty.
                Bundle b = new Bundle();
                String tagId = "";
                if (label != null) {
                    tagId = "" + label.tagid;
                }
                b.putString("tag_id", tagId);
                b.putString("tag_name", !TextUtils.isEmpty(live.tag_name) ? live.tag_name : "");
                DMGT.gotoRoomById(getContext(), live.id, FromRegistry.INSTANCE.getFeedFlow(), 0, b);
            }
        });

        // The button is shown only to a super admin viewing someone else's room, the same rule
        // HeadlineHolder uses.
        adminView.setVisibility((SuperAdminState.isSuperAdmin() && live.share_user.id != UserManager.getInstance().getUid()) ? View.VISIBLE : View.GONE);
        adminView.setOnClickListener(view -> onAdminClick(live, view));
    }

    /**
     * The method is static, so it takes its context from the clicked view rather than from the
     * holder.
     */
    private static void onAdminClick(LiveModel live, View v) {
        DMGT.gotoBroadcastManager(v.getContext(), live.id, live.show_id, live.share_desc, live.share_user.id);
    }

    /**
     * Sets both toggles back to -1, after which the first nextToggleA call returns 0 and the first
     * nextToggleB call returns 1.
     */
    public static void resetToggles() {
        tagToggleA = -1;
        tagToggleB = -1;
    }

    /**
     * Any value other than 1 becomes 1, and 1 becomes 0, so calls starting from -1 return 1, 0, 1
     * and so on.
     */
    public static int nextToggleB() {
        if (tagToggleB != 1) {
            tagToggleB = 1;
        } else {
            tagToggleB = 0;
        }
        return tagToggleB;
    }

    /**
     * Any value other than 0 becomes 0, and 0 becomes 1, so calls starting from -1 return 0, 1, 0
     * and so on.
     */
    public static int nextToggleA() {
        if (tagToggleA != 0) {
            tagToggleA = 0;
        } else {
            tagToggleA = 1;
        }
        return tagToggleA;
    }

    /**
     * Builds a transparent rectangle with a 1dp outline in the label color and the asymmetric
     * corners from cornerRadii. The cache is created on first use, and the drawable is stored
     * under the color after the empty-string fallback.
     */
    private Drawable createLabelBackground(String color) {
        if (TextUtils.isEmpty(color)) {
            color = "#94A0B8";
        }
        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(cornerRadii);
        background.setColor(Color.TRANSPARENT);
        background.setStroke(DensityUtils.dp2px(getContext(), 1.0F), Color.parseColor(color));
        if (drawableCache == null) {
            drawableCache = new androidx.collection.ArrayMap<>();
        }
        drawableCache.put(color, background);

        return background;
    }

    /**
     * Each lifecycle method checks headView for null before forwarding to its SVGA calls.
     */
    public void onResume() {
        if (headView != null) {
            headView.releaseSvga();
        }
    }

    public void onPause() {
        if (headView != null) {
            headView.startSvga();
        }
    }

    public void onRelease() {
        if (headView != null) {
            headView.pauseSvga();
        }
    }
}
