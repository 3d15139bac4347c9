/*
 * Binds a LiveModel into a half-width card of the home recommendation grid, using the same three
 * states as the single recommend card. Null hides the card, an isNull model shows only the empty
 * placeholder, and a model with a creator shows the cover, the top and bottom bars and an optional
 * label. The constructor fixes the card's size from the screen width and builds the corner radii.
 * createBackground applies those radii to label drawables, which it caches in backgroundCache by
 * colour string. Tapping a filled card enters the room, reporting a position and the tag selected
 * in HomeRecommendTagManager at tap time.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.util.CountFormatter;
import com.quavatro.cyvozo.business.main.home.model.HomeRecommendTagManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class HomeRecommendViewItemHolder extends BaseRecycleViewHolder<LiveModel> {

  /**
   * Created on the first createBackground call; maps each resolved colour string to its label
   * drawable.
   */
  private ArrayMap<String, Drawable> backgroundCache;
  /**
   * Set once in the constructor and shared by every label background this holder builds.
   */
  private float[] cornerRadii;
  private SimpleDraweeView coverImage;
  private TextView titleView;
  private TextView onlineNumView;
  private SafetySimpleDraweeView liveImage;
  private View emptyView;
  private TextView roomLabelView;
  /**
   * Card width in pixels: the screen width minus 45 dp, divided by two.
   */
  private int imageWidth;
  private int imageHeight;
  private int itemWidth;
  private View topLayout;
  private View bottomLayout;

  public HomeRecommendViewItemHolder(View itemView) {
    super(itemView);
    backgroundCache = null;
    coverImage = (SimpleDraweeView) findView(R.id.iv_icon);
    titleView = (TextView) findView(R.id.tv_desc);
    onlineNumView = (TextView) findView(R.id.tv_num);
    roomLabelView = (TextView) findView(R.id.tv_label);
    liveImage = (SafetySimpleDraweeView) findView(R.id.iv_live);
    // Example: on a 1080 px screen at density 3, 45 dp is 135 px, so the width is (1080 - 135) / 2
    // = 472 px after integer division. Two cards fit side by side with 45 dp left over.
    imageWidth = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 45)) / 2;

    // Replaces the inflated item's layout params, fixing the card at imageWidth by 132 dp.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,
        DensityUtils.dp2px(getContext(), 132));
    itemView.setLayoutParams(params);

    // These repeat the card's size so bind can request the cover at exactly the card's pixel
    // dimensions.
    itemWidth = imageWidth;
    imageHeight = DensityUtils.dp2px(getContext(), 132);

    int shape_five = DensityUtils.dp2px(getContext(), 10);
    int shape_two = DensityUtils.dp2px(getContext(), 0);
    // GradientDrawable reads the array as x/y pairs for top-left, top-right, bottom-right and
    // bottom-left. So only the top-left and bottom-right corners get the 10 dp rounding; the other
    // two stay square.
    cornerRadii = new float[] {
        shape_five, shape_five, shape_two, shape_two, shape_five, shape_five, shape_two, shape_two
    };

    emptyView = findView(R.id.iv_empty);
    // The placeholder stays hidden until bind receives an isNull model.
    emptyView.setVisibility(View.GONE);

    topLayout = findView(R.id.rl_top);
    bottomLayout = findView(R.id.rl_bottom);
  }

  public static HomeRecommendViewItemHolder create(LayoutInflater mInflater, ViewGroup parent) {
    // Inflates with attachToRoot set to false, because the RecyclerView attaches the view itself.
    return new HomeRecommendViewItemHolder(
        mInflater.inflate(R.layout.layout_home_recommend_item, parent, false));
  }

  @Override
  public void bind(final LiveModel data, final int position) {
    if (data == null) {
      this.itemView.setVisibility(View.GONE);
    } else if (data.isNull == true) {  // 当前页面没有填充数据
      this.itemView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.VISIBLE);
      topLayout.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
      coverImage.setVisibility(View.GONE);
      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          handleClick(view);
        }
      });
    } else if (data.creator != null) {
      this.itemView.setVisibility(View.VISIBLE);
      topLayout.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.VISIBLE);
      coverImage.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      // With zero online users the card shows grey text and the static indicator, inset 3 dp at
      // the sides and 4 dp at the top. With any other count it loads the white indicator and
      // clears all padding, so a recycled view does not keep the other state's inset.
      if (data.online_users == 0) {
        onlineNumView.setTextColor(getContext().getResources().getColor(R.color.home_past_icon_border_no));
        liveImage.setImageResource(R.drawable.home_pw_item_no_online);
        int padding = DensityUtils.dp2px(getContext(), 3);
        liveImage.setPadding(padding, DensityUtils.dp2px(getContext(), 4), padding, 0);
      } else {
        onlineNumView.setTextColor(getContext().getResources().getColor(R.color.white));
        ImageLoader.loadResource(liveImage, R.drawable.home_pw_item_white_online, true);
        liveImage.setPadding(0, 0, 0, 0);
      }
      onlineNumView.setText(CountFormatter.format(data.online_users));

      String url = data.creator.getPortrait();
      // When the creator has no portrait URL, a bundled resource URI is used instead, so the cover
      // still has an image to load.
      if (TextUtils.isEmpty(url)) {
        url = "res://com.quavatro.cyvozo/2131231119";
      }

      // The cover is requested at itemWidth by imageHeight pixels, matching the card size set in
      // the constructor.
      ImageLoader.loadImage(coverImage, url, ImageRequest.CacheChoice.DEFAULT, itemWidth,
          imageHeight);

      titleView.getPaint().setFakeBoldText(true);
      titleView.setText(TextUtils.isEmpty(data.desc) ? data.name : data.desc);

      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          HomeRecommendTagModel tagModel =
              HomeRecommendTagManager.getInstance().getCurrentTag();
          // Positions up to 6 are reported 1-based and larger ones are sent unchanged. For
          // example, 0 gives "1", 6 gives "7" and 9 gives "9". When no tag is selected, both the
          // tag id and the tag name are sent as empty strings.
          DMGT.enterRoom(getContext(), data, SourceType.PageSource.homeRecommend(), 0,
              (position > 6 ? position : position + 1) + "",
              tagModel == null ? "" : tagModel.tagid + "",
              tagModel == null ? "" : tagModel.tag_name);
        }
      });

      // With no room title, the label's text and background are cleared so a recycled card does
      // not show the previous room's label.
      if (TextUtils.isEmpty(data.room_title)) {
        this.roomLabelView.setText("");
        this.roomLabelView.setBackground(null);
        this.roomLabelView.setVisibility(View.GONE);
      } else {
        this.roomLabelView.setText(data.room_title);
        this.roomLabelView.setVisibility(View.VISIBLE);
        // Reuses the cached drawable for this exact colour string; otherwise createBackground
        // builds one and stores it.
        if (backgroundCache != null && backgroundCache.get(data.color) != null) {
          this.roomLabelView.setBackground(backgroundCache.get(data.color));
        } else {
          this.roomLabelView.setBackground(createBackground(data.color));
        }
      }
    }
  }

  final void handleClick(View view) {
    // A tap that ClickUtils reports as a fast double click is ignored, so the empty-recommend page
    // opens only once.
    if (!ClickUtils.isFastDoubleClick(view)) {
      DMGT.openEmptyRecommendPage(getContext());
    }
  }

  /**
   * 根据color创建圆角背景drawable并缓存，"起始色,结束色"格式时为横向渐变
   */
  private Drawable createBackground(String color) {
    // The default applies when color is null or empty. Every colour part must be a string
    // Color.parseColor accepts.
    String color2 = "#2F6EFF";
    if (!TextUtils.isEmpty(color)) {
      color2 = color;
    }

    GradientDrawable temp = new GradientDrawable();
    temp.setCornerRadii(cornerRadii);
    // Only the first two comma-separated parts are read, so a third colour is ignored. A value
    // with no comma produces one solid fill.
    if (color2.contains(",")) {
      String[] colorTemp = color2.split(",");
      temp.setColors(new int[] {
          Color.parseColor(colorTemp[0]), Color.parseColor(colorTemp[1])
      });
      temp.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
      temp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    } else {
      temp.setColor(Color.parseColor(color2));
    }
    if (backgroundCache == null) {
      backgroundCache = new ArrayMap<String, Drawable>();
    }
    // The drawable is stored under the resolved string, including the comma for gradients, so an
    // empty input is cached under the default value.
    backgroundCache.put(color2, temp);
    return temp;
  }
}
