/*
 * Shows a list of movie entries, each with an image and a title, and reports taps by list
 * position. RecyclerView creates holders through createItemViewHolder and binds them through
 * bindMovieItem. Binding loads the image, sets the title and gives the first and last items wider
 * outer margins than the rest. A click listener can be set at any time, because it is read only
 * when a tap happens. As a LimitRecyclerView.PageCallBack, the adapter passes the limit
 * calculation to LimitRecyclerViewHelper.
 */
package com.quavatro.cyvozo.business.user.account.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.user.account.model.VerifyInfo;
import com.quavatro.cyvozo.business.user.account.ui.LimitRecyclerView;
import com.quavatro.cyvozo.business.user.account.ui.LimitRecyclerViewHelper;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;

import java.util.List;

public class GalleryProductionAdapter extends RecyclerView.Adapter implements LimitRecyclerView.PageCallBack {

    private Context context;
    private List<VerifyInfo.MovieInfo> movies;
    private LayoutInflater inflater;

    private OnItemClickListener onItemClickListener;

    public GalleryProductionAdapter(Context context, List<VerifyInfo.MovieInfo> movies) {
        this.context = context;
        this.movies = movies;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out comes from
        // createItemViewHolder.
        bindMovieItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any movies exist and
        // bindMovieItem is never reached.
        if (movies == null) {
            return 0;
        }
        return movies.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the view RecyclerView.LayoutParams,
        // which bindMovieItem casts. RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.homepage_productions_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.img_movie);
        viewHolder.name = (TextView) view.findViewById(R.id.txt_movie_name);

        return viewHolder;
    }

    public void bindMovieItem(ViewHolder viewHolder, int position) {

        VerifyInfo.MovieInfo model = movies.get(position);
        // A null entry binds nothing: no margins, image, title or click listener are set for it.
        if (model != null) {
            //设置视频间距
            if (position == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 16);
                layoutParams.rightMargin = DensityUtils.dip2px(context, 5);
                viewHolder.itemView.setLayoutParams(layoutParams);
            } else if (position == movies.size() - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
                layoutParams.rightMargin = DensityUtils.dip2px(context, 16);
                viewHolder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 5);
                layoutParams.rightMargin = DensityUtils.dip2px(context, 5);
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
            // The small image cache is requested for these thumbnails.
            ImageLoader.loadImage(viewHolder.image, ImageUrlUtils.getImageUrl(model.imgUrl), ImageRequest.CacheChoice.SMALL);
            viewHolder.name.setText(model.title);
            // The bind-time position is captured for the click. Each bind replaces the previous
            // listener, so a rebound holder reports its new position.
            final int idx = position;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener field is read at click time, so one set after binding still
                    // receives clicks; with none set, taps are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(idx);
                    }
                }
            });
        }
    }


    // 返回固定的描述字符串
    @Override
    public String toString() {
        return "GalleryProductionAdapte";
    }

    @Override
    public int computeLimit(LimitRecyclerView limitRecyclerView) {
        // Uses the shared helper so this list's limit follows the same rule as the other limited
        // lists.
        return LimitRecyclerViewHelper.computeLimit(this, limitRecyclerView);
    }
}
