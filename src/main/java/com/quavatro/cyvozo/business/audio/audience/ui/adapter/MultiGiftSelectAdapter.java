/*
 * Lists the room's on-mic links as selectable gift recipients and keeps the chosen links in a
 * SparseArray keyed by getKey, which it hands to a SelectionListener. Construction and updateLinks
 * both drop the current user's link, put a synthetic host link first when no link has slot -1,
 * append the rest and sort by dis_slt, then rebuild the array from each link's isSelect flag. Taps
 * toggle one link and selectAll sets every link except the user's own, changing flag and array
 * together. onClick needs the RecyclerView stored in onAttachedToRecyclerView.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.entity.LiveLinkModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiGiftSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<LiveLinkModel> links = new ArrayList();
    /**
     * Written by each toggle and by selectAll; only read in toggleSelection's range check.
     */
    private int lastSelectedPosition;
    private RecyclerView recyclerView;
    private SelectionListener listener;
    /**
     * A later link with the same key replaces an earlier entry rather than adding a second one.
     */
    private SparseArray<LiveLinkModel> selected = new SparseArray<>();

    public MultiGiftSelectAdapter(Context context, LiveModel liveModel, List<LiveLinkModel> links, SelectionListener listener) {
        this.context = context;
        this.links.clear();
        boolean isMulti = ClubManager.getInstance().isMultiSelect();
        // Removes the user's own link from the caller's list in place before it is copied in.
        boolean hasHomeOnMic = removeSelfLink(links);
        if (!(liveModel == null || hasHomeOnMic)) {
            LiveLinkModel item = createHostLink(liveModel);
            // The host starts selected only in multi-select mode and only if ClubManager allows
            // it.
            if (isMulti && ClubManager.getInstance().canSelect(item)) {
                item.isSelect = true;
            }
            this.links.add(0, item);
        }
        addAndSort(links);
        // In single-select mode every flag is cleared, including any copied from the incoming
        // links, so nothing starts selected.
        if (!isMulti) {
            clearSelection(this.links);
        }
        rebuildSelection();
        this.listener = listener;
        if (listener != null) {
            // The listener gets the initial selection right away, even when it is empty.
            listener.onSelectionChanged(this.selected);
        }
    }

    private LiveLinkModel createHostLink(LiveModel liveModel) {
        LiveLinkModel item = new LiveLinkModel();
        item.user = liveModel.creator;
        // slot -1 is what removeSelfLink treats as the host already being present, and dis_slt -1
        // puts this link ahead of any link with a larger dis_slt.
        item.slot = -1;
        item.dis_slt = -1;
        item.link_id = "-1";
        return item;
    }

    private void clearSelection(List<LiveLinkModel> links) {
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel link = links.get(i);
            if (link.isSelect) {
                link.isSelect = false;
            }
        }
    }

    private void addAndSort(List<LiveLinkModel> links) {
        // Appends then sorts the whole list ascending, e.g. dis_slt 3, 1, 2 become 1, 2, 3;
        // Collections.sort is stable, so the host link inserted at index 0 stays ahead of other -1
        // entries. An empty input skips both steps.
        if (this.links != null && !CollectionUtils.isEmpty(links)) {
            this.links.addAll(links);
            Collections.sort(this.links, new Comparator<LiveLinkModel>() {
                @Override
                public int compare(LiveLinkModel o1, LiveLinkModel o2) {
                    return compareByDisSlot(o1, o2);
                }

                public int compareByDisSlot(LiveLinkModel o1, LiveLinkModel o2) {
                    return new Integer(o1.dis_slt).compareTo(new Integer(o2.dis_slt));
                }
            });
        }
    }

    public void updateLinks(LiveModel liveModel, List<LiveLinkModel> list) {
        // A null list leaves the adapter unchanged.
        if (list != null) {
            if (this.links == null) {
                this.links = new ArrayList();
            }
            this.links.clear();
            // selected still holds the previous selection at this point, so addCreatorLink can
            // carry the host's selected state across the update.
            addCreatorLink(liveModel, removeSelfLink(list));
            addAndSort(list);
            // Rebuilt from the new links' isSelect flags, so a previous choice survives only if
            // its link is flagged again.
            rebuildSelection();
            if (this.listener != null) {
                this.listener.onSelectionChanged(this.selected);
            }
            notifyDataSetChanged();
        }
    }

    private void rebuildSelection() {
        // Cleared first so the array reflects only the current links.
        this.selected.clear();
        int size = this.links.size();
        for (int i = 0; i < size; i++) {
            LiveLinkModel link = this.links.get(i);
            if (link.isSelect) {
                select(link);
            }
        }
    }

    private void addCreatorLink(LiveModel liveModel, boolean hasHomeOwnerOnMic) {
        if (liveModel != null && this.links != null && !hasHomeOwnerOnMic) {
            LiveLinkModel item = createHostLink(liveModel);
            if (this.selected.indexOfKey(item.getKey()) >= 0) {
                item.isSelect = true;
            }
            this.links.add(0, item);
        }
    }

    /**
     * Returns whether any link has slot -1 and removes the current user's link; if the user
     * matches more than once, only the last match is removed. Every link needs a non-null user.
     */
    private boolean removeSelfLink(List<LiveLinkModel> links) {
        int linkPos = -1;
        boolean hasHomeOwnerOnMic = false;
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel liveLinkModel = links.get(i);
            if (liveLinkModel.slot == -1) {
                hasHomeOwnerOnMic = true;
            }
            if (liveLinkModel.user.id == UserManager.getInstance().getUserId()) {
                linkPos = i;
            }
        }
        if (linkPos > -1) {
            links.remove(linkPos);
        }
        return hasHomeOwnerOnMic;
    }

    /**
     * Its views are looked up in onCreateViewHolder, not in this constructor.
     */
    public class GiftItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        View circle;
        TextView positionText;

        public GiftItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.multi_gift_select_item, parent, false);
        view.setOnClickListener(this);
        GiftItemViewHolder holder = new GiftItemViewHolder(view);
        holder.circle = view.findViewById(R.id.circle);
        holder.avatar = view.findViewById(R.id.img_avatar);
        holder.positionText = view.findViewById(R.id.tv_position);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftItemViewHolder) {
            // The data and the label both use the bind position.
            LiveLinkModel link = this.links.get(position);
            GiftItemViewHolder realHolder = (GiftItemViewHolder) holder;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) realHolder.positionText.getLayoutParams();
            // Position 0 always gets the host label and the 24 dp badge, whichever link sorted
            // there; other rows show dis_slt in a 12 dp badge.
            if (position == 0) {
                realHolder.positionText.setText("房主");
                layoutParams.width = DensityUtils.dpToPx(ResourceUtils.getContext(), 24.0f);
            } else {
                realHolder.positionText.setText("" + link.dis_slt);
                layoutParams.width = DensityUtils.dpToPx(ResourceUtils.getContext(), 12.0f);
            }
            realHolder.positionText.setLayoutParams(layoutParams);
            // The ring and pressed background follow isSelect, not membership in selected.
            if (link.isSelect) {
                realHolder.circle.setVisibility(View.VISIBLE);
                realHolder.positionText.setBackgroundResource(R.drawable.multi_gift_select_item_pressed);
            } else {
                realHolder.circle.setVisibility(View.GONE);
                realHolder.positionText.setBackgroundResource(R.drawable.multi_gift_select_item_unpressed);
            }
            realHolder.avatar.setImageURI(link.user.portrait);
        }
    }

    private void toggleSelection(int position) {
        if (this.links != null) {
            int i = this.lastSelectedPosition;
            // onClick already limits position to 0 up to size minus 1 before calling here.
            if (i >= -1 && position >= 0 && i <= this.links.size() && position <= this.links.size()) {
                LiveLinkModel link = this.links.get(position);
                // The user's own link cannot be chosen; a toast is shown and nothing changes.
                if (link.isMy()) {
                    ToastDispatcher.show("不能给自己送礼！");
                    return;
                }
                // Membership in selected, not the isSelect flag, decides whether this tap adds or
                // removes.
                if (this.selected.indexOfKey(link.getKey()) >= 0) {
                    link.isSelect = false;
                    deselect(link);
                } else {
                    link.isSelect = true;
                    select(link);
                }
                // No null check here because onClick only calls toggleSelection when a listener is
                // set.
                this.listener.onSelectionChanged(this.selected);
                // Only the tapped row is redrawn.
                notifyItemChanged(position);
                this.lastSelectedPosition = position;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.links != null) {
            return this.links.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // getChildAdapterPosition gives NO_POSITION, which is -1, for a view without a current
            // position, and the range check rejects it.
            int position = this.recyclerView.getChildAdapterPosition(v);
            if (this.links != null && position >= 0 && position < this.links.size()) {
                toggleSelection(position);
            }
        }
    }

    /**
     * Sets every link except the user's own to doSelect, redraws all rows and reports through
     * onBatchSelectionChanged instead of onSelectionChanged; lastSelectedPosition ends at the last
     * index changed.
     */
    public void selectAll(boolean doSelect) {
        int size = this.links.size();
        for (int i = 0; i < size; i++) {
            LiveLinkModel link = this.links.get(i);
            if (!link.isMy()) {
                link.isSelect = doSelect;
                if (doSelect) {
                    select(link);
                } else {
                    deselect(link);
                }
                this.lastSelectedPosition = i;
            }
        }
        notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onBatchSelectionChanged(this.selected);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private void select(LiveLinkModel link) {
        // Links without a user are skipped, so they can be flagged isSelect yet be missing from
        // selected.
        if (link != null && link.user != null) {
            this.selected.put(link.getKey(), link);
        }
    }

    private void deselect(LiveLinkModel link) {
        if (link != null && link.user != null) {
            this.selected.delete(link.getKey());
        }
    }

    public interface SelectionListener {
        void onBatchSelectionChanged(SparseArray<LiveLinkModel> sparseArray);

        void onSelectionChanged(SparseArray<LiveLinkModel> sparseArray);
    }
}
