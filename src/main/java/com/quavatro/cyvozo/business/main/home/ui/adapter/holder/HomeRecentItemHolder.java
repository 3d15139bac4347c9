/*
 * Renders one row of the home page's recent-rooms list from a LiveModel and sends taps into that
 * room. The static create inflates the row layout, and the constructor looks up the portrait,
 * name, online-count and live-indicator views once. bind then fills those views each time the row
 * is reused for a position. Because holders are recycled, bind sets the colour, indicator image
 * and padding in both online branches.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.home.util.CountFormatter;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class HomeRecentItemHolder extends BaseRecycleViewHolder {

  private UserHeadView headView;
  private TextView descView;
  private TextView onlineNumView;
  private SafetySimpleDraweeView liveImage;

  public HomeRecentItemHolder(View itemView) {
    super(itemView);
    headView = (UserHeadView) findView(R.id.iv_icon);
    descView = (TextView) findView(R.id.tv_desc);
    onlineNumView = (TextView) findView(R.id.tv_online_num);
    liveImage = (SafetySimpleDraweeView) findView(R.id.iv_live);
  }

  /**
   * Inflates with attachToRoot set to false, because the RecyclerView attaches the returned view
   * itself.
   */
  public static HomeRecentItemHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
    View view = layoutInflater.inflate(R.layout.home_recent_one_holder, parent, false);
    return new HomeRecentItemHolder(view);
  }

  @Override
  public void bind(Object data, int position) {
    if (data == null) {
      return;
    }

    if (data instanceof LiveModel) {
      final LiveModel feedModel = (LiveModel) data;

      if (feedModel.creator != null) {
        headView.setPortrait(feedModel.creator.portrait, feedModel.creator.head_frame_url);
      }
      descView.getPaint().setFakeBoldText(true);
      descView.setText(feedModel.name);
      // With zero online users the row gets grey text and the static no-online drawable, shifted
      // down by 4 dp. Any other count loads the pink indicator and clears that padding.
      if (feedModel.online_users == 0) {
        onlineNumView.setTextColor(getContext().getResources().getColor(R.color.home_past_icon_border_no));
        liveImage.setImageResource(R.drawable.home_pw_item_no_online);
        liveImage.setPadding(0, DensityUtils.dp2px(getContext(), 4), 0, 0);
      } else {
        onlineNumView.setTextColor(getContext().getResources().getColor(R.color.color_FF333333));
        ImageLoader.loadResource(liveImage, R.drawable.home_pw_item_pink_online, true);
        liveImage.setPadding(0, 0, 0, 0);
      }
      // The count is formatted after either branch, so zero is also shown through CountFormatter.
      onlineNumView.setText(CountFormatter.format(feedModel.online_users));

      // Each LiveModel bind installs a new listener that captures the current feedModel, so a tap
      // opens the room most recently bound here.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DMGT.enterRoom(getContext(), feedModel, SourceType.PageSource.homeRecent());
        }
      });
    }
  }
}
