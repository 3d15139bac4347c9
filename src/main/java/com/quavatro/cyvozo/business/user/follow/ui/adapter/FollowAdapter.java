/*
 * Binds UserFollowingOrFanModel items into rows built from search_user_item. Only view type 0 gets
 * a holder. Each UserViewHolder shows the nickname, id tip, gender, level and charm icons,
 * portrait, a live indicator and a follow button. A single onClick switches on the clicked view id
 * to follow or unfollow, open the live room, or open the user. listType 1 hides the follow button
 * and makes row clicks open chat instead of the profile. Follow state is worked out from
 * item.relation on each bind and flipped locally on each click.
 */
package com.quavatro.cyvozo.business.user.follow.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.skin.view.SkinConstraintLayout;

public class FollowAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Stays 0 when the one-argument constructor is used; 1 switches off the follow button and
     * routes row clicks to chat.
     */
    private int listType = 0;
    private boolean isSearchMode = false;

    public FollowAdapter(Context context) {
        super(context);
    }

    public FollowAdapter(Context context, int type, boolean isSearchMode) {
        super(context);
        listType = type;
        this.isSearchMode = isSearchMode;
    }

    @Override
    public BaseRecyclerHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        BaseRecyclerHolder viewholder = null;

        // Any viewType other than 0 leaves the holder null.
        switch (viewType) {
            case 0: {
                viewholder = new UserViewHolder(inflater.inflate(R.layout.search_user_item, parent, false));
                break;
            }
        }
        return viewholder;
    }

    /**
     * Listens for clicks on the whole row, the follow button and the live icon, and tells them
     * apart by view id in onClick.
     */
    public class UserViewHolder extends BaseRecyclerHolder implements View.OnClickListener {
        private SimpleDraweeView livingIcon;
        private ImageView genderIcon;
        private ImageView levelIcon;
        private ImageView charmIcon;
        private TextView nameText;
        private SimpleDraweeView portrait;
        /**
         * Set by bind and null until the first bind, so onClick does nothing until a model has
         * been bound.
         */
        private UserFollowingOrFanModel item;
        private SkinConstraintLayout followButton;

        private TextView followText;
        private TextView tipText;

        public UserViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            portrait = itemView.findViewById(R.id.user_portrait);
            followButton = itemView.findViewById(R.id.btn_follow);
            followText = itemView.findViewById(R.id.btn_follow_text);
            followButton.setOnClickListener(this);
            //列表类型为1时不显示加关注按钮
            if (FollowAdapter.this.listType == 1) {
                followButton.setVisibility(View.GONE);
            }
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);

            ImageLoader.loadImage(livingIcon, "", ImageRequest.CacheChoice.DEFAULT);
            genderIcon = itemView.findViewById(R.id.img_gender);
            levelIcon = itemView.findViewById(R.id.img_level);
            charmIcon = itemView.findViewById(R.id.img_charm_level);

            nameText = itemView.findViewById(R.id.tv_username);
            tipText = itemView.findViewById(R.id.txt_tip);
        }

        @Override
        public void bind(Object item, int position) {

            // An item of another type returns before anything is set, so the row keeps the data
            // from its previous bind.
            if (item == null || !(item instanceof UserFollowingOrFanModel)) {
                return;
            }

            this.item = (UserFollowingOrFanModel) item;

            // The item is stored before this check, so when user is null onClick still passes its
            // item check but then stops on its own user checks.
            if (null == this.item.user) {
                return;
            }

            // The live icon shows only for a non-empty living_id, which is the same condition its
            // click handler requires.
            livingIcon.setVisibility(StringUtils.isEmpty(this.item.living_id) ? View.GONE : View.VISIBLE);

            setNameAndGender(this.item.user.nick, this.item.user.id);

            showTip();
            ClipboardUtil.setGenderIcon(genderIcon, this.item.user.gender);
            ClipboardUtil.setLevelIcon(levelIcon, this.item.user.level, this.item.user.gender);
            ClipboardUtil.setCharmLevelIcon(charmIcon, this.item.user.charmLevel, this.item.user.gender);

            loadPortrait(this.item.user.getPortrait());
            updateFollowState();
        }

        protected void setNameAndGender(String name, int userId) {
            nameText.setText(ClipboardUtil.formatName(name, userId));
        }

        private void showTip() {
            if (item.user == null) return;
            // Prefers good_id and falls back to the numeric id; for example, an empty good_id with
            // id 123 shows "123".
            String tip = TextUtils.isEmpty(item.user.good_id) ? item.user.id + "" : item.user.good_id;
            tipText.setText(tip + "");
            tipText.setVisibility(View.VISIBLE);
        }

        private void loadPortrait(String url) {
            // Requests a 100 by 100 resized image, with default_head_small as the placeholder.
            ImageLoader.loadImage(ImageUrlBuilder.resize(url, 100, 100), portrait, R.drawable.default_head_small, 49, 49);
        }

        private void updateFollowState() {
            // Recomputed from item.relation on every bind, which overrides any isFollowing value
            // already on the user object.
            item.user.isFollowing = ClipboardUtil.isFollowing(item.relation);

            //列表类型为1时不处理关注按钮
            if (FollowAdapter.this.listType == 1) {
                return;
            }

            // Not following gives a yellow background that can follow the skin; following gives
            // grey with skin changes turned off.
            if (!item.user.isFollowing) {
                followButton.setChangeSkinEnable(true);
                followButton.setMBackgroundColor(0xFFFFcc00);
                followText.setText("");
            } else {
                followButton.setChangeSkinEnable(false);
                followButton.setMBackgroundColor(0xFFC3C4C3);
                followText.setText("");
            }
            // The button is hidden when the user's relation is "self".
            followButton.setVisibility("self".equals(item.user.relation) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (item == null)
                return;

            switch (v.getId()) {
                case R.id.btn_follow:
                    // If the login check fails the click returns with no request sent and no state
                    // changed.
                    if (!UserManager.getInstance().checkLogin(getContext())) {
                        return;
                    }

                    if (item.user == null)
                        return;

                    // Sends the follow or unfollow request and flips the local flag straight away,
                    // without waiting for a result.
                    if (item.user.isFollowing) {
                        UserInfoCtrl.getImpl().unfollowUser(item.user);
                    } else {
                        UserInfoCtrl.followUser(item.user);
                    }
                    item.user.isFollowing = !item.user.isFollowing;

                    // The new relation is written to both item.user and item, so the next bind's
                    // isFollowing(item.relation) agrees with the flipped flag.
                    String relation = ClipboardUtil.updateRelation(item.user.relation, item.user.isFollowing);
                    item.user.relation = relation;
                    item.relation = relation;

                    // Same styling as updateFollowState, with the text colour also set: dark on
                    // the yellow button and white on the grey one.
                    if (!item.user.isFollowing) {
                        followButton.setChangeSkinEnable(true);
                        followButton.setMBackgroundColor(0xFFFFcc00);
                        followText.setText("");
                        followText.setTextColor(0xFF333333);
                    } else {
                        followButton.setChangeSkinEnable(false);
                        followButton.setMBackgroundColor(0xFFC3C4C3);
                        followText.setText("");
                        followText.setTextColor(0xFFffffff);
                    }
                    followButton.setVisibility("self".equals(item.user.relation) ? View.GONE : View.VISIBLE);
                    break;

                case R.id.living_icon:
                    // Clicks only act when the item has a live room; the room opens with the
                    // follow source whether or not user is set.
                    if (StringUtils.isEmpty(item.living_id)) {
                        return;
                    }
                    if (item.user == null) {
                        boolean searchMode = FollowAdapter.this.isSearchMode;
                        DMGT.gotoRoom(getContext(), item.living_id, FromRegistry.INSTANCE.getFollow());
                    } else {
                        DMGT.gotoRoom(getContext(), item.living_id, FromRegistry.INSTANCE.getFollow());
                    }
                    break;

                default:
                    if (item.user == null)
                        return;
                    // Ignores a repeat click on this view that comes within the 1000 threshold
                    // given to isFastClick.
                    if (ClickUtils.isFastClick(1000, v)) {
                        return;
                    }
                    boolean searchMode = FollowAdapter.this.isSearchMode;
                    // A type 1 list opens a chat with the user; other lists open the profile
                    // tagged with the "srh_result" source.
                    if (FollowAdapter.this.listType == 1) {
                        DMGT.gotoChatRoom(getContext(), item.user, 1, false, "", "", "", false);
                    } else {
                        DMGT.gotoUserProfileWithFrom(getContext(), item.user.id, "srh_result");
                    }
                    break;

            }
        }
    }
}
