/*
 * Lays out album items as square RecyclerView cells sized from the screen width. An item whose pic
 * is the empty string shows an add icon; other items load their picture and show an overlay layout
 * when their state is not 1. Taps are passed to AlbumView.OnItemClickListener with the position
 * and whether the cell holds a real photo. The list is stored as given, not copied, so changes the
 * caller makes show up once the adapter is notified.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.DraweeLoader;
import com.quavatro.cyvozo.mechanism.image.ImageHelper;

import java.util.ArrayList;

public class AlbumGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Each item's pic must be non-null, because onBindViewHolder calls equals on it.
     */
    private ArrayList<AlbumItem> albumItems;
    private AlbumView.OnItemClickListener itemClickListener;
    private int itemSize;
    private int itemMargin;

    public AlbumGridAdapter(Context context, ArrayList<AlbumItem> albumItems) {
        this.context = context;
        this.albumItems = albumItems;
        int screenW = DensityUtils.getScreenWidth(this.context);
        // Example: a 1080-pixel screen at density 3 has 42dp = 126 px, so each cell is (1080 -
        // 126) / 3 = 318 px square, and the 5dp margin is 15 px.
        itemSize = (screenW - DensityUtils.dp2px(this.context, 42.0F)) / 3;
        itemMargin = DensityUtils.dp2px(this.context, 5.0F);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every cell uses the same layout and onCreateViewHolder
        // ignores viewType.
        return super.getItemViewType(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.album_edit_recycler_item, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        // The photo and the overlay get the same size and top margin, so the overlay lies exactly
        // over the photo.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        params.topMargin = itemMargin;
        textViewHolder.photoView.setLayoutParams(params);
        textViewHolder.mattLayout.setLayoutParams(params);
        // Holders are recycled, so the overlay is reset to hidden first; otherwise an overlay from
        // an earlier item would remain.
        textViewHolder.mattLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(textViewHolder.mattLayout, View.GONE);
        boolean normalPic;
        // An empty picture marks the "add photo" slot
        if (albumItems.get(position).pic.equals("")) {
            normalPic = false;
            ImageHelper.setResource(textViewHolder.photoView, R.drawable.icon_album_add, true);
        } else {
            normalPic = true;
            // Any state other than 1 shows the overlay over the loaded photo.
            if (albumItems.get(position).state != 1) {
                textViewHolder.mattLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(textViewHolder.mattLayout, View.VISIBLE);
            }
            // The picture is decoded at the cell size, with default_icon_3 as the placeholder.
            DraweeLoader.load(albumItems.get(position).pic, textViewHolder.photoView, R.drawable.default_icon_3, itemSize, itemSize);
        }

        final boolean finalNormalPic = normalPic;
        textViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    // The position is the one passed when this cell was bound; false means the add
                    // slot was tapped.
                    itemClickListener.onItemClick(v, position, finalNormalPic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the add slot when the list has one.
        return albumItems.size();
    }

    public void setOnItemClickListener(AlbumView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds the cell's drawee (id subject_title) and the overlay layout, both looked up once per
     * inflated cell.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        SafetySimpleDraweeView photoView;
        RelativeLayout mattLayout;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.subject_title);
            mattLayout = itemView.findViewById(R.id.album_item_matt_layout);
        }
    }
}
