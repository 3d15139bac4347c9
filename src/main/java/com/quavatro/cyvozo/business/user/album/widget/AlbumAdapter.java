/*
 * Binds AlbumItem entries to square cells in a three-column album grid. An item whose pic is the
 * empty string is the add tile: it shows the add icon and reports isClickItem false when tapped.
 * Every other item loads its URL and shows a covering layer when its state is not 1. The adapter
 * keeps a reference to the list it was given, so whoever changes that list must call
 * notifyDataSetChanged afterwards.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

import java.util.ArrayList;

/**
 *
 * 相册九宫格布局中使用的Adapter
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<AlbumItem> items;
    private AlbumView.OnItemClickListener listener;
    private int itemWidth;
    private int itemMargin;

    public AlbumAdapter(Context context, ArrayList<AlbumItem> items) {
        super();

        this.context = context;
        this.items = items;

        // Cell width is the screen width minus 42dp of total padding, split three ways. For
        // example, a 1080px screen at 3px per dp gives (1080 - 126) / 3 = 318px.
        int padding = DensityUtils.dip2px(context, 42);
        itemWidth = (DensityUtils.getScreenWidth(context) - padding) / 3;
        itemMargin = DensityUtils.dip2px(context, 5);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.album_edit_recycler_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewholder = (ItemViewHolder) holder;

        // The image and the layer get the same square params, so the layer covers the photo
        // exactly. Each bind first hides the layer again, because a recycled holder keeps the
        // visibility from the item it showed before.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        params.topMargin = itemMargin;
        viewholder.image.setLayoutParams(params);
        viewholder.mattLayout.setLayoutParams(params);
        viewholder.mattLayout.setVisibility(View.GONE);

        final boolean isClickItem;

        // pic must be non-null here, since equals is called on it.
        if (items.get(position).pic.equals("")) {
            isClickItem = false;
            ImageLoader.loadDrawable(viewholder.image, R.drawable.icon_album_add, true);
        } else {
            if (items.get(position).state != 1) {
                viewholder.mattLayout.setVisibility(View.VISIBLE);
            }
            viewholder.image.setImageURI(items.get(position).pic);
            isClickItem = true;
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. position is the value captured when this cell was bound.
        viewholder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, isClickItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    public void setOnItemClickListener(AlbumView.OnItemClickListener listener) {
        this.listener = listener;
    }


    // 相册项的ViewHolder，主要布局在resource中实现
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        RelativeLayout mattLayout;
        /**
         * image and mattLayout are looked up once per holder. Their ids must exist in
         * album_edit_recycler_item.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.subject_title);
            mattLayout = itemView.findViewById(R.id.album_item_matt_layout);
        }
    }

}
