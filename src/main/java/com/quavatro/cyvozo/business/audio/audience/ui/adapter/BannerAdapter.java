/*
 * Shows campaign banners as square images in a RecyclerView and reports taps to an optional
 * listener with the bind position and item. setItems replaces the contents of the adapter's own
 * list and refreshes every row. Binding sizes each image to 77 dp on both sides for the device
 * density, hides the text view and loads the item's picture URI.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.audio.campaign.network.CampaignItem;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private OnBannerClickListener listener;
    /**
     * Created here and never reassigned; setItems copies into it, while getItems returns this live
     * list, so outside edits change what is shown without any notify call.
     */
    private ArrayList<CampaignItem> items = new ArrayList<>();

    public interface OnBannerClickListener {
        void onBannerClick(int i, CampaignItem campaignItem);
    }

    public void setItems(List<CampaignItem> item) {
        this.items.clear();
        // addAll needs a non-null list, so setItems(null) throws after the old items are already
        // cleared.
        this.items.addAll(item);
        notifyDataSetChanged();
    }

    public ArrayList<CampaignItem> getItems() {
        return this.items;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createBannerViewHolder(parent, position);
    }

    public BannerViewHolder createBannerViewHolder(ViewGroup parent, int position) {
        return BannerViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        bindBannerViewHolder(holder, position);
    }

    public void bindBannerViewHolder(BannerViewHolder holder, int position) {
        if (this.items != null && !this.items.isEmpty()) {
            // Modulo maps any position into the list, e.g. position 7 with 3 items binds item 1;
            // since getItemCount equals the list size, each position here maps to itself.
            int realPosition = position % this.items.size();
            final CampaignItem item = this.items.get(realPosition);
            Context context = holder.itemView.getContext();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 77.0f), DensityUtils.dpToPx(context, 77.0f));
            holder.image.setLayoutParams(layoutParams);
            // The data text never shows in this adapter.
            holder.dataText.setVisibility(View.GONE);
            holder.image.setImageURI(item.getPic());
            // The click reports the bind position, not realPosition.
            final int i = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerAdapter.this.onItemClick(i, item, v);
                }
            });
        }
    }

    private void onItemClick(int position, CampaignItem item, View v) {
        // Taps are ignored until a listener is set.
        if (this.listener != null) {
            this.listener.onBannerClick(position, item);
        }
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView dataText;

        public static BannerViewHolder create(ViewGroup parent) {
            // attachToRoot is false so the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_banner_item, parent, false);
            return new BannerViewHolder(v);
        }

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.item_image_view);
            this.dataText = itemView.findViewById(R.id.campaign_data);
        }
    }
}
