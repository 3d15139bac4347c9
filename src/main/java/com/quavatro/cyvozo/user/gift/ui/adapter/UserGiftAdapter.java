/*
 * Shows a user's gifts as grid cells in a RecyclerView. onBindViewHolder goes through bindHolder,
 * which hands the item at each position to UserGiftHolder. The holder loads the icon, shows a
 * formatted count and sets the right divider by column. The item list lives in the base adapter,
 * and clearData and getItemCount defer to it.
 */
package com.quavatro.cyvozo.user.gift.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.home.util.CountFormatter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean;

/**
 * 用户礼物适配器
 */
public class UserGiftAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateHolder returns only UserGiftHolder instances.
        this.bindHolder((BaseRecycleViewHolder) viewHolder, i);
    }

    public UserGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(final ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_user_gift, parent, false);
        return new UserGiftHolder(layout);
    }


    /**
     * Keeps the views of one gift cell, which are looked up once when the holder is created.
     */
    public class UserGiftHolder extends BaseRecycleViewHolder<UserGiftBean> {
        SimpleDraweeView giftIcon;//礼物图标
        TextView giftName ;
         View  rightDivider;
        public UserGiftHolder(View itemView) {
            super(itemView);
            giftIcon = (SimpleDraweeView) findView(R.id.iv_gift_icon);
            giftName = (TextView) findView(R.id.tv_gift_name);
            rightDivider = findView(R.id.view_right);

        }

        @Override
        public void bindData(UserGiftBean userGiftBean, int i) {
            // A null bean changes nothing, so a recycled cell keeps whatever it last showed.
            if (userGiftBean != null) {
                ImageLoader.loadImage(giftIcon, userGiftBean.image, ImageRequest.CacheChoice.DEFAULT);
                // The name view shows the formatted gift count, not a gift name.
                giftName.setText(CountFormatter.format(userGiftBean.num));
                //每个item的右边隔断线显示逻辑，因为每排都是五个，所以只需要在每个item的i值后边加上1，如果对5取余得0表示是每排的最后一个。不显示右边隔断线！
                if ((i+1)%5==0){
                    rightDivider.setVisibility(View.GONE);
                    // Reports the same visibility change to the GrowingIO agent, and the other
                    // branch does the same.
                    VdsAgent.onSetViewVisibility(rightDivider, View.GONE);
                }else{
                    // Both branches must set the visibility. Otherwise a recycled holder that was
                    // hidden at a fifth position would stay hidden at other positions.
                    rightDivider.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rightDivider, View.VISIBLE);
                }
            }
        }
    }

    public void bindHolder(BaseRecycleViewHolder baseRecycleViewHolder, int i) {
        // The position is passed on with the item so the holder can tell its column. The list
        // lookup throws if i is out of range.
        baseRecycleViewHolder.bindData(this.getData().get(i),i);
    }

    /** Drops the gifts shown so far, before another user's gifts are added. */
    public void clearData() {
        clear();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
