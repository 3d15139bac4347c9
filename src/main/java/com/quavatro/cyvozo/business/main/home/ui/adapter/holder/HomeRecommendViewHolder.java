/*
 * Binds a LiveModel into a recommendation card with three states, chosen in bind. Null data hides
 * the card. A model flagged isNull shows an empty placeholder, and tapping it opens the
 * empty-recommend page. A model with a creator shows a cover, title, online count and an optional
 * coloured room-title label. Tapping a filled card enters the room and reports the position and
 * the tag currently selected in HomeRecommendTagManager. Label backgrounds come from
 * createBackground and are kept in backgroundCache, keyed by colour string, so cards with the same
 * colour share one drawable.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.util.CountFormatter;
import com.quavatro.cyvozo.business.main.home.model.HomeRecommendTagManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.font.FontManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class HomeRecommendViewHolder extends BaseRecycleViewHolder<LiveModel> {

  private SafetySimpleDraweeView coverImage;
  private TextView titleView;
  private TextView onlineNumView;
  private RelativeLayout bottomLayout;
  private TextView roomTitleView;
  private View emptyView;
  private SafetySimpleDraweeView liveImage;

  /**
   * Per-holder map from colour string to label drawable. It is created on the first
   * createBackground call and is null until then.
   */
  private ArrayMap<String, Drawable> backgroundCache;

  /**
   * Passed unchanged to setCornerRadii for every label background this holder creates.
   */
  private float[] cornerRadii;

  @Override
  public void bind(final LiveModel data, final int position) {
    if (data == null) {
      this.itemView.setVisibility(View.GONE);
    } else if (data.isNull == true) {  // 当前页面没有填充数据
      this.itemView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.GONE);
      roomTitleView.setVisibility(View.GONE);
      titleView.setGravity(Gravity.CENTER);
      titleView.setText(AppUtils.getString(R.string.home_recommend_empty_tip));
      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          handleClick(view);
        }
      });
    } else if (data.creator != null) {
      this.itemView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.VISIBLE);
      roomTitleView.setVisibility(View.VISIBLE);
      titleView.setGravity(Gravity.NO_GRAVITY);
      // With zero online users the card shows the grey static indicator with a 4 dp top inset.
      // With any other count it shows the white indicator and white text with no inset.
      if (data.online_users == 0) {
        liveImage.setImageResource(R.drawable.home_pw_item_no_online);
        onlineNumView.setTextColor(getContext().getResources().getColor(R.color.home_past_icon_border_no));
        liveImage.setPadding(0, DensityUtils.dp2px(getContext(), 4), 0, 0);
      } else {
        ImageLoader.loadResource(liveImage, R.drawable.home_pw_item_white_online, true);
        onlineNumView.setTextColor(getContext().getResources().getColor(R.color.white));
        liveImage.setPadding(0, 0, 0, 0);
      }
      // The count text uses an italic font asset that FontManager resolves from the app's assets
      // on every bind.
      onlineNumView.setTypeface(FontManager.getInstance().getTypeface(getContext().getAssets(), "home_komet_pro_heavy_italic.otf"));
      onlineNumView.setText(CountFormatter.format(data.online_users));

      String url = data.creator.getPortrait();
      // When the creator has no portrait URL, a bundled resource URI is used instead, so the cover
      // still has an image to load.
      if (TextUtils.isEmpty(url)) {
        url = "res://com.quavatro.cyvozo/2131231119";
      }

      // The cover is requested at 110 dp converted to pixels; at density 3 that is 330 px.
      ImageLoader.loadImage(coverImage, url, ImageRequest.CacheChoice.DEFAULT,
          DensityUtils.dp2px(getContext(), 110));

      titleView.getPaint().setFakeBoldText(true);
      // Shows desc, and falls back to name when desc is null or empty.
      titleView.setText(TextUtils.isEmpty(data.desc) ? data.name : data.desc);

      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The tag is read when the card is tapped, not when it is bound, so the tag selected at
          // tap time is the one reported.
          HomeRecommendTagModel tagModel =
              HomeRecommendTagManager.getInstance().getCurrentTag();
          // The position is sent 1-based as a string, so adapter position 0 becomes "1". When no
          // tag is selected, both the tag id and the tag name are sent as empty strings.
          DMGT.enterRoom(getContext(), data, SourceType.PageSource.homeRecommend(), 0, position + 1 + "",
              tagModel == null ? "" : tagModel.tagid + "",
              tagModel == null ? "" : tagModel.tag_name);
        }
      });

      // With no room title, the label's text and background are cleared so a recycled card does
      // not show the previous room's label.
      if (TextUtils.isEmpty(data.room_title)) {
        this.roomTitleView.setText("");
        this.roomTitleView.setBackground(null);
        this.roomTitleView.setVisibility(View.GONE);
      } else {
        this.roomTitleView.setText(data.room_title);
        this.roomTitleView.setVisibility(View.VISIBLE);
        // Reuses the cached drawable for this exact colour string; otherwise createBackground
        // builds one and stores it.
        if (backgroundCache != null && backgroundCache.get(data.color) != null) {
          this.roomTitleView.setBackground(backgroundCache.get(data.color));
        } else {
          this.roomTitleView.setBackground(createBackground(data.color));
        }
      }
    }
  }

  final void handleClick(View view) {
    // A tap that ClickUtils reports as a fast double click is ignored, so a quick double tap opens
    // the empty-recommend page only once.
    if (!ClickUtils.isFastDoubleClick(view)) {
      DMGT.openEmptyRecommendPage(getContext());
    }
  }

  /**
   * 根据color创建圆角背景drawable并缓存
   */
  private Drawable createBackground(String color) {
    // The default applies when color is null or empty. Any other value must be a string
    // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
    String color2 = "#FF6793";

    if (!TextUtils.isEmpty(color)) {
      color2 = color;
    }

    GradientDrawable temp = new GradientDrawable();
    temp.setCornerRadii(this.cornerRadii);
    temp.setColor(Color.parseColor(color2));
    if (backgroundCache == null) {
      backgroundCache = new ArrayMap<>();
    }
    // The drawable is stored under the resolved colour string, so an empty input is cached under
    // the default value.
    backgroundCache.put(color2, temp);
    return temp;
  }

  /**
   * Looks up the child views once; bind only updates their content and visibility.
   */
  public HomeRecommendViewHolder(View itemView) {
    super(itemView);
    coverImage = findViewById(R.id.iv_icon);
    titleView = findViewById(R.id.tv_desc);
    onlineNumView = findViewById(R.id.tv_num);
    bottomLayout = findViewById(R.id.rl_bottom);
    roomTitleView = findViewById(R.id.tv_label);
    emptyView = findViewById(R.id.iv_empty);
    liveImage = findViewById(R.id.iv_live);
  }
}
