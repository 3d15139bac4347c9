/*
 * Lists users who are friends, follows or fans in a RecyclerView, one row per
 * UserRelationshipEntity.User from the base adapter's data. The listType string given to the
 * constructor decides which controls each row shows and which source label profile and room
 * navigation carry. RecyclerView lifecycle callbacks are routed through bindHolder, attachHolder,
 * detachHolder and recycleHolder to the row holder, which binds data and starts, pauses or
 * releases the portrait animation. Tapping follow marks the row's user mutual and reports it to
 * the OnItemClickListener, and insertUser adds a row in place.
 */
package com.quavatro.cyvozo.business.user.account.relationship;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.util.List;

public class UserRelationshipAdapter extends BaseRecyclerAdapter {

    /**
     * Called after the follow button is tapped, with the user already marked mutual and the
     * position recorded at its last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(UserRelationshipEntity.User user, int position);
    }

    /**
     * One row: binds a user, shows or hides the follow and live controls by list type, and drives
     * the portrait animation. The three clickable views all share this holder as their listener,
     * and onClick tells them apart by view id.
     */
    class UserRelationshipViewHolder extends BaseRecyclerHolder<UserRelationshipEntity.User> implements View.OnClickListener {

        UserHeadView portraitView;
        TextView nameView;
        ImageView genderView;
        ImageView levelView;
        ImageView charmLevelView;
        Button friendLabel;
        TextView tipView;
        ConstraintLayout followButton;
        SimpleDraweeView liveIcon;
        ConstraintLayout liveLayout;
        RelativeLayout rootLayout;
        /**
         * item and itemPosition keep the last bound user for onClick; if bindData returns early
         * they still hold the previous one.
         */
        UserRelationshipEntity.User item;
        int itemPosition;

        public UserRelationshipViewHolder(View inflate) {
            super(inflate);
            this.portraitView = (UserHeadView) findView(R.id.user_portrait);
            this.nameView = inflate.findViewById(R.id.tv_username);
            this.genderView = inflate.findViewById(R.id.img_gender);
            this.levelView = inflate.findViewById(R.id.img_level);
            this.charmLevelView = inflate.findViewById(R.id.img_charm_level);
            this.friendLabel = inflate.findViewById(R.id.btn_friend_label);
            this.tipView = (TextView) findView(R.id.txt_tip);
            this.followButton = (ConstraintLayout) findView(R.id.btn_follow);
            this.followButton.setOnClickListener(this);
            this.liveIcon = (SimpleDraweeView) findView(R.id.user_relationship_item_live);
            this.liveLayout = (ConstraintLayout) findView(R.id.user_relationship_item_live_layout);
            this.liveLayout.setOnClickListener(this);
            // This root id comes from com.galleza.ssvoice.R. onClick compares against the same
            // class, so both places must change together or row clicks stop matching.
            this.rootLayout = (RelativeLayout) findView(com.galleza.ssvoice.R.id.root);
            this.rootLayout.setOnClickListener(this);
        }

        @Override
        public void bindData(UserRelationshipEntity.User user, int i) {
            // Rows with no nested user are skipped entirely, so their views keep whatever an
            // earlier bound user left on them.
            if (user == null || user.user == null) {
                return;
            }
            this.item = user;
            this.itemPosition = i;
            // An empty portrait or nick leaves the old image or text in place, since recycled rows
            // are not cleared first.
            if (!TextUtils.isEmpty(user.user.getPortrait()) && this.portraitView != null) {
                this.portraitView.setImageUrls(user.user.getPortrait(), user.user.head_frame_url, user.user.head_frame_dy_url);
            }
            if (!TextUtils.isEmpty(user.user.nick)) {
                this.nameView.setText(user.user.nick);
            }
            ClipboardUtil.setGender(this.genderView, user.user.gender);
            ClipboardUtil.setLevel(this.levelView, user.user.level, user.user.gender);
            ClipboardUtil.setCharmLevel(this.charmLevelView, user.user.charmLevel, user.user.gender);
            // The label shows only when the relation is "mutual".
            this.friendLabel.setVisibility("mutual".equals(user.relation) ? View.VISIBLE : View.GONE);
            // Falls back to the numeric id when good_id is empty; for example, id 1234 with no
            // good_id gives "1234", which is appended to the fixed prefix.
            String goodId = TextUtils.isEmpty(user.user.good_id) ? user.user.id + "" : user.user.good_id;
            this.tipView.setText("77\u53f7:" + goodId);
            String type = UserRelationshipAdapter.this.listType;
            // 0 = friends, 1 = follows, 2 = fans
            char typeIndex = 65535;
            // The hash of the type string picks a candidate case and equals confirms it, because
            // distinct strings can share a hash.
            switch (type.hashCode()) {
                case -198031271:
                    if (type.equals("fans_type")) {
                        typeIndex = 2;
                        break;
                    }
                    break;
                case 1388261435:
                    if (type.equals("friend_type")) {
                        typeIndex = 0;
                        break;
                    }
                    break;
                case 1596633864:
                    if (type.equals("follow_type")) {
                        typeIndex = 1;
                        break;
                    }
                    break;
            }
            switch (typeIndex) {
                // Friends list: no follow button, and the label is hidden even for mutual users,
                // overriding the line above.
                case 0:
                    this.followButton.setVisibility(View.GONE);
                    this.friendLabel.setVisibility(View.GONE);
                    break;
                case 1:
                    this.followButton.setVisibility(View.GONE);
                    break;
                case 2:
                    // Fans list: the follow button shows only when the relation is not mutual.
                    this.followButton.setVisibility("mutual".equals(user.relation) ? View.GONE : View.VISIBLE);
                    break;
            }
            // The live entry shows only when liveInfo exists and the list is not fans. A tap on it
            // reads item.liveInfo.id, which this rule keeps non-null for visible rows.
            if (user.liveInfo == null || "fans_type".equals(UserRelationshipAdapter.this.listType)) {
                this.liveLayout.setVisibility(View.GONE);
            } else {
                this.liveLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(this.liveIcon, R.drawable.ic_online_live_relationship_black, true);
            }
        }

        @Override
        public void onClick(View view) {
            // Nothing has been bound yet, so there is no user to act on.
            if (this.item == null) {
                return;
            }
            int id = view.getId();
            // Any view other than the follow button either navigates or is ignored; only the
            // follow branch below changes data.
            if (id != R.id.btn_follow) {
                if (id == com.galleza.ssvoice.R.id.root) {
                    if (this.item.user != null) {
                        // The source label follows listType: friend_type gives "friends",
                        // follow_type gives "follow", fans_type gives "fans", and any other value
                        // gives an empty string.
                        DMGT.gotoUserProfileWithFrom(getContext(), this.item.user.id, "friend_type".equals(UserRelationshipAdapter.this.listType) ? "friends" : "follow_type".equals(UserRelationshipAdapter.this.listType) ? "follow" : "fans_type".equals(UserRelationshipAdapter.this.listType) ? "fans" : "");
                        return;
                    }
                    return;
                } else if (id == R.id.user_relationship_item_live_layout && this.item.user != null) {
                    // The room source is the friend entry for friend_type and the follow entry for
                    // every other type.
                    DMGT.gotoRoomWithPosition(view.getContext(), this.item.liveInfo.id, UserRelationshipAdapter.this.listType.equals("friend_type") ? FromRegistry.INSTANCE.getFriend() : FromRegistry.INSTANCE.getFollow(), this.item.user.id);
                    return;
                } else {
                    return;
                }
            }
            // The user is marked mutual before the listener runs. This method does not rebind the
            // row, so the follow button and label only change on the next bind.
            this.item.relation = "mutual";
            if (UserRelationshipAdapter.this.onItemClickListener != null) {
                UserRelationshipAdapter.this.onItemClickListener.onItemClick(this.item, this.itemPosition);
            }
        }

        /**
         * These portrait animation hooks release on recycle, start on attach and pause on detach,
         * each called from the matching adapter holder method.
         */
        public void recycleHead() {
            if (this.portraitView != null) {
                this.portraitView.releaseSvga();
            }
        }

        public void attachHead() {
            if (this.portraitView != null) {
                this.portraitView.startSvga();
            }
        }

        public void detachHead() {
            if (this.portraitView != null) {
                this.portraitView.pauseSvga();
            }
        }
    }

    /**
     * Each RecyclerView callback here casts to BaseRecyclerHolder and hands off to a public holder
     * method, which also runs the base adapter's handling.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseRecyclerHolder) viewHolder, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        attachHolder((BaseRecyclerHolder) viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        detachHolder((BaseRecyclerHolder) viewHolder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((BaseRecyclerHolder) viewHolder);
    }

    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Expected to be friend_type, follow_type or fans_type. It is assigned only in the constructor
     * and read by every row for visibility and navigation.
     */
    private String listType;

    public UserRelationshipAdapter(Context context, String str) {
        super(context);
        this.context = context;
        this.listType = str;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows the row index rather than the user shown
        // there.
        return i;
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout and holder.
        return new UserRelationshipViewHolder(inflater.inflate(R.layout.user_relationship_list_item, viewGroup, false));
    }

    public void bindHolder(BaseRecyclerHolder baseRecyclerHolder, int i) {
        List list = getData();
        // An empty list or a position past the end binds nothing, and null entries are skipped
        // too, leaving the row as it was.
        if (list != null && list.size() != 0 && i <= list.size() - 1) {
            UserRelationshipEntity.User user = (UserRelationshipEntity.User) list.get(i);
            if (user == null) {
                return;
            }
            baseRecyclerHolder.bindData(user, i);
        }
    }

    public void recycleHolder(BaseRecyclerHolder<UserRelationshipEntity.User> baseRecyclerHolder) {
        super.onViewRecycled(baseRecyclerHolder);
        // Only this adapter's own holder has a portrait animation to manage; other holders get
        // just the base handling.
        if (baseRecyclerHolder instanceof UserRelationshipViewHolder) {
            ((UserRelationshipViewHolder) baseRecyclerHolder).recycleHead();
        }
    }

    public void attachHolder(BaseRecyclerHolder<UserRelationshipEntity.User> baseRecyclerHolder) {
        super.onViewAttachedToWindow(baseRecyclerHolder);
        if (baseRecyclerHolder instanceof UserRelationshipViewHolder) {
            ((UserRelationshipViewHolder) baseRecyclerHolder).attachHead();
        }
    }

    public void detachHolder(BaseRecyclerHolder<UserRelationshipEntity.User> baseRecyclerHolder) {
        super.onViewDetachedFromWindow(baseRecyclerHolder);
        if (baseRecyclerHolder instanceof UserRelationshipViewHolder) {
            ((UserRelationshipViewHolder) baseRecyclerHolder).detachHead();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Puts a user into the list at the given position and shows it there. */
    public void insertUser(UserRelationshipEntity.User user, int position) {
        // List.add throws IndexOutOfBoundsException unless position is between 0 and size.
        // notifyItemInserted then lets RecyclerView shift the later rows instead of rebinding all
        // of them.
        getData().add(position, user);
        notifyItemInserted(position);
    }
}
