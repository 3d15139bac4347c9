/*
 * Binds GalleryMediaItems to grid cells and owns the selection. Each item's type picks its view
 * type: 1 is drawn as a selectable image, 2 as a video, anything else as a plain cell. Image cells
 * toggle membership in selectedItems, whose order sets the number shown on each cell, and report
 * the new count through OnItemClickListener.onSelectionChanged. At bind time, unselected images
 * are greyed once the quota is full, and videos are greyed whenever any image is chosen or
 * preselected. A tap on any cell's body goes to onItemClick.
 */
package com.quavatro.cyvozo.common.widget.gallery;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.user.account.ui.view.ProgressToastUtil;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GalleryAdapter extends BaseRecyclerAdapter {

    private OnItemClickListener itemClickListener;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Thumbnail decode size, half a column's width: a 1080-pixel-wide screen gives 1080/3/2 = 180
     * pixels.
     */
    private int thumbSize = DensityUtils.getScreenWidth(AppUtils.getAppContext()) / 3 / 2;
    private VideoManager videoManager;

    /**
     * In tap order; indexOf and remove use GalleryMediaItem.equals, so an equal copy finds the
     * same slot.
     */
    private List<GalleryMediaItem> selectedItems = new ArrayList<>();
    private int preSelectNum = 0;
    /**
     * Selection quota, nine minus preSelectNum once setPreSelectNum runs.
     */
    private int maxSelectNum = 9;

    public GalleryAdapter(Context c) {
        super(c);
    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    @Override
    public BaseRecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder = null;

        switch (viewType) {
            case 1:
                holder = new ImageHolder(inflater.inflate(R.layout.gallery_item_image, parent, false));
                break;
            case 2:
                holder = new VideoHolder(inflater.inflate(R.layout.gallery_item_video, parent, false));
                break;
            default:
                holder = new BaseHolder(inflater.inflate(R.layout.gallery_item_image, parent, false));
                break;
        }

        return holder;
    }

    /**
     * Returns null when the data is empty or position is past the end, so holders must accept a
     * null item.
     */
    public GalleryMediaItem getMediaItem(int position) {
        GalleryMediaItem item = null;

        List<GalleryMediaItem> items = getData();
        if (!CollectionUtils.isEmpty(items) && position < items.size()) {
            item = items.get(position);
        }

        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecycleViewHolder)holder, position);
    }

    public void bindHolder(BaseRecycleViewHolder holder, int position) {
        GalleryMediaItem data = getMediaItem(position);
        holder.bindData(data, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or null item gets type 0, the plain holder.
        int itemType = 0;
        List<GalleryMediaItem> items = getData();
        if (!CollectionUtils.isEmpty(items) && position < items.size()) {
            GalleryMediaItem item = items.get(position);
            if (item != null) {
                itemType = item.type;
            }
        }

        return itemType;
    }

    @Override
    public int getItemCount() {
        List<GalleryMediaItem> items = getData();
        return items == null ? 0 : items.size();
    }

    public void setPreSelectNum(int preSelectImageNum) {
        preSelectNum = preSelectImageNum;
        // Example: 3 preselected leaves 6; 9 preselected leaves 0, and since an empty selection
        // already equals 0, every unselected image binds as disabled.
        maxSelectNum = 9 - preSelectNum;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        itemClickListener = mOnItemClickListener;
    }

    public List<GalleryMediaItem> getSelectedItems() {
        // Returns the live list, not a copy; anyone holding it sees later toggles.
        return selectedItems;
    }

    public void setSelectedItems(List<GalleryMediaItem> selected) {
        // Keeps the caller's list itself; later toggles modify that list.
        this.selectedItems = selected;
    }

    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }

        if (videoManager != null) {
            videoManager = null;
        }
    }

    public class BaseHolder extends BaseRecycleViewHolder<GalleryMediaItem> {

        protected SimpleDraweeView image;
        protected View cover;

        public BaseHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) findView(com.quavatro.cyvozo.common.R.id.image);
            cover = findView(R.id.cover);
        }


        @Override
        public void bindData(GalleryMediaItem data, int position) {

            // getAdapterPosition is read at click time, not the bound position, so the index stays
            // right after items are inserted without a rebind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastDoubleClick(v)) {
                        return;
                    }

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition(), data);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onSelectionChanged(int selectNum);
        void onItemClick(int position, GalleryMediaItem data);
    }

    public class ImageHolder extends BaseHolder {
        private FrameLayout selectFrame;
        private TextView selectText;

        public ImageHolder(View itemView) {
            super(itemView);

            selectFrame = (FrameLayout) findView(R.id.select_frame);
            selectText = (TextView) findView(R.id.tv_select);

        }

        @Override
        public void bindData(final GalleryMediaItem data, final int position) {
            super.bindData(data, position);
            if (data == null) {
                return;
            }

            ImageLoader.loadImage(image, "file://" + data.picUrl, thumbSize,
                    thumbSize, ImageRequest.CacheChoice.SMALL);

            //如果已经选满 后续照片置灰
            boolean enableFlag = false;
            // Full means exactly maxSelectNum; the toggle that reaches it refreshes every cell, so
            // all unselected cells get the cover together.
            final int num = selectedItems.size();
            if (num == maxSelectNum) {
                enableFlag = true;
            }
            // Reset first because the flag lives on the item and holders are recycled.
            data.disable = false;
            cover.setVisibility(View.GONE);

            if (!data.isSelected) {
                selectText.setSelected(false);
                selectText.setText("");

                if (enableFlag) {
                    data.disable = true;
                    cover.setVisibility(View.VISIBLE);
                }
            } else {
                selectText.setSelected(true);
                int clickPos = selectedItems.indexOf(data);
                // 1-based place in tap order.
                selectText.setText(String.valueOf(clickPos+1));
            }

            selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastDoubleClick(v)) {
                        return;
                    }

                    // A disabled cell only shows a toast, and only while the quota is full;
                    // nothing is toggled.
                    if (data.disable) {
                        if (maxSelectNum == selectedItems.size()) {
                            ProgressToastUtil.showToast(AppUtils.getString(R.string.issue_image_limit_tip, maxSelectNum));
                        }
                        return;
                    }

                    boolean lastSelected = data.isSelected;
                    data.isSelected = !lastSelected;
                    if (!lastSelected) {
                        selectedItems.add(data);
                        // Reaching the quota greys the rest, and the first selection greys every
                        // video cell, so both redraw the whole grid; otherwise only this cell
                        // changes.
                        if (selectedItems.size() == maxSelectNum || selectedItems.size() == 1) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemChanged(getAdapterPosition());
                        }
                    } else {
                        int currenSelectIndex = selectedItems.size();
                        int clickIndex = selectedItems.indexOf(data);
                        // Sizes are read before removal. Removing the last-numbered item while
                        // neither full nor at one item leaves other numbers and covers unchanged,
                        // so one cell is redrawn: with A, B, C selected, removing C. Removing A
                        // instead renumbers B and C to 1 and 2, and leaving the full quota or
                        // emptying the list re-enables cells, so those need a full refresh.
                        if (clickIndex == currenSelectIndex-1 && selectedItems.size() != maxSelectNum && selectedItems.size() != 1) {
                            selectedItems.remove(data);
                            notifyItemChanged(getAdapterPosition());
                        } else {
                            selectedItems.remove(data);
                            notifyDataSetChanged();
                        }
                    }

                    if(itemClickListener != null) {
                        itemClickListener.onSelectionChanged(selectedItems.size());
                    }
                }
            });
        }
    }

    public class VideoHolder extends BaseHolder {
        private TextView durationView;

        public VideoHolder(View itemView) {
            super(itemView);

            durationView = (TextView) findView(R.id.tv_time);
        }

        @Override
        public void bindData(GalleryMediaItem data, int position) {
            super.bindData(data, position);

            if (data == null) {
                return;
            }

            data.disable = false;
            cover.setVisibility(View.GONE);
            // Video cells have no select frame; they are greyed when images are selected or
            // preselected, or when durationLimit is set.
            if (!CollectionUtils.isEmpty(selectedItems)
                    || preSelectNum != 0
                    || data.durationLimit) {
                data.disable = true;
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

}
