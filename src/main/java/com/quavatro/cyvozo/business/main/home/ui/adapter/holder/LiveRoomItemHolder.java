/*
 * Binds one live-room entry to a half-width card in a recycler list, or shows a tappable
 * placeholder when the entry is flagged as empty. The constructor sizes the card and caches the
 * child views. bind then sets which parts are visible, fills the online count, avatar, description
 * and optional label, and wires click handlers that open the room with the item's position and the
 * recommend tag selected at tap time. Label backgrounds are built by createLabelBackground and
 * kept in a per-holder map keyed by color string. setItemLongClick must run before bind for long
 * presses to be handled.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.model.HomeRecommendTagManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.ItemBinder;
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class LiveRoomItemHolder extends BaseRecyclerHolder<LiveModel> {
    /**
     * Label backgrounds keyed by color string. The map is created on the first background built,
     * so it stays null for a holder that never shows a label.
     */
    private androidx.collection.ArrayMap<String, Drawable> drawableCache = null;
    /**
     * Optional long-press callback. It is only read inside bind, so it must be set before binding.
     */
    private ItemBinder<LiveModel> longClickListener = null;
    private AutoScaleDraweeView iconView;
    private TextView descView;
    private TextView numView;
    private TextView labelView;
    private SafetySimpleDraweeView liveImageView;
    private int imageWidth;
    private int imageHeight;
    /**
     * Fits two cards per row: screen width minus 45dp of total margins, halved. For example, a
     * 1080px-wide screen at density 3 gives (1080 - 135) / 2 = 472px.
     */
    private int cardWidth = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 45.0F)) / 2;
    private float[] cornerRadii;
    private View emptyView;
    private View topView;
    private View bottomView;

    public LiveRoomItemHolder(View view) {
        super(view);
        this.iconView = this.findViewById(R.id.iv_icon);
        this.descView = this.findViewById(R.id.tv_desc);
        this.numView = this.findViewById(R.id.tv_num);
        this.labelView = this.findViewById(R.id.tv_label);
        this.liveImageView = this.findViewById(R.id.iv_live);
        // Forces the item to the computed width and a fixed 132dp height. The icon target size set
        // in bind uses the same two values.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.cardWidth, DensityUtils.dip2px(getContext(), 132.0F));
        view.setLayoutParams(layoutParams);
        this.imageWidth = this.cardWidth;
        this.imageHeight = DensityUtils.dip2px(getContext(), 132.0F);
        int cornerRadius = DensityUtils.dip2px(getContext(), 10.0F);
        int zeroRadius = DensityUtils.dip2px(getContext(), 0.0F);
        // GradientDrawable reads these as x/y radius pairs clockwise from the top-left. The label
        // therefore gets rounded top-left and bottom-right corners and square top-right and
        // bottom-left corners.
        this.cornerRadii = new float[]{(float) cornerRadius, (float) cornerRadius, (float) zeroRadius, (float) zeroRadius, (float) cornerRadius, (float) cornerRadius, (float) zeroRadius, (float) zeroRadius};
        this.emptyView = this.findView(com.quavatro.cyvozo.R.id.iv_empty);
        // Hidden by default. bind shows it only for placeholder entries.
        this.emptyView.setVisibility(View.GONE);
        this.topView = this.findView(com.quavatro.cyvozo.R.id.rl_top);
        this.bottomView = this.findView(com.quavatro.cyvozo.R.id.rl_bottom);
    }

    public static LiveRoomItemHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
        return new LiveRoomItemHolder(layoutInflater.inflate(com.quavatro.cyvozo.R.layout.layout_home_recommend_item, parent, false));
    }

    @Override
    public void bind(LiveModel model, int position) {
        // A null entry hides the whole card.
        if (model == null) {
            this.itemView.setVisibility(View.GONE);
        } else {
            // A placeholder entry shows only the empty view and opens the recommend description on
            // tap. Its long-press listener is cleared so a recycled holder carries no room action.
            if (model.isNull) {
                this.itemView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.topView.setVisibility(View.GONE);
                this.bottomView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
                this.itemView.setOnClickListener((v) -> {
                    this.onEmptyViewClick(v);
                });
                this.itemView.setOnLongClickListener(null);
                return;
            }

            // Restores every visibility the placeholder branch changed, because a holder can be
            // recycled between placeholder and real entries.
            this.itemView.setVisibility(View.VISIBLE);
            this.topView.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.VISIBLE);
            this.iconView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // A room with nobody online gets a muted count color and a static drawable with extra
            // padding. Otherwise the text is white and the image is loaded through ImageLoader
            // with zero padding. Each branch resets what the other one set.
            if (model.online_users == 0) {
                this.numView.setTextColor(this.getContext().getResources().getColor(com.quavatro.cyvozo.R.color.home_past_icon_border_no));
                this.liveImageView.setImageResource(com.quavatro.cyvozo.R.drawable.home_pw_item_no_online);
                int padding = DensityUtils.dip2px(this.getContext(), 3.0F);
                this.liveImageView.setPadding(padding, DensityUtils.dip2px(this.getContext(), 4.0F), padding, 0);
            } else {
                this.numView.setTextColor(this.getContext().getResources().getColor(com.quavatro.cyvozo.R.color.white));
                ImageLoader.loadResource(this.liveImageView, com.quavatro.cyvozo.R.drawable.home_pw_item_white_online, true);
                this.liveImageView.setPadding(0, 0, 0, 0);
            }

            this.numView.setText(NumberFormatUtils.formatCount(model.online_users));
            // Falls back to a fixed bundled resource URI when there is no creator or its portrait
            // is null or empty.
            String portrait = model.creator == null ? null : model.creator.getPortrait();
            if (TextUtils.isEmpty(portrait)) {
                portrait = "res://com.quavatro.cyvozo/2131231124";
            }

            this.iconView.setTargetSize(this.imageWidth, this.imageHeight);
            this.iconView.setImageURI(portrait);
            this.descView.getPaint().setFakeBoldText(true);
            // Shows the description when it is non-empty, otherwise the room name.
            this.descView.setText(TextUtils.isEmpty(model.desc) ? model.name : model.desc);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than bind time, so the tag selected when the user
                    // taps is the one reported.
                    HomeRecommendTagModel tagModel = HomeRecommendTagManager.getInstance().getSelectedTag();
                    Bundle bundle = new Bundle();
                    // Reported 1-based: adapter position 0 is sent as "1".
                    bundle.putString("position", "" + (position + 1));
                    // Without a selected tag, both tag fields are empty strings.
                    bundle.putString("tag_id", tagModel == null ? "" : "" + tagModel.tagid);
                    bundle.putString("tag_name", tagModel != null ? tagModel.tag_name : "");
                    DMGT.gotoRoomById(LiveRoomItemHolder.this.getContext(), model.id, FromRegistry.INSTANCE.getRecommend(), 0, bundle);
                }
            });
            if (this.longClickListener != null) {
                this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LiveRoomItemHolder.this.longClickListener.bind(model, position);
                        // Returning true consumes the press, so no click follows it.
                        return true;
                    }
                });
            }

            // A missing room title hides the label and drops its background.
            if (TextUtils.isEmpty(model.room_title)) {
                this.labelView.setText("");
                this.labelView.setBackground(null);
                this.labelView.setVisibility(View.GONE);
            } else {
                this.labelView.setText(model.room_title);
                this.labelView.setVisibility(View.VISIBLE);
                // The cache is looked up with the raw model color. On a miss, a new drawable is
                // built, and building it also stores it.
                if (this.drawableCache != null && this.drawableCache.get(model.color) != null) {
                    this.labelView.setBackground(this.drawableCache.get(model.color));
                } else {
                    this.labelView.setBackground(this.createLabelBackground(model.color));
                }
            }

        }
    }

    private void onEmptyViewClick(View v) {
        // A true result means a rapid repeat tap, which is ignored here.
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }
        DMGT.gotoRecommendDes(this.getContext());
    }

    /**
     * Builds a label background with the shared corner radii. A color without a comma gives a
     * solid fill; otherwise the first two comma-separated parts become the start and end of the
     * gradient. Color.parseColor throws IllegalArgumentException for a value it cannot parse. A
     * null or empty color falls back to a fixed default, and the result is cached under the color
     * string actually used.
     */
    private Drawable createLabelBackground(String color) {
        if (TextUtils.isEmpty(color)) {
            color = "#2F6EFF";
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(this.cornerRadii);
        if (!color.contains(",")) {
            drawable.setColor(Color.parseColor(color));
        } else {
            // "start,end" gives a left-to-right gradient
            String[] colors = color.split(",");
            drawable.setColors(new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // Type 0 is GradientDrawable.LINEAR_GRADIENT.
            drawable.setGradientType(0);
        }


        if (this.drawableCache == null) {
            this.drawableCache = new androidx.collection.ArrayMap();
        }

        // A later entry with the same color reuses this instance, so labels bound by this holder
        // share drawables.
        this.drawableCache.put(color, drawable);
        return drawable;
    }

    /**
     * Takes effect from the next bind call. It does not change the listener on the item already
     * bound.
     */
    public void setItemLongClick(ItemBinder<LiveModel> listener) {
        this.longClickListener = listener;
    }
}
