/*
 * Lays out emoji resources as equal-width cells of a wall, each with a picture and a name. The
 * cell width comes from the Config when each holder is created. A later change to containerWidth
 * or columnCount therefore reaches only holders created afterwards.
 */
package com.quavatro.cyvozo.wall;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.req.EmojiResourceModel;

class EmojiItemAdapter extends BaseRecyclerAdapter {
  /**
   * Read by every EmojiHolder constructor to size its cell.
   */
  private EmojiWallView.Config config;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    this.bindHolder((BaseRecycleViewHolder)viewHolder,i);
  }

  EmojiItemAdapter(Context context, EmojiWallView.Config config) {
    super(context);
    this.config = config;
  }

  public void bindHolder(BaseRecycleViewHolder baseRecycleViewHolder, int i) {
    baseRecycleViewHolder.bindData(this.getData().get(i), i);
  }
  @Override
  public BaseRecycleViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
    return new EmojiHolder(inflater.inflate(R.layout.inke_item_emoji, viewGroup, false));
  }

  private class EmojiHolder extends BaseRecycleViewHolder<EmojiResourceModel> {
    private TextView nameView;
    private SimpleDraweeView icon;

    EmojiHolder(View itemView) {
      super(itemView);
      // This relies on the inflated view already having layout params, which inflating with the
      // parent supplies. The integer division drops the remainder: 1080 over 7 columns gives 154,
      // leaving 2 unused. A columnCount of 0 throws.
      ViewGroup.LayoutParams lp = itemView.getLayoutParams();
      // each item takes an equal share of the wall's width
      lp.width = config.containerWidth / config.columnCount;
      itemView.setLayoutParams(lp);
      icon = (SimpleDraweeView) findView(R.id.iv_icon);
      nameView = (TextView) findView(R.id.tv_name);
    }

    @Override
    public void bindData(EmojiResourceModel emojiResourceModel, int i) {
      // The item is used without a null check, so every entry in the data list must be non-null.
      ImageLoader.loadImage(emojiResourceModel.pic,icon,0,36,36);
      nameView.setText(emojiResourceModel.name);
    }
  }
}
