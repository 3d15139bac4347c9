/*
 * Drives the top bar of a live room: room name, show ID, lock and favorite icons, an online count,
 * and the viewer's follow state toward the host. The count arrives two ways: setData stores the
 * room id and fires a live-users request whose total goes through setOnlineUsersNum, and while the
 * view is attached an OnlineUserNumStore observer feeds refreshOnlineUserNum. setCreator starts
 * the host lookup, and its relation callback and later FollowStateEvents from EventBus keep
 * hostFollowed and RoomManager's hasFollowedHost in step. Tapping the count opens a CrowdDialog,
 * but only once a count is showing and a room id is set.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.business.audio.club.AudioRoleHelper;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.onlineusernum.OnlineUserNumStore;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.view.CrowdDialog;
import com.quavatro.cyvozo.business.room.ui.model.OnlineUserNumData;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.base.ui.utils.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.event.FollowStateEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveOnlineUser;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RoomUsersView extends CustomBaseViewRelative implements View.OnClickListener {
    
    private TextView roomNameView;
    
    private TextView idText;
    
    private ImageView lockIcon;
    
    private ImageView moreButton;
    
    private ImageButton backButton;
    
    private ImageView favoriteIcon;
    
    private TextView onlineNumText;
    
    private RoomUsersModel roomUsersModel;
    
    /**
     * Handed to each CrowdDialog, and only when the live model has a creator.
     */
    private Set<String> filterUserIds = new HashSet();
    
    /**
     * Id of the last host given to loadHostInfo, 0 before that; onEventMainThread drops follow
     * events for any other user.
     */
    private int hostUserId = 0;
    
    /**
     * Passed unchanged into every CrowdDialog this view creates.
     */
    private boolean showCrowd = false;
    
    /**
     * Reset to false at each host load, then set by the relation callback or by FollowStateEvents;
     * isHostFollowed exposes it.
     */
    private boolean hostFollowed = false;
    
    private boolean autoRefresh = true;
    
    private LiveModel liveModel;
    
    private String roomId;
    
    private RoomUserInfoBaseDialog.RoomUserInfoListener privateChatListener;
    
    /**
     * Shared model handed in through setRoomUsersModel; this view writes onlineNum from both count
     * paths and empties users in clearRoomUsers.
     */
    public static class RoomUsersModel {
        
        public int onlineNum = 0;
        
        List<UserModel> users = new ArrayList();
        
        public UserModel host;
        
    }
    
    /**
     * Receives the full host profile fetched by loadHostInfo and feeds it back with load false, so
     * a profile whose level is still 0 or less cannot trigger another fetch; failures leave the
     * host state from setCreator in place.
     */
    private final HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserResultModel> response) {
            handleUserResult(response);
        }
        
        @Override
        public void onFail(int err, String msg) {
        }
        
        public void handleUserResult(HttpResponse<UserResultModel> response) {
            if (response == null || response.getData() == null) return;
            UserResultModel result = response.getData();
            loadHostInfo(result.user, false);
        }
    };
    
    /**
     * Applies the viewer's relation to the host; a reply with a nonzero dm_error, or one arriving
     * after the referenced view is gone, changes nothing.
     */
    private class FollowRelationCallback implements UserService.RelationCallback {
        private SoftReference<RoomUsersView> viewRef;
        
        FollowRelationCallback(RoomUsersView view) {
            viewRef = new SoftReference(view);
        }
        
        @Override
        public void onRelationLoaded(UserRelationModel model) {
            if (model == null || model.dm_error != 0 || viewRef == null || viewRef.get() == null)
                return;
            RoomUsersView view = viewRef.get();
            // "null" and "befollow" both count as not following, "self" is skipped, and every
            // other value marks the host followed, both in the enclosing view's hostFollowed and
            // in RoomManager.
            if ("null".equals(model.relation) || "befollow".equals(model.relation)) {
                view.onNotFollowed();
            } else if (!"self".equals(model.relation)) {
                hostFollowed = true;
                RoomManager.ins().hasFollowedHost = true;
            }
        }
        
        @Override
        public void onRelationFailed(int err, String msg) {
        }
    }
    
    // Cancels the online-count subscription when run
    private Runnable unsubscribeTask = null;
    
    /**
     * Only the total of the live-users reply is used, and only when dm_error is 0 and a users list
     * is present; a total of 12345 reads "在线人数 1.2万".
     */
    private final HttpCallback<HttpResponse<LiveUsersResultModel>> liveUsersCallback = new HttpCallback<HttpResponse<LiveUsersResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<LiveUsersResultModel> response) {
            handleLiveUsers(response);
        }
        
        @Override
        public void onFail(int err, String msg) {
        }
        
        public void handleLiveUsers(HttpResponse<LiveUsersResultModel> response) {
            LiveUsersResultModel result = response.getData();
            if (result == null || result.dm_error != 0 || result.users == null) return;
            setOnlineUsersNum(result.total);
        }
    };
    
    public RoomUsersView(Context context) {
        super(context);
    }
    
    public RoomUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected int getLayoutId() {
        return com.quavatro.cyvozo.R.layout.room_users;
    }
    
    @Override
    public void initViews() {
        this.roomNameView = ((TextView) findViewById(R.id.tv_name));
        
        this.idText = ((TextView) findViewById(com.quavatro.cyvozo.R.id.tv_id));
        this.lockIcon = ((ImageView) findViewById(com.quavatro.cyvozo.R.id.iv_lock));
        
        this.moreButton = ((ImageView) findViewById(com.quavatro.cyvozo.R.id.img_more));
        
        this.backButton = ((ImageButton) findViewById(com.quavatro.cyvozo.R.id.btn_back));
        this.favoriteIcon = ((ImageView) findViewById(com.quavatro.cyvozo.R.id.img_favorite));
        
        bindClickListeners();
    }
    
    /**
     * Besides wiring both the count text and its icon to onClick, this assigns onlineNumText,
     * which setOnlineUsersNum, resetOnlineUsersNum and showCrowdDialog check for null before use.
     */
    private void bindClickListeners() {
        this.onlineNumText = ((TextView) findViewById(R.id.tv_num));
        this.onlineNumText.setOnClickListener(this);
        View onlineIcon = findViewById(com.quavatro.cyvozo.R.id.iv_num);
        onlineIcon.setOnClickListener(this);
    }
    
    public void setMoreClick(View.OnClickListener clickListener) {
        this.moreButton.setOnClickListener(clickListener);
    }
    
    public void setBackClick(View.OnClickListener clickListener) {
        this.backButton.setOnClickListener(clickListener);
    }
    
    public void setFavoriteClick(View.OnClickListener clickListener) {
        this.favoriteIcon.setOnClickListener(clickListener);
    }
    
    public void setCanShowUserInfo(boolean canShowUserInfo) {
    }
    
    public String getRoomId() {
        return roomId;
    }
    
    /**
     * The id is stored first because requestOnlineUsers returns early on an empty one, and
     * showCrowdDialog needs it later too.
     */
    public void setData(String liveId) {
        roomId = liveId;
        requestOnlineUsers();
    }
    
    public void setPrivateChatListener(RoomUserInfoBaseDialog.RoomUserInfoListener privateChatListener) {
        this.privateChatListener = privateChatListener;
    }
    
    public void setCreator(UserModel creator) {
        loadHostInfo(creator, true);
    }
    
    /**
     * Publishes the host to FollowStateEvent.currentUser and records its id. With load true and a
     * level of 0 or less, it also fetches the full profile, whose callback comes back here with
     * load false. hostFollowed is reset before every relation request, so isHostFollowed reads
     * false until the relation arrives; when a fetch happens, the relation is requested once per
     * call, twice in all.
     */
    private void loadHostInfo(UserModel hostUser, boolean load) {
        if (hostUser == null) return;
        FollowStateEvent.currentUser = hostUser;
        hostUserId = hostUser.id;
        // Fetch full user info only when the creator model lacks it
        if ((hostUser.level <= 0) && (load)) {
            UserInfoCtrl.getImpl().getUserInfo(userInfoCallback, hostUser.id).subscribe();
        }
        hostFollowed = false;
        UserInfoCtrl.getImpl()
                    .getUserRelation(new FollowRelationCallback(this), hostUser.id);
    }
    
    /**
     * Returns early when the formatted text matches what is shown, which also skips updating
     * roomUsersModel: 12345 and 12399 both format as 1.2万, so the model keeps the older number.
     * The text always carries the prefix, so it is never empty here and the view ends up visible.
     */
    protected void setOnlineUsersNum(int num) {
        if (onlineNumText == null) return;
        String formatOnlineCount = formatOnlineCount(num);
        if (formatOnlineCount.equals(onlineNumText.getText()
                                                  .toString())) return;
        // Only the capped value, reached at 100,000,000 or more, drops to 9 sp; every other count
        // uses 11 sp.
        if (formatOnlineCount.equals("在线人数 9999万"))
            onlineNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
        else onlineNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        
        onlineNumText.setText(formatOnlineCount);
        onlineNumText.setVisibility(TextUtils.isEmpty(formatOnlineCount) ? View.GONE : View.VISIBLE);
        if (roomUsersModel != null) roomUsersModel.onlineNum = num;
    }
    
    /**
     * Counts of 0 or less show 1; below 10,000 the number appears as is (8765); below 100,000 it
     * is divided by 10,000 with one decimal (12345 gives 1.2万, and Locale.US keeps the dot); below
     * 100,000,000 it is rounded to whole ten-thousands (123456 gives 12万); anything larger is
     * capped at 9999万.
     */
    private String formatOnlineCount(int num) {
        String state = "1";
        if (num <= 0) state = "1";
        else if (num < 10000) state = String.valueOf(num);
        else if (num < 100000) state = String.format(Locale.US,
                                                     "%.1f万",
                                                     Float.valueOf(num * 1.0F / 10000.0F));
        else if (num < 100000000) state = Math.round(num * 1.0F / 10000.0F) + "万";
        else state = "9999万";
        return "在线人数 " + state;
    }
    
    /**
     * Clearing the text also makes showCrowdDialog do nothing until a count is set again.
     */
    public void resetOnlineUsersNum() {
        if (onlineNumText != null) {
            onlineNumText.setText("");
            onlineNumText.setVisibility(View.GONE);
        }
    }
    
    private void onNotFollowed() {
    }
    
    /**
     * Runs on each OnlineUserNumStore change while attached. A stored count above 0 shows one
     * less, so 5 shows as 4, and 1 becomes 0, which formatOnlineCount still renders as 1. Unlike
     * setOnlineUsersNum, this writes the model and the current live's online_users even when the
     * text did not change.
     */
    private void refreshOnlineUserNum() {
        OnlineUserNumData onlineUserNum = OnlineUserNumStore.getInstance()
                                                            .getCurrent();
        if (onlineUserNum == null) return;
        
        // Displayed count is one less than the stored count
        int online = onlineUserNum.count;
        if (online > 0) online--;
        setOnlineUsersNum(online);
        
        if (roomUsersModel != null) roomUsersModel.onlineNum = online;
        
        if (RoomManager.ins().currentLive != null)
            RoomManager.ins().currentLive.online_users = online;
    }
    
    @Override
    public void onClick(View v) {
        // Returns early on taps that ClickUtils judges too fast, before any dialog is built.
        if (ClickUtils.isFastDoubleClick(v)) return;
        int vId = v.getId();
        if ((vId == com.quavatro.cyvozo.R.id.iv_num) || (vId == R.id.tv_num)) showCrowdDialog();
    }
    
    /**
     * Needs a visible count and a room id. Creator location and the filter ids are passed only
     * when the live model has a creator, and the tracking event gets live_uid under the same
     * condition; the event is sent after the dialog is shown.
     */
    private void showCrowdDialog() {
        if (onlineNumText == null) return;
        if (TextUtils.isEmpty(onlineNumText.getText()
                                           .toString())) return;
        if (TextUtils.isEmpty(roomId)) return;
        CrowdDialog crowdDialog = new CrowdDialog(getContext(), roomId, showCrowd);
        if ((liveModel != null) && (liveModel.creator != null)) {
            crowdDialog.setCreatorLocation(liveModel.creator.location);
            crowdDialog.setFilterUserIds(filterUserIds);
        }
        crowdDialog.setPrivateChatListener(privateChatListener);
        DialogShower.show(crowdDialog);
        
        TrackLiveOnlineUser trackLiveOnlineUser = new TrackLiveOnlineUser();
        trackLiveOnlineUser.live_id = roomId;
        if ((liveModel != null) && (liveModel.creator != null))
            trackLiveOnlineUser.live_uid = String.valueOf(liveModel.creator.id);
        Trackers.getInstance()
                .sendTrackData(trackLiveOnlineUser);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so event and count updates reach this view only while
        // it is in a window.
        register();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        unregister();
        super.onDetachedFromWindow();
    }
    
    /**
     * The isRegistered check keeps the EventBus registration single, but each call adds a store
     * observer and replaces unsubscribeTask; pair every call with unregister.
     */
    public void register() {
        if (!EventBus.getDefault()
                     .isRegistered(this)) EventBus.getDefault()
                                       .register(this);
        unsubscribeTask = OnlineUserNumStore.getInstance()
                                            .observe(() -> refreshOnlineUserNum());
    }
    
    /**
     * Runs the unsubscribe task once and clears it, so repeat calls leave the store alone.
     */
    public void unregister() {
        if (EventBus.getDefault()
                     .isRegistered(this)) EventBus.getDefault()
                                       .unregister(this);
        if (unsubscribeTask != null) {
            unsubscribeTask.run();
            unsubscribeTask = null;
        }
    }
    
    public void onUsersChanged() {
    }
    
    public void setRoomUsersModel(RoomUsersModel roomUsersModel) {
        this.roomUsersModel = roomUsersModel;
    }
    
    public void clearRoomUsers() {
        if ((roomUsersModel != null) && (roomUsersModel.users != null))
            roomUsersModel.users.clear();
    }
    
    /**
     * Needs a non-null model and the views found in initViews. The lock shows only for locked
     * rooms, and the favorite icon picks its checked or plain image from isFavorite unless
     * AudioRoleHelper hides it.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        setRoomName(liveModel);
        idText.setText("ID:" + liveModel.show_id);
        
        if (liveModel.isLock) lockIcon.setVisibility(View.VISIBLE);
        else lockIcon.setVisibility(View.GONE);
        if (AudioRoleHelper.isFavoriteHidden()) {
            // Uses INVISIBLE rather than GONE, so the hidden favorite still holds its space in
            // the layout.
            favoriteIcon.setVisibility(View.INVISIBLE);
        } else {
            favoriteIcon.setVisibility(View.VISIBLE);
            if (liveModel.isFavorite) favoriteIcon.setImageResource(com.quavatro.cyvozo.R.drawable.room_users_favorite_checked);
            else favoriteIcon.setImageResource(com.quavatro.cyvozo.R.drawable.room_users_favorite);
        }
    }
    
    public void setRoomName(LiveModel liveModel) {
        this.liveModel = liveModel;
        // The name passes through ClipboardUtil.ellipsize with the title's paint, a count of 1 and
        // a width of 165 dp converted to pixels before it is displayed.
        CharSequence builder = ClipboardUtil.ellipsize(liveModel.name, roomNameView.getPaint(), 1, DensityUtils.dip2px(getContext(), 165.0F));
        
        roomNameView.setText(builder.toString());
    }
    
    /**
     * EventBus delivers this on the main thread because of its method name. Only events for the
     * current host count; onFollowChanged fires on follow only, while hostFollowed and
     * RoomManager.hasFollowedHost track both follow and unfollow.
     */
    public void onEventMainThread(FollowStateEvent event) {
        if (event == null) return;
        UserModel user = event.getUser();
        if (user == null) return;
        if (user.id != hostUserId) return;
        
        hostFollowed = event.isFollowed();
        if (event.isFollowed()) onFollowChanged();
        RoomManager.ins().hasFollowedHost = event.isFollowed();
    }
    
    public void onFollowChanged() {
    }
    
    public boolean isHostFollowed() {
        return hostFollowed;
    }
    
    /**
     * Fires one live-users request for the stored room; the reply only updates the count, through
     * liveUsersCallback.
     */
    private void requestOnlineUsers() {
        if (TextUtils.isEmpty(roomId)) return;
        LiveNetManager.getLiveUsersAsync(liveUsersCallback, roomId, 0, 3, true)
                      .subscribe();
    }
    
}
