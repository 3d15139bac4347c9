/*
 * Binds a list of UserRelationshipEntity.User rows into a RecyclerView. Each row shows an avatar,
 * nick, gender and level icons, an id line, a friend label, a follow button and a live icon; the
 * visibility of the last three depends on the row's relation and on the adapter-wide relationType
 * set in the constructor. onBindViewHolder passes every holder through bindItem, which
 * bounds-checks against getData() before handing the row to CellHolder.bindData. CellHolder keeps
 * the last bound row and index, so its single onClick can route follow taps to the registered
 * OnItemClickListener, root taps to a profile page and live-icon taps to a room.
 */
package com.quavatro.cyvozo.business.user.account.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import java.util.List;

import rx.functions.Action1;

public class UserRelationshipAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Compared with "friend_type", "follow_type" and "fans_type" in bindData and onClick; it must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    private String relationType;

    /**
     * 请求结果回调，dm_error 非 0 时不做处理
     */
    private Action1<DataResponse<BaseModel>> responseListener = new Action1<DataResponse<BaseModel>>() {
        @Override
        public void call(DataResponse<BaseModel> response) {
            if (response.isSuccess) {
                BaseModel model = response.getData();
                if (model != null && model.dm_error != 0) {
                    return;
                }
            }

        }
    };

    /**
     * 请求结果回调，dm_error 非 0 时不做处理
     */
    private final Action1<DataResponse<BaseModel>> finalResponseListener = new Action1<DataResponse<BaseModel>>() {
        @Override
        public void call(DataResponse<BaseModel> response) {
            if (response.isSuccess) {
                BaseModel model = response.getData();
                if (model != null && model.dm_error != 0) {
                    return;
                }
            }

        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateHolder, which builds a
        // CellHolder.
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    public UserRelationshipAdapter(Context context, String relationType) {
        super(context);
        this.context = context;
        this.relationType = relationType;
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new CellHolder(inflater.inflate(R.layout.user_relationship_list_item, parent, false));
    }

    /**
     * A null or empty list, a position past the end (size 3, position 3: 3 > 2) or a null element
     * all return without binding, so the recycled holder keeps whatever it showed before.
     */
    public void bindItem(BaseRecycleViewHolder holder, int position) {
        List<UserRelationshipEntity.User> list = getData();
        if (list == null || list.size() == 0) {
            return;
        } else if (position > list.size() - 1) {
            return;
        }
        UserRelationshipEntity.User model = list.get(position);
        if (model != null) {
            holder.bindData(model, position);
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one; null is allowed, because
     * onClick checks for it.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    class CellHolder extends BaseRecycleViewHolder<UserRelationshipEntity.User> implements View.OnClickListener {
        /**
         * Both fields are cached by bindData for onClick to use, and they keep the previous row
         * when bindData returns early.
         */
        int position;
        UserRelationshipEntity.User user;
        ImageView genderIcon;
        ImageView levelIcon;
        TextView nameText;
        Button friendLabel;
        TextView idText;
        /**
         * This field initializer runs right after the super(itemView) call and before the
         * constructor body, so findView already has the item view here.
         */
        SimpleDraweeView portrait = (SimpleDraweeView) findView(R.id.user_portrait);
        Button followButton;
        SimpleDraweeView liveIcon;
        RelativeLayout rootLayout;

        public CellHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_username);
            genderIcon = itemView.findViewById(R.id.img_gender);
            levelIcon = itemView.findViewById(R.id.img_level);
            friendLabel = itemView.findViewById(R.id.btn_friend_label);
            idText = (TextView) findView(R.id.txt_tip);
            followButton = (Button) findView(R.id.btn_follow);
            // The follow button, live icon and root layout share this listener, and onClick tells
            // them apart by view id.
            followButton.setOnClickListener(this);
            liveIcon = (SimpleDraweeView) findView(R.id.user_relationship_item_live);
            liveIcon.setOnClickListener(this);
            rootLayout = (RelativeLayout) findView(R.id.root);
            rootLayout.setOnClickListener(this);
        }

        /**
         * 绑定数据
         *
         * @param data  the data
         * @param index the index
         */
        @Override
        public void bindData(UserRelationshipEntity.User data, int index) {
            // Rows without a nested user are skipped, leaving the cached user, position and views
            // from the last bind.
            if (data == null || data.user == null) {
                return;
            }

            this.user = data;
            this.position = index;
            if (!TextUtils.isEmpty(data.user.getPortrait())) {
                // Loads at 58x58, with default_head_small as the placeholder; an empty portrait
                // sets that drawable directly.
                ImageLoader.loadImage(data.user.getPortrait(), this.portrait, R.drawable.default_head_small, 58, 58);
            } else {
                this.portrait.setImageResource(R.drawable.default_head_small);
            }

            if (!TextUtils.isEmpty(data.user.nick)) {
                this.nameText.setText(data.user.nick);
            } else {
                // Cleared explicitly because holders are recycled and would otherwise show an
                // earlier row's nick.
                this.nameText.setText("");
            }

            /**
             * 设置用户性别
             */
            UserViewHelper.setGender(this.genderIcon, data.user.gender);

            /**
             * 设置用户等级icon
             */
            UserViewHelper.setLevel(this.levelIcon, data.user.level, data.user.gender);

            /**
             * 是否为朋友
             */
            int friendVisibility = "mutual".equals(data.relation) ? View.VISIBLE : View.GONE;
            // The label shows only for relation "mutual". Each setVisibility is paired with a
            // VdsAgent call, and the switch below can still hide the label again.
            this.friendLabel.setVisibility(friendVisibility);
            VdsAgent.onSetViewVisibility(this.friendLabel, friendVisibility);

            // good_id wins when non-empty, otherwise the numeric id is used: id 123 with an empty
            // good_id gives "77号:123".
            String content = ("" + data.user.id);
            if (!TextUtils.isEmpty(data.user.good_id)) {
                content = data.user.good_id;
            }

            this.idText.setText("77号:" + content);

            // friend_type hides both the follow button and the friend label. follow_type hides
            // only the follow button. fans_type shows the follow button unless the relation is
            // "mutual". Any other value leaves the follow button as it was set before.
            switch (UserRelationshipAdapter.this.relationType) {
                case "friend_type":
                    this.followButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.followButton, View.GONE);
                    this.friendLabel.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.friendLabel, View.GONE);
                    break;
                case "follow_type":
                    this.followButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.followButton, View.GONE);
                    break;
                case "fans_type":
                    int followVisibility = "mutual".equals(data.relation) ?
                            View.GONE : View.VISIBLE;
                    this.followButton.setVisibility(followVisibility);
                    VdsAgent.onSetViewVisibility(this.followButton, followVisibility);
                    break;
                default:
                    break;
            }
            // The live icon appears only when liveInfo is present and the list is not fans_type,
            // so live clicks only come from such rows.
            if (data.liveInfo != null && !"fans_type".equals(UserRelationshipAdapter.this.relationType)) {
                this.liveIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(this.liveIcon, R.drawable.user_relationship_live, true);
            } else {
                this.liveIcon.setVisibility(View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The tracking call runs for every click, before the null check on user.
            VdsAgent.onClick(this, v);
            if (user != null) {
                switch (v.getId()) {
                    case R.id.btn_follow:
                        // 关注
                        user.relation = "mutual";
                        if (UserRelationshipAdapter.this.itemClickListener != null) {
                            UserRelationshipAdapter.this.itemClickListener.onItemClick(user, position);
                        }
                        break;
                    case R.id.root:
                        // 跳转用户详情页
                        if (user.user != null) {
                            // Uses the holder's context and tags the source as
                            // "user_relationship".
                            DMGT.gotoUserProfileWithFrom(getContext(), user.user.id, "user_relationship");
                        }
                        break;
                    case R.id.user_relationship_item_live:
                        if (user.user != null) {
                            // liveInfo is non-null here because the icon is only visible when it
                            // is set. The page source is friendList for friend_type and
                            // relationList for every other type.
                            DMGT.gotoRoomWithPosition(v.getContext(), user.liveInfo.id, UserRelationshipAdapter.this.relationType.equals("friend_type") ? SourceType.PageSource.friendList() : SourceType.PageSource.relationList(), user.user.id);
                        }

                        break;
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserRelationshipEntity.User userInfo, int position);
    }
}
