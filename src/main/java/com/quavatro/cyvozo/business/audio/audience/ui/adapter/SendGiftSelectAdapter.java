/*
 * Shows the room's linked users, plus a host row, as a multi-select list of gift recipients and
 * reports the chosen set to an OnItemCheckListener. The constructor and updateData both remove the
 * current user from the incoming list, prepend a built host row when no entry has slot -1, merge
 * and sort by dis_slt, then rebuild selectedMap from each model's isSelect flag. Clicks go through
 * onClick, which finds the position via the RecyclerView captured in onAttachedToRecyclerView,
 * then toggleItem, which flips the flag and the map entry together. Flags and selectedMap must be
 * kept in step, since the map is what the listener receives.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.audio.club.entity.LiveLinkModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 送礼多选列表适配器
 */
public class SendGiftSelectAdapter extends RecyclerView.Adapter implements View
        .OnClickListener {
    /**
     * Rows in display order, sorted by dis_slt, so the host row (dis_slt -1) sorts ahead of any
     * row with dis_slt of 0 or more.
     */
    private List<LiveLinkModel> dataList = new ArrayList<>();
    /**
     * Chosen recipients keyed by getKey(); the same instance is handed to the listener every time,
     * so a listener that keeps it sees later edits.
     */
    private SparseArray<LiveLinkModel> selectedMap = new SparseArray<>();
    /**
     * Last toggled index, or the last non-self index after selectAll; only read by the range check
     * in toggleItem.
     */
    private int lastPosition;
    /**
     * Set in onAttachedToRecyclerView; onClick needs it, so the adapter must be attached before
     * clicks arrive.
     */
    private RecyclerView recyclerView;
    private Context context;
    private OnItemCheckListener listener;

    /**
     * onSelectionChanged fires from the constructor, updateData and each toggle; onSelectAll fires
     * only from selectAll.
     */
    public static interface OnItemCheckListener {
        void onSelectionChanged(SparseArray<LiveLinkModel> selectedMap);

        void onSelectAll(SparseArray<LiveLinkModel> selectedMap);
    }

    /**
     * Prior selection comes from AudioClubManager: if it reports none, every row's flag is
     * cleared, so stale isSelect values on incoming models are dropped. The passed list is changed
     * in place (self removed), and the listener is called once, synchronously, with the initial
     * map.
     */
    public SendGiftSelectAdapter(Context context, LiveModel live, List<LiveLinkModel> variable, OnItemCheckListener
            listener) {
        this.context = context;
        dataList.clear();
        boolean hasSelected = AudioClubManager.getInstance().hasSelectedUser();
        boolean hasHost = removeSelfAndCheckHost(variable);
        if (live != null && !hasHost) {
            LiveLinkModel hostLinkModel = createHostLink(live);
            if (hasSelected && AudioClubManager.getInstance().isSelected(hostLinkModel)) {
                hostLinkModel.isSelect = true;
            }
            dataList.add(0, hostLinkModel);
        }
        appendLinkModels(variable);
        if (!hasSelected) {
            clearSelectState(dataList);
        }
        rebuildSelectedMap();
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onSelectionChanged(selectedMap);
        }
    }

    private void clearSelectState(List<LiveLinkModel> mDatas) {
        for (int i = 0; i < mDatas.size(); i++) {
            LiveLinkModel model = mDatas.get(i);
            if (model.isSelect) {
                model.isSelect = false;
            }
        }
    }

    /**
     * Sorts the whole list, host included; Collections.sort is stable, so equal dis_slt keep
     * insertion order. Example: host (-1) then models 3 and 1 gives host, 1, 3. A null or empty
     * list returns before sorting, leaving only the host row, if any.
     */
    private void appendLinkModels(List<LiveLinkModel> variable) {
        if (dataList == null || CollectionUtils.isEmpty(variable)) {
            return;
        }
        dataList.addAll(variable);
        Collections.sort(dataList, (lhs, rhs) -> {
            Integer lSlt = new Integer(lhs.dis_slt);
            Integer rSlt = new Integer(rhs.dis_slt);
            return lSlt.compareTo(rSlt);
        });
    }

    /**
     * 更新数据
     */
    public void updateData(LiveModel live, List<LiveLinkModel> mDatas) {
        // A null list leaves the current rows and selection untouched.
        if (mDatas == null) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();

        // addHostIfAbsent must run before rebuildSelectedMap because it reads the previous map to
        // carry over the host's selection; other rows keep selection only through their own
        // isSelect flags.
        boolean hasHost = removeSelfAndCheckHost(mDatas);
        addHostIfAbsent(live, hasHost);
        appendLinkModels(mDatas);
        rebuildSelectedMap();
        if (listener != null) {
            listener.onSelectionChanged(selectedMap);
        }
        notifyDataSetChanged();
    }

    /**
     * Derives the map purely from flags; a flagged row with a null user is skipped by addSelected.
     */
    private void rebuildSelectedMap() {
        selectedMap.clear();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            LiveLinkModel item = dataList.get(i);
            if (item.isSelect) {
                addSelected(item);
            }
        }
    }

    /**
     * The host row is a new object each time, so its selection is restored by looking up its key
     * in the old map.
     */
    private void addHostIfAbsent(LiveModel live, boolean hasHost) {
        if (live == null || dataList == null) {
            return;
        }
        if (!hasHost) {
            LiveLinkModel hof = createHostLink(live);
            if (selectedMap.indexOfKey(hof.getKey()) >= 0) {
                hof.isSelect = true;
            }
            dataList.add(0, hof);
        }
    }

    /**
     * Changes the caller's list. Host detection scans every entry before removal, so if the
     * current user holds slot -1, hasHost is true, that entry is removed, and no host row is
     * added. When several entries match the uid, only the last is removed.
     */
    private boolean removeSelfAndCheckHost(List<LiveLinkModel> mDatas) {
        boolean hasHost = false;
        int removeIndex = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            LiveLinkModel model = mDatas.get(i);
            if (model.slot == -1) {
                hasHost = true;
            }
            if (model.user.id == UserManager.getInstance().getUid()) {
                removeIndex = i;
            }
        }
        if (removeIndex > -1) {
            mDatas.remove(removeIndex);
        }
        return hasHost;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter itself is the click listener for every row.
        View view = LayoutInflater.from(context).inflate(R.layout.multi_gift_select_item, parent, false);
        view.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(view);
        holder.circle = view.findViewById(R.id.circle);
        holder.avatar = view.findViewById(R.id.img_avatar);
        holder.positionText = view.findViewById(R.id.tv_position);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            LiveLinkModel model = dataList.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder1.positionText.getLayoutParams();
            // The host row (slot -1) gets the host label and a 24dp badge; other rows show dis_slt in a
            // 12dp badge.
            if (model.slot == -1) {
                holder1.positionText.setText("房主");
                layoutParams.width = DensityUtils.dip2px(AppUtils.getAppContext(), 24F);
            } else {
                holder1.positionText.setText(model.dis_slt + "");
                layoutParams.width = DensityUtils.dip2px(AppUtils.getAppContext(), 12F);
            }
            holder1.positionText.setLayoutParams(layoutParams);

            // Selection is drawn from the model flag, so flag and map must agree for the display
            // to match what the listener gets.
            if (model.isSelect) {
                holder1.circle.setVisibility(View.VISIBLE);
                holder1.positionText.setBackgroundResource(R.drawable.multi_gift_select_item_pressed);
            } else {
                holder1.circle.setVisibility(View.GONE);
                holder1.positionText.setBackgroundResource(R.drawable.multi_gift_select_item_unpressed);
            }
            // Avatar is requested at 50x50.
            String portrait = ImageUrlUtils.getResizedUrl(model.user.getPortrait(), 50, 50);
            ImageLoader.loadImage(holder1.avatar, portrait, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Toggles by membership in selectedMap rather than by the flag. The current user's row only
     * shows a toast and changes nothing. The listener is called without a null check; the only
     * caller, onClick, returns early when it is null.
     */
    private void toggleItem(int nowPosition) {
        if (dataList != null && lastPosition >= -1 && nowPosition >= 0 && lastPosition <= dataList.size
                () && nowPosition <= dataList.size()) {
            LiveLinkModel model = dataList.get(nowPosition);
            if (model.isMy()) {
                ToastUtils.show("不能给自己送礼！");
                return;
            }

            int index = selectedMap.indexOfKey(model.getKey());
            if (index >= 0) {
                model.isSelect = false;
                removeSelected(model);
            } else {
                model.isSelect = true;
                addSelected(model);
            }
            listener.onSelectionChanged(selectedMap);
            notifyItemChanged(nowPosition);
            this.lastPosition = nowPosition;
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // A row not yet bound or being removed yields a negative position, which the check below
        // discards.
        int position = recyclerView.getChildAdapterPosition(v);
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        toggleItem(position);
    }

    /**
     * Skips the current user's row, leaves lastPosition at the last non-self index and reports
     * through onSelectAll, not onSelectionChanged.
     */
    public void selectAll(boolean isSelect) {
        LiveLinkModel itemModel;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            itemModel = dataList.get(i);
            if (!itemModel.isMy()) {
                itemModel.isSelect = isSelect;
                if (isSelect) {
                    addSelected(itemModel);
                } else {
                    removeSelected(itemModel);
                }
                lastPosition = i;
            }
        }

        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectAll(selectedMap);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Rows with a null user never enter the map, though their flag may still be set.
     */
    private void addSelected(LiveLinkModel model) {
        if (model != null && model.user != null) {
            selectedMap.put(model.getKey(), model);
        }
    }

    private void removeSelected(LiveLinkModel model) {
        if (model != null && model.user != null) {
            selectedMap.delete(model.getKey());
        }
    }


    /**
     * Fields are filled by onCreateViewHolder, not here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView positionText;
        View circle;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * slot -1 is the host marker read by removeSelfAndCheckHost and onBindViewHolder; dis_slt -1
     * makes the row sort ahead of rows with non-negative dis_slt.
     */
    private LiveLinkModel createHostLink(LiveModel live) {
        LiveLinkModel link = new LiveLinkModel();
        link.user = live.creator;
        link.slot = -1;
        link.dis_slt = -1;
        link.link_id = "-1";
        return link;
    }

}
