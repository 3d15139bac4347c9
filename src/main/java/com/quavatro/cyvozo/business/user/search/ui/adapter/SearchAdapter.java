/*
 * Feeds the search page's RecyclerView by mapping item types to holders: type 2 is a title string,
 * type 5 is a cloud of history tags, and types 3 and 4 are user rows sharing one layout, with type
 * 4 also sending follow tracking. The adapter remembers the latest history holder, so
 * resetHistoryState can leave delete-edit mode from outside. User rows toggle follow state in
 * place and open a room or a profile when tapped. History tags post a SearchKeyword on EventBus
 * and save the tapped keyword again. The clear button works in two taps: the first enters edit
 * mode, the second deletes all history and removes the header item at position 0.
 */
package com.quavatro.cyvozo.business.user.search.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.user.search.bean.SearchKeyword;
import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.user.search.model.manager.SearchHistoryManager;
import com.quavatro.cyvozo.business.user.search.ui.view.FlowLayout;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.helper.LengthInputFilter;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchHis;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends InkeBaseRecyclerAdapter {

    ArrayList<LiveModel> liveModels = new ArrayList<>();

    /**
     * 清除历史记录状态的方法
     */
    public void resetHistoryState() {
        // historyHolder is set only when a type 5 holder is created and is cleared when the
        // history header is removed, so this can be a no-op.
        if (historyHolder != null) {
            historyHolder.setEditing(false);
        }
    }

    private HistoryHolder historyHolder;
    private OnItemLongClickListener longClickListener;

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewGroup parent, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public SearchAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Holders are built from the view type alone; types 3 and 4 inflate the same user layout and
     * differ only in the type stored in the holder.
     */
    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup parent, int type) {
        BaseRecyclerHolder holder = null;
        View layout;
        switch (type) {
            // 用户标题类型
            case 2:
                layout = inflater.inflate(R.layout.search_user_title_item, parent, false);
                holder = new TitleHolder(layout);
                break;
            // 搜索记录类型
            case 5:
                layout = inflater.inflate(R.layout.search_history_item, parent, false);
                holder = new HistoryHolder(layout);
                // Only the most recently created history holder is kept, so resetHistoryState
                // affects just that one.
                historyHolder = (HistoryHolder) holder;
                break;
            case 3:
                layout = inflater.inflate(R.layout.search_user_item, parent, false);
                holder = new UserHolder(layout, 3);
                break;

            case 4:
                layout = inflater.inflate(R.layout.search_user_item, parent, false);
                holder = new UserHolder(layout, 4);
                break;
        }
        // Add long press listener to ViewHolder items
        if (holder != null && holder.itemView != null) {
            // Long presses are wired only for types 0 and 6. The listener reads getAdapterPosition
            // at press time, so the reported position follows later insertions and removals.
            if (type == 0 || type == 6) {
                // Store the holder reference in a final variable for use in the listener
                final BaseRecyclerHolder clickHolder = holder;
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null) {
                            return longClickListener.onItemLongClick((ViewGroup) clickHolder.itemView, clickHolder.getAdapterPosition());
                        }
                        return false;
                    }
                });
            }
        }
        return holder;
    }

    /**
     * 用户类Holder
     */
    public class UserHolder extends BaseRecyclerHolder implements View.OnClickListener {
        /**
         * The model bound last; onClick reads and changes it, so a click always acts on the row's
         * current data.
         */
        private RecommendUserModel recommendUser;
        private int type;

        private SimpleDraweeView portrait;
        private Button followButton;
        private TextView nickView;
        private ImageView genderIcon;
        private ImageView levelIcon;
        private ImageView charmLevelIcon;
        private TextView reasonView;
        private SimpleDraweeView livingIcon;

        /**
         * The whole row, the follow button and the live icon all share this holder as their click
         * listener, and onClick tells them apart by view id.
         */
        public UserHolder(View v, int type) {
            super(v);
            this.type = type;
            v.setOnClickListener(this);
            portrait = v.findViewById(R.id.user_portrait);
            followButton = v.findViewById(R.id.img_follow);
            followButton.setOnClickListener(this);
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);
            ImageLoader.loadAnimatedImage(livingIcon, "", ImageRequest.CacheChoice.DEFAULT);
            genderIcon = v.findViewById(R.id.img_gender);
            levelIcon = v.findViewById(R.id.img_level);
            charmLevelIcon = v.findViewById(R.id.img_charm_level);
            nickView = v.findViewById(com.galleza.ssvoice.R.id.tv_nick);
            reasonView = v.findViewById(R.id.txt_tip);
        }

        @Override
        public void bindData(Object item, int position) {
            // Both level icons are hidden first because holders are recycled; they are shown again
            // only for levels above zero, and the early returns below leave them hidden.
            levelIcon.setVisibility(View.GONE);
            charmLevelIcon.setVisibility(View.GONE);
            // A non-model item or a model without a user returns early, which leaves the texts and
            // images from the previous binding in place.
            if (item == null || !(item instanceof RecommendUserModel)) {
                return;
            }
            recommendUser = (RecommendUserModel) item;
            if (recommendUser.user == null) {
                return;
            }

            // The live icon is visible exactly when the user has a non-empty live_id.
            livingIcon.setVisibility(StringUtils.isEmpty(recommendUser.live_id) ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(recommendUser.live_id) && "audiolive".equals(recommendUser.live_type)) {
                livingIcon.setVisibility(View.VISIBLE);
            }
            // 设置昵称
            setNickName(recommendUser.user.nick, recommendUser.user.id);
            bindReason();

            // 设置性别图标
            ClipboardUtil.setGenderIcon(genderIcon, recommendUser.user.gender);
            if (recommendUser.user.level > 0) {
                levelIcon.setVisibility(View.VISIBLE);
                ClipboardUtil.setLevelIcon(levelIcon, recommendUser.user.level, recommendUser.user.gender);
            }
            if (recommendUser.user.charmLevel > 0) {
                charmLevelIcon.setVisibility(View.VISIBLE);
                ClipboardUtil.setCharmLevelIcon(charmLevelIcon, recommendUser.user.charmLevel, recommendUser.user.gender);
            }
            loadPortrait(recommendUser.user.getPortrait());


            bindFollowState();
        }

        protected void setNickName(String nickName, int userId) {
            nickView.setText(ClipboardUtil.formatNick(nickName, userId));
        }

        private void bindReason(){
            String text = recommendUser.reason;
            // Long reasons are cut to 14 characters plus "......": a 20-character reason shows its
            // first 14, a 15-character one also shows 14 plus the dots, and a 14-character one is
            // shown unchanged.
            if (text.length() >= 15){
                text = recommendUser.reason.substring(0,14) + "......";
            }
            reasonView.setText(text);
        }

        private void loadPortrait(String url) {
            // A 100x100 thumbnail URL is requested and loaded through the small image cache.
            String thumbUrl = ImageUrlBuilder.getThumbnailUrl(url, 100, 100);
            ImageLoader.loadImage(portrait, thumbUrl, ImageRequest.CacheChoice.SMALL);
        }

        private void bindFollowState() {
            // The user's flag is recomputed from the model-level relation, so whatever the user
            // object held before is replaced on every bind.
            recommendUser.user.isFollowing = ClipboardUtil.isFollowing(recommendUser.relation);
            ClipboardUtil.setFollowButton(followButton, recommendUser.user.isFollowing, recommendUser.user.relation);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_follow:
                    // Without a login nothing changes; checkLogin is given the context and decides
                    // what the user sees.
                    if (!UserManager.getInstance().checkLogin(getContext())) {
                        return;//未登录
                    }
                    // The tracking op is taken before the toggle: "2" when the tap unfollows and
                    // "1" when it follows.
                    String op = recommendUser.user.isFollowing ? "2" : "1";
                    if (recommendUser.user.isFollowing) {
                        UserInfoCtrl.getImpl().unfollowUser(recommendUser.user);// 取消跟随
                    } else {
                        UserInfoCtrl.followUser(recommendUser.user);// 跟随
                    }
                    // The local state flips right after the call, without reading any result from
                    // it, so the button updates at once.
                    recommendUser.user.isFollowing = !recommendUser.user.isFollowing;
                    recommendUser.user.relation = ClipboardUtil.updateRelation(recommendUser.user.relation, recommendUser.user.isFollowing);
                    // Copying the new relation back to the model keeps the next bindFollowState,
                    // which reads recommendUser.relation, consistent with this toggle.
                    recommendUser.relation = recommendUser.user.relation;
                    ClipboardUtil.setFollowButton(followButton, recommendUser.user.isFollowing, recommendUser.user.relation);
                    // Only rows created as type 4 send the follow tracking event.
                    if (this.type == 4) {
                        LegacyTrackers.sendFollowAction(recommendUser.user.id, "", op, null, null, null, null);
                    }
                    break;

                case R.id.living_icon:
                    // Without a live_id the tap is ignored; otherwise the room opens with the
                    // search-room source.
                    if (StringUtils.isEmpty(recommendUser.live_id)) {
                        return;
                    }
                    DMGT.gotoRoom(getContext(), recommendUser.live_id, FromRegistry.INSTANCE.getSearchRoom());
                    break;
                default:
                    // Any other clicked view, in practice the row itself, opens the user's profile
                    // with the "srh_result" source.
                    DMGT.gotoUserProfileWithFrom(getContext(), recommendUser.user.id, "srh_result");
                    break;

            }
        }
    }

    public class TitleHolder extends BaseRecyclerHolder {

        private TextView titleView;

        public TitleHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_title);
        }

        @Override
        public void bindData(Object item, int position) {
            // A null, non-String or empty title leaves the text of the previous binding in place.
            if (item != null && item instanceof String) {
                String title = (String) item;
                if (StringUtils.isEmpty(title)) return;
                titleView.setText(title);
            }
        }
    }

    /**
     * 历史条目Holder
     */
    public class HistoryHolder extends BaseRecyclerHolder implements View.OnClickListener {
        private FlowLayout flowLayout;
        /**
         * 删除/清空按钮
         */
        private LinearLayout clearContainer;
        /**
         * 标记最大宽度
         */
        private int maxTagWidth = 0;
        private List<SearchHistoryModel> historyList;
        private Drawable deleteIcon;
        private Drawable confirmDeleteIcon;
        private TextView  deleteText;
        private Boolean editing = false; // 默认为false，表示未处于编辑状态
        private final int grayColor = 0xFF999999;
        private final int redColor = 0xFF2F6EFF;
        public HistoryHolder(View v) {
            super(v);
            int btnWidth = DensityUtils.dip2px(ResourceUtils.getAppContext(), 43);
            int flowPadding = DensityUtils.dip2px(ResourceUtils.getAppContext(), 12);
            int flowVerticalPadding = DensityUtils.dip2px(ResourceUtils.getAppContext(), 15);
            // The space left for tags is the screen width minus two 12 dp gaps minus the 43 dp
            // button; on a 360 dp screen that is 360 − 24 − 43 = 293 dp, converted to pixels.
            maxTagWidth = DensityUtils.getScreenWidth(ResourceUtils.getAppContext()) - 2 * flowPadding - btnWidth;
            clearContainer = (LinearLayout) findView(R.id.container_button_clear);
            clearContainer.setOnClickListener(this);
            flowLayout = v.findViewById(R.id.flowlayout);
            flowLayout.setHorizontalSpacing(flowPadding);
            flowLayout.setVerticalSpacing(flowVerticalPadding);
            // When the tags need more than 10 lines, the listener trims historyList from the tail
            // down to outLength entries. For example, 25 entries with outLength 20 remove index 20
            // five times. historyList is the list object passed to bindData, so the trim changes
            // that list directly.
            flowLayout.setMaxLines(10, new FlowLayout.OnOverflowListener() {
                @Override
                public void onOverflow(int outLength) {
                    if (historyList == null) {
                        return;
                    }
                    while (historyList.size() > outLength) {
                        historyList.remove(outLength);
                    }
                }
            });
            deleteText = v.findViewById(R.id.text_view_delete);
            deleteIcon = getContext().getResources().getDrawable(R.drawable.search_page_delete_icon);
            confirmDeleteIcon = getContext().getResources().getDrawable(R.drawable.search_page_delete_icon_affirm);
        }

        @Override
        public void bindData(Object item, int position) {
            try {
                // Tags from the previous binding are removed first because the holder is recycled;
                // a failure is only logged.
                flowLayout.removeAllViews();
            } catch (Exception e) {
                AppLogger.error(e.getMessage());
            }

            if (item == null) {
                return;
            }
            // The item is used as the holder's list without a copy, so cleaning and trimming it
            // change the caller's list.
            historyList = (List<SearchHistoryModel>) item;
            // A null or empty list leaves the cleared flow layout empty.
            if (historyList.size() < 1)
                return;
            // Nulls are removed before tags are built, so tag indexes match positions in the
            // cleaned list that onClick reads.
            removeNullItems(historyList);
            addHistoryTags();
        }

        /**
         * remove null item in the list
         *
         * @param list list of SearchHistoryModel
         */
        private void removeNullItems(List<SearchHistoryModel> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            int count = 0;
            // The counter advances only when an item is kept, because remove shifts later items
            // down. For [a, null, null, b], index 1 is removed twice, then b is checked.
            while (count < list.size()) {
                if (list.get(count) == null) {
                    list.remove(count);
                } else {
                    count++;
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.container_button_clear) {
                // First tap on the clear button enters editing; the second deletes all history and
                // leaves editing.
                if (editing) {
                    removeHistoryHeader();
                    setEditing(false);

                } else {
                    setEditing(true);
                }
            } else {
                TrackSearchHis trackSearchHis = new TrackSearchHis();
                Trackers.getInstance().sendTrackData(trackSearchHis);
                // Any other clicked view is a tag, whose tag holds its Integer index into
                // historyList, set in createTagView.
                int index = (int) v.getTag();
                SearchHistoryModel model = historyList.get(index);
                if (model != null) {
                    EventBus.getDefault().post(new SearchKeyword(model.title));
                }
                reportHistoryItem(index);
            }
        }

        private void reportHistoryItem(int index) {
            // The tapped keyword is saved again through SearchHistoryManager, except when it is
            // the first tag or the flow holds one tag or fewer.
            if (index == 0 || flowLayout.getChildCount() <= 1) {
                return;

            }
            SearchHistoryModel historyModel = historyList.get(index);
            SearchHistoryManager.getInstance().saveSearchHistory(historyModel.title);
        }

        /**
         * 删除搜索历史header
         */
        private void removeHistoryHeader() {
            // Acts only when the first list item is the type 5 history header. It then deletes the
            // stored history, removes that item with an animated notify, and drops the adapter's
            // reference, so resetHistoryState stops touching this holder.
            if (SearchAdapter.this.getDataList() != null
                    && SearchAdapter.this.getDataList().size() > 0
                    && ((RecycleViewItem) SearchAdapter.this.getDataList().get(0)).getType() == 5) {
                SearchHistoryManager.getInstance().deleteSearchHistory();
                SearchAdapter.this.getDataList().remove(0);
                SearchAdapter.this.notifyItemRemoved(0);
                SearchAdapter.this.historyHolder = null;
            }
        }

        /**
         * Tags are added in list order; null or empty titles show as empty tags, and other titles
         * are trimmed.
         */
        public void addHistoryTags() {
            SearchHistoryModel model;
            int size = historyList.size();
            for (int i = 0; i < size; i++) {
                model = historyList.get(i);
                TextView tag = createTagView(i);
                tag.setText(TextUtils.isEmpty(model.title) ?
                        "" : model.title.trim());
                flowLayout.addView(tag);
            }
        }

        private TextView createTagView(int index) {
            TextView tag = new TextView(getContext());
            tag.setBackgroundResource(R.drawable.shape_searchhistory_tag);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setSingleLine();
            tag.setEllipsize(TextUtils.TruncateAt.END);
            tag.setTextColor(redColor);
            tag.setGravity(Gravity.CENTER);
            // Each tag is one ellipsized line at 14 sp with LengthInputFilter(8), 30 dp tall with
            // 10 dp horizontal padding. Its index is stored as the view tag, and this holder
            // handles its clicks.
            tag.setFilters(new InputFilter[]{new LengthInputFilter(8)});
            tag.setPadding(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 0), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dip2px(getContext(), 30));
            tag.setTag(index);
            tag.setLayoutParams(params);
            tag.setOnClickListener(this);
            return tag;
        }


        /**
         * Only the delete text colour changes here; the editing flag decides what the next tap on
         * the clear button does.
         */
        public void setEditing(boolean isEditing) {
            editing = isEditing;
            if (isEditing) {
                // 处于编辑状态时的样式设置
                deleteText.setTextColor(redColor);

            } else {
                // 处于非编辑状态时的样式设置
                deleteText.setTextColor(grayColor);

            }
        }

    }
}
