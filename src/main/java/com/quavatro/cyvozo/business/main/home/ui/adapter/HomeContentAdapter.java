/*
 * Creates the holder for each home content row from an integer view type and reports the content
 * count from the inherited data count. The mapping is: 1 is the past-view strip, 2 a feed card, 3
 * the feed header, 4 a recent item and 5 a broadcast row. Any other value gets the default holder.
 * getItemType returns 1 for every position, which is the number this adapter maps to the past-view
 * holder.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeBroadcastViewHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeDefaultHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeFeedHeadHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeFeedHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomePastViewHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeRecentItemHolder;

public class HomeContentAdapter extends HomeHeadAndFootBaseAdapter {

  public HomeContentAdapter(Activity activity, String mFrom, String tab_key) {
    super(activity);
  }

  /**
   * Every holder is built with the inherited inflater. Unmatched types, including 0 and negative
   * values, fall through to the default holder, so this method never returns null.
   */
  @Override public BaseRecycleViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
    BaseRecycleViewHolder holder = null;
    switch (viewType) {
      case 1:
        holder = HomePastViewHolder.createHolder(inflater, parent);
        break;
      case 2:
        holder = HomeFeedHolder.createHolder(inflater, parent);
        break;
      case 3:
        holder = HomeFeedHeadHolder.createHolder(inflater, parent);
        break;
      case 4:
        holder = HomeRecentItemHolder.create(inflater, parent);
        break;
      case 5:
        holder = HomeBroadcastViewHolder.createHolder(inflater, parent);
        break;
      default:
        holder = HomeDefaultHolder.createHolder(inflater, parent);
        break;
    }
    return holder;
  }

  public int getContentCount() {
    return getDataCount();
  }

  /**
   * The position is ignored, so every position gets 1.
   */
  public int getItemType(int position) {
    return 1;
  }
}
