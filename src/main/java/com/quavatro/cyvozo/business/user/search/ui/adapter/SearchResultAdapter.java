/*
 * Binds search results into a RecyclerView. createItemHolder maps integer view types to a layout
 * and an inner holder class, and each holder's onGetData casts the bound object and fills its
 * views. Clicks open a user profile or a live room, toggle a follow, or hand the user to a
 * listener. Attach, detach and recycle events go to the base adapter first, then start, pause or
 * release the head-frame animation in recommend-user rows. The source string given to the
 * constructor decides whether a user-row click goes to the listener instead of navigating.
 */
package com.quavatro.cyvozo.business.user.search.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.view.WaveImageView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.live.ChannelLiveModel;
import com.quavatro.cyvozo.business.room.entity.live.ChannelPlayModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.business.user.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.user.entity.SearchRoomModel;
import com.quavatro.cyvozo.business.user.entity.StarModel;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.business.user.search.bean.SearchRefreshEvent;
import com.quavatro.cyvozo.business.user.search.track.SearchTracker;
import com.quavatro.cyvozo.business.user.search.entity.SearchRecordTitleModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.functions.Action1;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The holders are inner, non-static classes so that they can read the adapter's source and
 * listener fields.
 */
public class SearchResultAdapter extends InkeBaseRecyclerAdapter {
    /**
     * Only RecommendUserViewHolder calls this listener, and only when source equals
     * "dynamic_at_friend". It is assigned through setOnItemClickListener.
     */
    private OnUserClickListener listener;
    /**
     * Fixed at construction and compared against "dynamic_at_friend" in
     * RecommendUserViewHolder.onClick.
     */
    private String source;


    public SearchResultAdapter(Context context, String source) {
        super(context);
        this.source = source;
    }


    @Override
    public BaseRecyclerHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        BaseRecyclerHolder holder = null;
        View view = null;
        // The handled view types are 0, 1, 3, 4, 5, 6 and 7, each with its own layout. Any other
        // value, 2 included, leaves holder null, and that null is what this method returns.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.search_bigimage_item, viewGroup, false);
                holder = new StarViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.search_recordtitle_item, viewGroup, false);
                holder = new RecordTitleViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.search_user_item_newhead, viewGroup, false);
                holder = new RecommendUserViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.search_all_item, viewGroup, false);
                holder = new SearchAllViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.search_follow_item, viewGroup, false);
                holder = new SearchFollowViewHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.search_room_item, viewGroup, false);
                holder = new SearchRoomViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.search_emp_item, viewGroup, false);
                holder = new SearchEmptyViewHolder(view);
                break;

        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Routed through attachHolder so the base adapter still gets the attach event before the
        // row-specific animation step.
        attachHolder((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseRecyclerHolder) holder);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Routed through releaseHolder, which runs the base recycle logic before freeing the
        // head-frame animation.
        releaseHolder((BaseRecyclerHolder) holder);
    }

    /**
     * Calls super.onViewRecycled first, then releases the SVGA head frame of a recommend-user row.
     * Other holder types only get the base behaviour.
     */
    public void releaseHolder(BaseRecyclerHolder<RecycleViewItem> holder) {
        super.onViewRecycled(holder);
        if (holder instanceof RecommendUserViewHolder) {
            ((RecommendUserViewHolder) holder).stopHeadFrame();
        }
    }

    /**
     * Base attach first, then the head frame of a recommend-user row starts playing once the row
     * is on screen.
     */
    public void attachHolder(BaseRecyclerHolder<RecycleViewItem> holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof RecommendUserViewHolder) {
            ((RecommendUserViewHolder) holder).startHeadFrame();
        }
    }

    /**
     * Base detach first, then the head frame is paused rather than released, so it can resume if
     * the row reattaches without being recycled.
     */
    public void detachHolder(BaseRecyclerHolder<RecycleViewItem> holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof RecommendUserViewHolder) {
            ((RecommendUserViewHolder) holder).pauseHeadFrame();
        }
    }

    /*--------------------------------------------------------------------------------
     * 以下是各种item 的viewholder
     */

    public class StarViewHolder extends BaseRecyclerHolder implements View.OnClickListener {
        /**
         * Star row: a large background image with live status, name, verification text, gender and
         * level icons and a follow button. Only the mask and the follow button react to clicks.
         */
        private SimpleDraweeView background;
        private View mask;
        private WaveImageView waveView;
        private TextView livingStat;
        private TextView nameView;
        private TextView descView;
        private ImageView sexIcon;
        private ImageView levelIcon;
        private Button followButton;

        /**
         * Last bound model, read by onClick. It is null until the first successful bind. It is
         * also assigned when user_info turns out to be null, which makes onClick return early.
         */
        private StarModel star;

        public StarViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.id_background);
            mask = itemView.findViewById(R.id.id_mask);
            waveView = itemView.findViewById(R.id.waveimageview);
            livingStat = itemView.findViewById(R.id.id_living_stat);
            nameView = itemView.findViewById(R.id.id_name);
            descView = itemView.findViewById(R.id.id_description);
            sexIcon = itemView.findViewById(R.id.id_sex_icon);
            levelIcon = itemView.findViewById(R.id.id_level_icon);
            followButton = itemView.findViewById(R.id.id_follow_btn);

            mask.setOnClickListener(this);
            followButton.setOnClickListener(this);
        }

        @Override
        public void onGetData(Object object, int position) {
            // A wrong type or null leaves the previous star and views untouched.
            if (object == null || !(object instanceof StarModel)) return;
            star = (StarModel) object;
            if (star.user_info == null) return;
            // An empty live_id means the user is not live. The label then points to the user's
            // home and the wave animation is hidden. Otherwise it shows the on-live text with the
            // wave.
            if (StringUtils.isEmpty(star.user_info.live_id)) {
                livingStat.setText(ResourceUtils.getString(R.string.live_end_go_user_home));
                waveView.setVisibility(View.GONE);
            } else {
                livingStat.setText(ResourceUtils.getString(R.string.userhome_onlive));
                waveView.setVisibility(View.VISIBLE);
            }

            // The background is loaded before the user null check, so it still appears when user
            // is null, while name, icons and follow text keep their previous values.
            ImageLoader.loadImage(background, star.background_image, ImageRequest.CacheChoice.DEFAULT);
            if (star.user_info.user == null) return;
            nameView.setText(star.user_info.user.nick);
            descView.setText(ResourceUtils.formatString(R.string.userhome_verified_reason, star.user_info.user.verified_reason));
            ClipboardUtil.setGenderIcon(sexIcon, star.user_info.user.gender);
            ClipboardUtil.setLevelIcon(levelIcon,
                    star.user_info.user.level, star.user_info.user.gender);
            // The follow flag is recomputed from the relation string on every bind, overwriting
            // whatever the model held. onClick then toggles this same flag.
            star.user_info.user.isFollowing = ClipboardUtil.isFollowing(star.user_info.relation);

            if (star.user_info.user.isFollowing) {
                followButton.setText(ResourceUtils.getString(R.string.userhome_already_followed));
            } else {
                followButton.setText(ResourceUtils.getString(R.string.hall_follow));
            }


        }

        @Override
        public void onClick(View v) {
            if (star == null || star.user_info == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.id_mask:
                    UserModel userModel = star.user_info.user;
                    // Uses the same live_id rule as the bind. When not live it opens the profile
                    // and tracks it. When live it opens the room, and that path is not tracked.
                    if (StringUtils.isEmpty(star.user_info.live_id)) {
                        DMGT.gotoUserProfileWithFrom(getContext(), star.uid, "srh_result");
                        SearchTracker.trackUserProfile(star.uid);
                    } else {
                        DMGT.gotoRoom(getContext(), star.user_info.live_id, FromRegistry.INSTANCE.getSearchRoom());
                    }
                    break;
                case R.id.id_follow_btn:

                    // checkLogin returns false when the user is not logged in, and nothing else
                    // happens.
                    if (!UserManager.getInstance().checkLogin(getContext())) {
                        return;
                    }
                    final RecommendUserModel recommendUserModel = star.user_info;
                    if (recommendUserModel.user == null)
                        return;

                    // The current flag picks the action. The tracker gets "2" for an unfollow and
                    // "1" for a follow.
                    if (recommendUserModel.user.isFollowing) {
                        LegacyTrackers.sendFollowAction(recommendUserModel.user.id, "", "2", "", " ", " ", " ");
                        UserInfoCtrl.getImpl().unfollowUser(recommendUserModel.user);
                    } else {
                        LegacyTrackers.sendFollowAction(recommendUserModel.user.id, "", "1", "", " ", " ", " ");
                        UserInfoCtrl.followUser(recommendUserModel.user);
                    }
                    // The flag is flipped locally as soon as the request is issued, not when the
                    // server answers.
                    recommendUserModel.user.isFollowing = !recommendUserModel.user.isFollowing;

                    // The new relation is written to both the user and its wrapper. The next bind
                    // reads star.user_info.relation, so the button text stays consistent with the
                    // toggle.
                    String relation1 = ClipboardUtil.updateRelation(recommendUserModel.user.relation,
                            recommendUserModel.user.isFollowing);
                    recommendUserModel.user.relation = relation1;
                    recommendUserModel.relation = relation1;
                    followButton.setText(ResourceUtils.getString(recommendUserModel.user.isFollowing ? R.string.userhome_already_followed : R.string.hall_follow));

                    break;
            }


        }
    }

    public class RecordTitleViewHolder extends BaseRecyclerHolder implements View.OnClickListener {
        /**
         * Section title row. moreView is its only click target and opens the related user's
         * profile.
         */
        private TextView titleView;
        private View moreView;
        private SearchRecordTitleModel recordTitle;

        public RecordTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id_rectitle);
            moreView = itemView.findViewById(R.id.id_containerbtn);
            moreView.setOnClickListener(this);
        }

        @Override
        public void onGetData(Object object, int position) {
            if (object == null || !(object instanceof SearchRecordTitleModel)) return;
            recordTitle = (SearchRecordTitleModel) object;
            // The more button shows only for a non-"other" title that has showMore set. For
            // example, isOther=false with showMore=true is visible, while isOther=true is always
            // hidden.
            moreView.setVisibility(!recordTitle.isOther && recordTitle.showMore ? View.VISIBLE : View.GONE);
            if (recordTitle.isOther) {
                titleView.setText(ResourceUtils.getString(R.string.room_live_relative_record));
            } else {
                titleView.setText(ResourceUtils.getString(R.string.room_live_excellent_record));
            }
        }

        @Override
        public void onClick(View v) {
            // Needs both the wrapper and its inner user. Otherwise the click is ignored.
            if (recordTitle == null || recordTitle.user == null || recordTitle.user.user == null) {
                return;
            }
            DMGT.gotoUserProfileWithFrom(getContext(), recordTitle.user.user.id, "srh_result");
        }
    }

    /**
     * User row with portrait, frame animation, nickname, gender, level and charm icons, a tip line
     * and a living icon. The whole item view and the living icon are click targets.
     */
    public class RecommendUserViewHolder extends BaseRecyclerHolder
            implements View.OnClickListener {
        private RecommendUserModel recommendUser;
        private ImageView genderIcon;
        private ImageView levelIcon;
        private ImageView charmIcon;
        private UserHeadView headView;
        private TextView nameView;
        private Button followButton;
        private TextView tipView;

        private SimpleDraweeView livingIcon;
        /**
         * First entry of the latest channel-play response. It is reset to null on every bind so
         * that a previous user's room is not opened.
         */
        private ChannelLiveModel livePlay = null;
        /**
         * Subscription of the pending channel-play request. It is unsubscribed on each rebind
         * before a new one may be started.
         */
        private Subscription channelRequest;

        public RecommendUserViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            headView = view.findViewById(R.id.user_portrait);
            followButton = view.findViewById(R.id.img_follow);
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);
            ImageLoader.loadAnimatedImage(livingIcon, "", ImageRequest.CacheChoice.DEFAULT);
            genderIcon = view.findViewById(R.id.img_gender);
            levelIcon = view.findViewById(R.id.img_level);
            charmIcon = view.findViewById(R.id.img_charm_level);
            nameView = view.findViewById(R.id.tv_username);
            tipView = view.findViewById(R.id.txt_tip);
        }

        /**
         * Created once per holder and reused for every request. A failure or an empty live_list
         * hides the living icon, and a success keeps the first live and shows the icon.
         */
        private HttpCallback<HttpResponse<ChannelPlayModel>> channelCallback
                = new HttpCallback<HttpResponse<ChannelPlayModel>>() {
            @Override
            public void onSuccess(HttpResponse<ChannelPlayModel> response) {
                handleChannelPlay(response);
            }

            @Override
            public void onFail(int code, String msg) {
                livingIcon.setVisibility(View.GONE);
            }

            public void handleChannelPlay(HttpResponse<ChannelPlayModel> resq) {

                if (resq == null || resq.getData() == null || CollectionUtils.isEmpty(resq.getData().live_list)) {
                    livingIcon.setVisibility(View.GONE);
                    return;
                }
                livePlay = resq.getData().live_list.get(0);
                livingIcon.setVisibility(View.VISIBLE);
            }
        };

        @Override
        public void onGetData(Object item, int position) {

            // A wrong type or null returns before any state is reset, so livePlay and
            // channelRequest keep their values.
            if (item == null || !(item instanceof RecommendUserModel)) return;
            recommendUser = (RecommendUserModel) item;
            livePlay = null;
            // The previous request's subscription is cancelled before the new user's data is
            // bound.
            if (channelRequest != null) channelRequest.unsubscribe();

            if (recommendUser == null || recommendUser.user == null) return;

            // The living icon is visible exactly when live_id is non-empty. The channel-play
            // callback below may change it again later.
            livingIcon.setVisibility(StringUtils.isEmpty(
                    recommendUser.live_id) ? View.GONE : View.VISIBLE);

            if (!StringUtils.isEmpty(recommendUser.live_id) &&
                    "audiolive".equals(recommendUser.live_type)) {
                livingIcon.setVisibility(View.VISIBLE);
            }

            // A channel-play request is made only when rank_veri equals 92. Its result arrives
            // after the bind and can override the icon visibility set above.
            if (recommendUser.user.rank_veri == 92) {
                channelRequest = LiveNetManager.getChannelPlay(channelCallback, recommendUser.user.id)
                        .subscribe((new DefaultSubscriber<HttpResponse<ChannelPlayModel>>("SearchResultAdapter onGetData -> doRefreshChannelPlayRequest")));
            }

            setNickname(recommendUser.user.nick, recommendUser.user.id);
            ClipboardUtil.setGenderIcon(genderIcon, recommendUser.user.gender);
            ClipboardUtil.setLevelIcon(levelIcon, recommendUser.user.level, recommendUser.user.gender);
            ClipboardUtil.setCharmLevelIcon(charmIcon, recommendUser.user.charmLevel, recommendUser.user.gender);
            loadHeadFrame();
            // The follow button is hidden on every bind of this row.
            followButton.setVisibility(View.GONE);
            showGoodId(recommendUser.user);
        }

        /**
         * Falls back to the numeric id when good_id is empty or the literal text "null". For
         * example, good_id "null" with id 12345 shows "12345". In both cases the tip ends up
         * visible.
         */
        private void showGoodId(UserModel userModel) {
            if (userModel == null || TextUtils.isEmpty(userModel.good_id)
                    || "null".equals(userModel.good_id)) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText("" + userModel.id);
                return;
            }
            tipView.setText("" + userModel.good_id);
            tipView.setVisibility(View.VISIBLE);
        }


        /**
         * The nickname is formatted together with the user id and capped at 180dp, converted to
         * pixels for this context.
         */
        protected void setNickname(String nick, int userId) {
            nameView.setText(ClipboardUtil.formatNickname(nick, userId));

            nameView.setMaxWidth(DensityUtils.dp2px(getContext(), 180));
        }


        /**
         * Passes the portrait URL plus the static and dynamic frame URLs. startHeadFrame and
         * pauseHeadFrame then drive the dynamic frame's playback.
         */
        private void loadHeadFrame() {
            headView.setImageUrls(
                    recommendUser.user.getPortrait(),
                    recommendUser.user.head_frame_url,
                    recommendUser.user.head_frame_dy_url);
        }


        @Override
        public void onClick(View v) {
            // Fast repeated clicks on the same view are dropped before any branch runs.
            if (ClickUtils.isFastDoubleClick(v)) {
                return;
            }
            // In "dynamic_at_friend" mode, any click on this row, the living icon included, goes
            // to the listener when a user is bound, and no navigation happens.
            if ("dynamic_at_friend".equals(source)) {
                if (recommendUser != null && recommendUser.user != null) {
                    listener.onUserClick(recommendUser.user);
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.img_follow:
                    if (!UserManager.getInstance().checkLogin(getContext())) {
                        return;
                    }
                    if (recommendUser == null || recommendUser.user == null)
                        return;

                    if (recommendUser.user.isFollowing) {
                        LegacyTrackers.sendFollowAction(recommendUser.user.id, "", "2", "", " ", " ", " ");
                        UserInfoCtrl.getImpl().unfollowUser(recommendUser.user);

                    } else {
                        LegacyTrackers.sendFollowAction(recommendUser.user.id, "", "1", "", " ", " ", " ");
                        UserInfoCtrl.followUser(recommendUser.user);

                        // Only the follow path also sends this notify request, with the id as a
                        // string and blockCallback as the result handler.
                        UserNotifyModelImpl.notifyBlock(String.valueOf(recommendUser.user.id))
                                .subscribe(blockCallback);

                    }
                    // As in the star row, the flag and relation are updated locally right after
                    // the request. The button is refreshed from the new flag and relation.
                    recommendUser.user.isFollowing = !recommendUser.user.isFollowing;

                    String relation1 = ClipboardUtil.updateRelation(recommendUser.user.relation,
                            recommendUser.user.isFollowing);
                    recommendUser.user.relation = relation1;
                    recommendUser.relation = relation1;
                    ClipboardUtil.updateFollowButton(followButton,
                            recommendUser.user.isFollowing,
                            recommendUser.user.relation);

                    break;

                case R.id.living_icon:
                    // Prefers the room from the channel-play response. It falls back to live_id,
                    // and does nothing when both are missing.
                    if (livePlay != null) {
                        DMGT.gotoRoom(getContext(), livePlay.id, FromRegistry.INSTANCE.getSearchRoom());
                    } else if (!StringUtils.isEmpty(recommendUser.live_id)) {

                        if (recommendUser != null) {
                            UserModel userModel = recommendUser.user;
                        }

                        DMGT.gotoRoom(getContext(), recommendUser.live_id, FromRegistry.INSTANCE.getSearchRoom());
                    }
                    break;
                // Covers clicks on the item view itself. A SearchRefreshEvent is posted before the
                // profile opens, and the profile visit is tracked.
                default:
                    EventBus.getDefault().post(new SearchRefreshEvent());
                    DMGT.gotoUserProfileWithFrom(getContext(), recommendUser.user.id, "srh_result");
                    SearchTracker.trackUserProfile(recommendUser.user.id);
                    break;

            }
        }

        private final Action1<HttpResponse<BaseModel>>
                blockCallback = new Action1<HttpResponse<BaseModel>>() {

            @Override
            public void call(HttpResponse<BaseModel> t) {
                handleBlockResult(t);
            }

            public void handleBlockResult(final HttpResponse<BaseModel> resp) {
                // Returns early when the response is unsuccessful, has no data, or carries a
                // non-zero dm_error.
                if (!resp.isSuccess) {
                    return;
                }
                BaseModel result = resp.getData();
                if (result == null || result.dm_error != 0) {
                    return;
                }

            }
        };


        /**
         * Called from releaseHolder when the row is recycled. It frees the SVGA animation, not
         * just pausing it.
         */
        public void stopHeadFrame() {
            if (headView != null) {
                headView.releaseSvga();
            }
        }

        /**
         * Called from attachHolder. The null check covers a layout without the portrait view.
         */
        public void startHeadFrame() {
            if (headView != null) {
                headView.startSvga();
            }
        }

        /**
         * Called from detachHolder, so off-screen rows stop animating but keep their loaded frame.
         */
        public void pauseHeadFrame() {
            if (headView != null) {
                headView.pauseSvga();
            }
        }


    }

    /**
     * Receives the bound user when a row is clicked in "dynamic_at_friend" mode.
     */
    public interface OnUserClickListener {
        void onUserClick(UserModel userModel);
    }

    /**
     * Replaces any earlier listener. Rows bound afterwards read it at click time, since holders
     * access the field directly.
     */
    public void setOnItemClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Placeholder row for view type 3. Its layout is static and binding does nothing.
     */
    public class SearchEmptyViewHolder extends BaseRecyclerHolder {

        public SearchEmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onGetData(Object object, int position) {

        }
    }

    public class SearchRoomViewHolder extends BaseRecyclerHolder implements View.OnClickListener {
        /**
         * Room row. It reuses the user-row ids, but the bind leaves the living, gender and level
         * icons hidden.
         */
        private SimpleDraweeView portrait, livingIcon;
        private ImageView genderIcon;
        private ImageView levelIcon;
        private TextView nameView;
        private TextView tipView;
        /**
         * Last bound room, read by onClick. It stays null until the first valid bind, so clicks
         * are ignored until then.
         */
        SearchRoomModel room;

        public SearchRoomViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            portrait = itemView.findViewById(R.id.user_portrait);
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);
            genderIcon = itemView.findViewById(R.id.img_gender);
            levelIcon = itemView.findViewById(R.id.img_level);
            nameView = itemView.findViewById(R.id.tv_username);
            tipView = itemView.findViewById(R.id.txt_tip);
        }

        @Override
        public void onGetData(Object object, int position) {
            if (object == null || !(object instanceof SearchRoomModel)) return;
            room = (SearchRoomModel) object;
            if (room == null) return;
            UserModel userModel = room.creator;
            if (userModel == null) return;
            // Every view is hidden first, then only the portrait, name and tip are shown again. A
            // recycled holder therefore never keeps icons from an earlier use.
            portrait.setVisibility(View.GONE);
            livingIcon.setVisibility(View.GONE);
            genderIcon.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            loadPortrait(userModel);
            portrait.setVisibility(View.VISIBLE);
            nameView.setText(room.name);
            nameView.setMaxWidth(DensityUtils.dp2px(getContext(), 200));
            nameView.setSingleLine();
            nameView.setVisibility(View.VISIBLE);
            // The tip is the online label, the shortened online count, the id label and show_id.
            // For example, 123456 online users gives "12.3" after the online label.
            tipView.setText(ResourceUtils.getString(R.string.online_1) + formatCount((double) room.online_users) + "" + ResourceUtils.getString(R.string.id_1) + room.show_id);
            tipView.setVisibility(View.VISIBLE);
        }

        private void loadPortrait(UserModel userModel) {
            portrait.setImageURI(userModel.getPortrait());
        }

        @Override
        public void onClick(View v) {
            // A null room or a fast repeat click is ignored. Here the room opens first and the
            // refresh event is posted afterwards.
            if (room == null || ClickUtils.isFastDoubleClick(v)) {
                return;
            }
            DMGT.gotoRoom(getContext(), room.id, FromRegistry.INSTANCE.getSearchRoom());
            EventBus.getDefault().post(new SearchRefreshEvent());
        }

        // Shortens large counts by dividing them by 10^4 or 10^8
        private String formatCount(double num) {
            // Worked cases: 99999 gives "99999"; 123456 gives "12.3" because RoundingMode.DOWN
            // truncates 12.3456; 100000 gives "10.0"; 2500000 gives "250"; 150000000 gives "1.5";
            // 25000000000 gives "250". Any value of 99900000000 or more leaves the result empty.
            // No unit text is appended here.
            String c = "";
            if (num < 100000) {
                c = String.valueOf((int) num);
            } else if (num >= 100000 && num < 1000000) {
                DecimalFormat df = new DecimalFormat("###.0");
                df.setRoundingMode(RoundingMode.DOWN);
                c = df.format(num / 10000.0) + "";
            } else if (num >= 1000000 && num < 100000000) {
                c = (int) (num / 10000.0) + "";
            } else if (num >= 100000000 && num < 10000000000D) {
                DecimalFormat df = new DecimalFormat("###.0");
                df.setRoundingMode(RoundingMode.DOWN);
                c = df.format(num / 100000000.0) + "";
            } else if (num < 99900000000D) {
                c = (int) (num / 100000000.0) + "";
            }
            return c;
        }
    }

    /**
     * Row for view type 6. Clicking anywhere on it opens the follow screen for the bound keyword.
     */
    public class SearchAllViewHolder extends BaseRecyclerHolder implements View.OnClickListener {


        /**
         * Set only when a String is bound. It stays null otherwise, and onClick passes it on as
         * is.
         */
        private String keyword;

        public SearchAllViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onGetData(Object object, int position) {
            if (object == null || !(object instanceof String))
                return;
            keyword = object.toString();
        }

        @Override
        public void onClick(View v) {
            // Opens the follow screen with the keyword and the flag true.
            DMGT.gotoFollowActivity(getContext(), keyword, true);
        }
    }

    /**
     * Row for view type 5. Its content comes from the static layout, and binding does nothing.
     */
    public class SearchFollowViewHolder extends BaseRecyclerHolder {

        public SearchFollowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onGetData(Object object, int position) {
        }
    }

}
