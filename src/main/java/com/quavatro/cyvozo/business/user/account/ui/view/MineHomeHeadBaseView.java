/*
 * Binds and fills the shared header of the user's own home page: avatar, nickname, id, tags, and
 * the following, fan, friend and visitor counts. initViews must run first, since every setter
 * writes to views it looks up. It registers this object as click listener for the avatar, the four
 * count containers and the privilege label, and subclasses supply onClick. setUser stores the user
 * and fills the basic fields, while refreshRelationNum and refreshVisitorNum fetch counts from the
 * network and push them into the setters. onRelationNumChanged, onShow, onHide and onRefreshData
 * are empty hooks for subclasses.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.business.user.account.entity.VisitorRecordModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.upload.PortraitUploader;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.math.BigDecimal;

public abstract class MineHomeHeadBaseView extends CustomBaseViewRelative
        implements View.OnClickListener {

    protected UserHeadView avatarView;

    protected TextView nameView;
    protected TextView userIdView;
    protected TextView followingNumView;
    protected TextView fansNumView;
    protected TextView friendNumView;
    protected TextView visitorNumView;

    protected View friendContainer;
    protected View followContainer;
    protected View fansContainer;
    protected View visitorContainer;
    private TextView privilegeView;//特权

    protected View mineRoomGroup;//我的房间
    protected View collectRoomGroup;//收藏房间

    protected LinearLayout tagContainer;

    protected UserModel user;
    private final String visitorTag = "newVisitor";
    protected TextView redDotVisitorView;

    /**
     * Created in initViews but not used here; MineHomeHeadView hands it to the portrait upload.
     */
    protected PortraitUploader roomListAdapter;

    public MineHomeHeadBaseView(Context context) {
        super(context);
    }

    public MineHomeHeadBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

        // One italic typeface from the app assets is shared by all four count labels.
        Typeface tf = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "Komet_Pro_Heavy_Italic.otf");
        avatarView = findViewById(R.id.user_avatar);
        nameView = findViewById(R.id.user_name);
        userIdView = findViewById(R.id.user_id);
        followingNumView = findViewById(R.id.follow_num);
        followingNumView.setTypeface(tf);
        fansNumView = findViewById(com.quavatro.cyvozo.R.id.fans_num);
        fansNumView.setTypeface(tf);

        tagContainer = findViewById(com.quavatro.cyvozo.R.id.tag_container);

        friendNumView = findViewById(com.quavatro.cyvozo.R.id.friend_num);
        friendNumView.setTypeface(tf);
        visitorNumView = findViewById(com.quavatro.cyvozo.R.id.visitor_num);
        visitorNumView.setTypeface(tf);


        avatarView.setOnClickListener(this);
        // Tapping the id copies the numeric user id, not the good_id that setUserId may show;
        // nothing happens before a user is set.
        userIdView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    ClipboardUtil.copyToClipboard(getContext(), String.valueOf(user.id), true);
                }
            }
        });

        redDotVisitorView =findViewById(com.quavatro.cyvozo.R.id.tvRedDotVisitor);
        friendContainer = findViewById(com.quavatro.cyvozo.R.id.friend_container);
        friendContainer.setOnClickListener(this);
        followContainer = findViewById(com.quavatro.cyvozo.R.id.follow_container);
        followContainer.setOnClickListener(this);
        fansContainer = findViewById(com.quavatro.cyvozo.R.id.fans_container);
        fansContainer.setOnClickListener(this);
        mineRoomGroup = findViewById(com.quavatro.cyvozo.R.id.mine_room_group);
        collectRoomGroup = findViewById(com.quavatro.cyvozo.R.id.collect_room_group);

        visitorContainer = findViewById(com.quavatro.cyvozo.R.id.visitor_container);
        visitorContainer.setOnClickListener(this);

        this.privilegeView = findViewById(com.quavatro.cyvozo.R.id.tvPrivilege);
        this.privilegeView.setOnClickListener(this);

        roomListAdapter = new PortraitUploader(getContext(), false);
    }

    /**
     * Ignores null. An empty nickname leaves the previous name in place, because setNickName skips
     * empty text.
     */
    public void setPreData(UserModel user) {
        if (user == null) {
            return;
        }

        setPortrait(user.getPortrait(), user.head_frame_url, user.head_frame_dy_url); //用户头像
        setNickName(user.getNick());  // 用户昵称
        setUserId(user); // 用户ID
        //用户标签
        ClipboardUtil.showUserTags( user.getSelectedVerifyList(),tagContainer ,user.level, user.charmLevel, user.gender, 18);
    }

    /**
     * The field is overwritten even with null. A null user then makes id copying and subclass
     * actions that need a user do nothing, while the fields on screen keep their old values.
     */
    public void setUser(UserModel user, boolean login) {
        this.user = user;
        if (user == null) {
            return;
        }
        setPreData(user);
    }

    protected void setNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            nameView.setText(nickName);
        }
    }
    protected void setFriendsNum(int num) {
        friendNumView.setText(String.valueOf(num));
    }

    protected void setFollowingNum(int num) {
        followingNumView.setText(String.valueOf(num));
    }

    /**
     * Counts above 100000 are shown in units of 万 (ten thousand), rounded to one decimal place
     * through BigDecimal. For example, 150000 becomes 15.0万, while 100000 itself is shown as
     * 100000.
     */
    protected void setFansNum(int num) {
        if (num > 100000) {
            double i = new BigDecimal(num / (float) 10000).setScale(1, 4)
                    .doubleValue();
            fansNumView.setText(i + "万");
        } else {
            fansNumView.setText(String.valueOf(num));
        }
    }

    /**
     * Uses the same scaling as setFansNum, padded with one space on each side.
     */
    protected void setVisitorNum(int num) {
        if (num > 100000) {
            double i = new BigDecimal(num / (float) 10000).setScale(1, 4)
                    .doubleValue();
            visitorNumView.setText(" " + i + "万 ");
        } else {
            visitorNumView.setText(" " + String.valueOf(num) + " ");
        }
    }

    public void setPortrait(String portraitUrl, String head_frame_url, String head_frame_dy_url) {
        avatarView.setImageUrls(portraitUrl, head_frame_url, head_frame_dy_url);
    }

    /**
     * Does nothing when logged out; otherwise the result arrives in relationNumCallback.
     */
    public void refreshRelationNum() {
        if (UserManager.getInstance().isLogin()) {
            UserInfoCtrl.getRelationNum(relationNumCallback, UserManager.getInstance().getUid())
                    .subscribe();
        }

    }

    /**
     * The count comes back through onVisitorNumLoaded. Errors are swallowed by ignoreError, so a
     * failed request leaves the last number shown.
     */
    public void refreshVisitorNum() {
        UserInfoCtrl.getVisitorRecordNum()
                .subscribe(this::onVisitorNumLoaded,
                        MineHomeHeadBaseView::ignoreError);
    }

    /**
     * Expects res.data to be present whenever res is not null.
     */
    private void onVisitorNumLoaded(VisitorRecordModel res) {
        if (res != null) {
            setVisitorNum(res.data.num);
        }
    }

    private static void ignoreError(Throwable error) {

    }

    protected HttpCallback<HttpResponse<UserNumrelationsModel>> relationNumCallback = new HttpCallback() {

        @Override
        public void onSuccess(BaseResponse response) {
            handleResponse((HttpResponse<UserNumrelationsModel>)response);
        }

        // Fills the following, fan and friend counts in turn, then passes the following and fan
        // counts to onRelationNumChanged; a null model leaves everything as it is.
        public void handleResponse(HttpResponse<UserNumrelationsModel> response) {
            UserNumrelationsModel model = response.getData();

            if (model == null) {
                return;
            }

            setFollowingNum(model.num_followings);
            setFansNum(model.num_followers);
            setFriendsNum(model.num_mutuals);
            onRelationNumChanged(model.num_followings, model.num_followers);
        }

        // Failures are ignored, leaving the previous counts on screen.
        @Override
        public void onFail(int code, String message) {

        }
    };

    private void setUserId(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        // A non-empty good_id takes priority over the numeric id.
        String id = TextUtils.isEmpty(userModel.good_id) ? userModel.id + "" : userModel.good_id;
        userIdView.setText("77号:" + id);
    }

    protected void onRelationNumChanged(int followings, int fans) {

    }

    private int redDotNum = 0;

    /**
     * Above 99 the badge reads "99+", so 120 shows "99+" and 7 shows "7"; zero or less hides the
     * badge.
     */
    public void setRedDotNum(int count) {
        redDotNum = count;
        if (count > 0) {
            String showNum = count > 99 ? "99+" : String.valueOf(count);
            redDotVisitorView.setVisibility(View.VISIBLE);
            redDotVisitorView.setText(showNum);
        } else {
            redDotVisitorView.setVisibility(View.GONE);
        }
    }

    /**
     * Also writes "0" into the hidden badge.
     */
    public void resetRedDot() {
        redDotNum = 0;
        redDotVisitorView.setText(String.valueOf(0));
        redDotVisitorView.setVisibility(View.GONE);
    }

    /**
     * Empty hooks; MineHomeHeadView overrides onShow and onHide to register and remove its event
     * listeners.
     */
    public void onShow() {

    }

    public void onHide() {

    }

    public void onRefreshData() {

    }
}
