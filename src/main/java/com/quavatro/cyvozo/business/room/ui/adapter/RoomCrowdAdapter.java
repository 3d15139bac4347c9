/*
 * Lists the users in a room in a RecyclerView with two row kinds: user rows, and a tips row for
 * any UserModel whose id is -2. RecyclerView's bind, attach, detach and recycle callbacks go to
 * helper methods that call the base implementation and then start, pause or release the SVGA
 * animation of the user row's head view. A click on a user row goes to the OnUserClickListener.
 * The listener is read when the click happens, so it may be set after rows are bound. The tips row
 * shows a count only when the item count is 101 or 51.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.UserCrownInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoomCrowdAdapter extends BaseRecyclerAdapter {
    private Set<String> userIds = new HashSet<>();
    private OnUserClickListener onItemClickListener;
    private String sourceTag;

    public RoomCrowdAdapter(Context context) {
        super(context);
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    public void setUserIds(Set<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {

        // Every type other than 1 gets a user row, including the 0 returned for empty lists and
        // out-of-range positions.
        if (viewType != 1) {
            View view = inflater.inflate(R.layout.room_crowd_item, parent, false);
            return new UserViewHolder(view);
        }

        View view = inflater.inflate(R.layout.room_crowd_item_tips, parent, false);
        return new TipsViewHolder(view);
    }

    public void bindUserItem(BaseRecyclerHolder holder, int position) {
        List<UserModel> list = getItems();
        // An empty list, a position past the end or a null model leaves the holder unbound, so it
        // keeps its previous content.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }

        final UserModel model = list.get(position);
        if (model == null) {
            return;
        }
        holder.bind(model, position);
    }

    /**
     * Calls the base recycle handling first, then releases the SVGA resources of user rows; tips
     * rows have none.
     */
    public void recycleItem(BaseRecyclerHolder<UserModel> holder) {
        super.onViewRecycled(holder);
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).recycle();
        }
    }

    /**
     * Starts the head animation when a user row becomes visible; detachItem pauses it and
     * recycleItem releases it.
     */
    public void attachItem(BaseRecyclerHolder<UserModel> holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).attach();
        }
    }

    public void detachItem(BaseRecyclerHolder<UserModel> holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).detach();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a position outside the list is treated as a plain user row (type 0).
        List<UserModel> list = getItems();
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }

        if (position < 0 || position >= list.size()) {
            return 0;
        }

        // an item with id -2 is shown as the tips row
        UserModel model = list.get(position);
        switch (model.id) {
            case -2:
                return 1;
        }
        return 0;
    }

    /**
     * Row for one user. The level and location views are hidden when the holder is created and
     * bind never shows them, so they stay hidden on every user row.
     */
    class UserViewHolder extends BaseRecyclerHolder<UserModel> {
        UserHeadView headView;
        TextView nameView;
        ImageView genderView;
        ImageView levelView;
        TextView txtView;
        SimpleDraweeView crownView;
        SimpleDraweeView crownBgView;
        SimpleDraweeView typeView;
        LinearLayout locationView;
        private LinearLayout flowLayout;

        public UserViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(com.galleza.ssvoice.R.id.head_icon);
            crownView = itemView.findViewById(R.id.head_crown);
            crownBgView = itemView.findViewById(R.id.head_crown_bg);
            typeView = itemView.findViewById(R.id.head_type);
            nameView = itemView.findViewById(com.galleza.ssvoice.R.id.tv_name);
            genderView = itemView.findViewById(R.id.iv_gender);
            levelView = itemView.findViewById(R.id.iv_level);
            levelView.setVisibility(View.GONE);
            locationView = itemView.findViewById(R.id.iv_location);
            locationView.setVisibility(View.GONE);
            txtView = itemView.findViewById(R.id.iv_txt);
            flowLayout = (LinearLayout) findView(R.id.flowlayout);
        }

        @Override
        public void bind(final UserModel model, final int position) {
            // Both crown views are hidden before anything else because holders are reused. They
            // are shown again only when ext has a non-empty img or bg, so a row reused from a user
            // with a crown does not keep that crown.
            crownView.setVisibility(View.GONE);
            crownBgView.setVisibility(View.GONE);
            if (model == null) {
                return;
            }
            ClipboardUtil.setGenderIcon(genderView, model.gender);
            UserCrownInfo ext = model.ext;
            headView.setImageUrls(model.getPortrait(), model.head_frame_url, model.head_frame_dy_url);
            if (ext != null && !TextUtils.isEmpty(ext.img)) {
                crownView.setVisibility(View.VISIBLE);
                crownView.setImageURI(ext.img);
            }

            if (ext != null && !TextUtils.isEmpty(ext.bg)) {
                crownBgView.setVisibility(View.VISIBLE);
                crownBgView.setImageURI(ext.bg);
            }

            nameView.setText(model.nick);

            // A new listener is set on each bind, so a click reports the model currently bound to
            // this row, not the one the holder first showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserClick(model);
                    }
                }
            });
            ClipboardUtil.applyVerifyTags(model.getSelectedVerifyList(), flowLayout, model.level, model.charmLevel, model.gender, 15);
        }

        public void recycle() {
            if (headView != null) {
                headView.releaseSvga();
            }
        }

        public void attach() {
            if (headView != null) {
                headView.startSvga();
            }
        }

        public void detach() {
            if (headView != null) {
                headView.pauseSvga();
            }
        }

    }

    class TipsViewHolder extends BaseRecyclerHolder<UserModel> {
        TextView tipsView;

        public TipsViewHolder(View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.tv_tips);
        }

        @Override
        public void bind(UserModel model, int position) {
            // getItemCount includes the tips row, so 101 or 51 items mean 100 or 50 users, and the
            // string gets size - 1 (101 → "100"). Any other count clears the text.
            int size = getItemCount();
            if (size == 101 || size == 51) {
                tipsView.setText(ResourceUtils.getString(R.string.room_crowd_tips, String.valueOf(size - 1)));
            } else {
                tipsView.setText("");
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The four RecyclerView callbacks below cast the holder and go to the helpers above; each
        // helper calls the matching base method itself.
        bindUserItem((BaseRecyclerHolder) holder, pos);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachItem((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachItem((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((BaseRecyclerHolder) holder);
    }

    /**
     * Can be set or replaced at any time, because user rows read this field only when clicked.
     */
    public void setOnItemClickListener(OnUserClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnUserClickListener {

        void onUserClick(UserModel model);
    }
}
