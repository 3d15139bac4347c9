/*
 * Binds one user to a card in a two-column discover list and handles the card's two taps. The
 * constructor finds the child views and sizes the card to half the screen width less 18dp.
 * bindData fills the portrait, nick, gender and level icons, age, constellation, hometown and
 * signature, then attaches new listeners that carry the bound user. Tapping the card opens that
 * user's profile, and the invite button sends an invite through MxNetManager, switching to an
 * invited, disabled state when the result is true. Holders are recycled, so boundUser and the
 * level icon's tag let late async results check that they still belong to the user on screen.
 */
package com.quavatro.cyvozo.business.room.ui.adapter.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.room.RoomTrackUtils;
import com.quavatro.cyvozo.business.room.model.MxNetManager;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.resource.UserResourceManager;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 发现页中众妹的各个item的ViewHolder
 */
public class DiscoverMxHolder extends BaseRecycleViewHolder {

    private SafetySimpleDraweeView ivPortrait;//头像
    private TextView tvName;//名字
    private ImageView ivSex;//性别
    private ImageView ivLevel;
    private TextView tvAge;//年龄
    private TextView tvConstellation;//星座
    private TextView tvHometown;//家乡
    private TextView tvSign;//描述
    private TextView tvInvite;//邀请

    private View rootView;

    /**
     * Last user passed to bindData. The invite result compares against it by reference, so a reply
     * that arrives after the holder was rebound to another user is dropped.
     */
    private UserModel boundUser;

    private int itemWidth;

    public static DiscoverMxHolder create(LayoutInflater mInflater, ViewGroup parent) {
        return new DiscoverMxHolder(mInflater.inflate(R.layout.layout_item_mx, parent, false));
    }

    public DiscoverMxHolder(View itemView) {
        super(itemView);
        ivPortrait = (SafetySimpleDraweeView) findView(R.id.iv_portrait);
        tvName = (TextView) findView(R.id.tv_name);
        ivSex = (ImageView) findView(R.id.iv_sex);
        ivLevel = (ImageView) findView(R.id.iv_level);
        tvAge = (TextView) findView(R.id.tv_age);
        tvConstellation = (TextView) findView(R.id.tv_xz);
        tvHometown = (TextView) findView(R.id.tv_hometown);
        tvSign = (TextView) findView(R.id.tv_sign);
        tvInvite = (TextView) findView(R.id.tv_invite);

        // Two cards per row share the screen width after 18dp of spacing. For example, a 1080px
        // screen at density 3 gives 18dp = 54px and (1080 - 54) / 2 = 513px per card. The height
        // wraps the content.
        itemWidth = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 18.0F))/2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

        rootView = findView(R.id.rl_root);

    }

    @Override
    public void bindData(Object data, int position) {
        // Data that is not a UserModel leaves the views showing whatever the previous binding set.
        if(data == null || !(data instanceof UserModel)) {
            return;
        }
        UserModel user = ((UserModel) data);
        boundUser = user;
        //头像
        ImageLoader.loadImage(user.getPortrait(), ivPortrait, 0, 50, 50);
        //昵称
        tvName.setText(user.nick);
        //性别
        setGenderIcon(user.gender);
        //等级
        setLevelIcon(user);
        //生日、星座
        setBirthInfo(user);
        //故乡
        String homeTownCity = user.getHomeTownCity(user.hometown);
        if(TextUtils.isEmpty(homeTownCity)){
            tvHometown.setVisibility(View.GONE);
        } else {
            tvHometown.setVisibility(View.VISIBLE);
            tvHometown.setText(homeTownCity);
        }
        //描述、签名
        setDescription(user.description);
        //邀请按钮
        tvInvite.setText("邀请入厅");
        // The label and enabled state are reset on each bind because a recycled holder may still
        // show the invited, disabled state from an earlier user.
        tvInvite.setEnabled(true);
        //单个item的点击
        rootView.setOnClickListener(new PageCallBack(this, user));
        // Listeners are recreated on each bind so that each captures the user now shown rather
        // than one from an earlier binding.
        tvInvite.setOnClickListener(new InviteCallBack(this, user));
    }

    /**
     * 每个item点击 进入用户页面
     */
    static class PageCallBack implements View.OnClickListener {

        private DiscoverMxHolder discoverMxHolder;
        private UserModel userModel;

        PageCallBack(DiscoverMxHolder discoverMxHolder, UserModel userModel) {
            this.discoverMxHolder = discoverMxHolder;
            this.userModel = userModel;
        }

        @Override
        public void onClick(View view) {
            // Opens the profile of the tapped user and tracks the click. The invite itself is sent
            // through InviteCallBack.
            discoverMxHolder.onInviteClick(userModel, view);
        }
    }

    /**
     * Both the profile navigation and the tracking event are skipped when ClickUtils reports a
     * fast repeated click on this view. The tracking call gets the current live id from
     * AudioClubManager and the user id as a string.
     */
    final void onInviteClick(UserModel userModel, View view) {
        if (!ClickUtils.isFastClick(view)) {
            DMGT.gotoUserProfileWithFrom(getContext(), userModel.id, SourceType.PageSource.discoverMx().getSource());
            RoomTrackUtils.trackMxItemClick(AudioClubManager.getInstance().getCurrentLiveId(), userModel.id + "");
        }
    }

    /**
     * 邀请按钮点击 发送邀请
     */
    static class InviteCallBack implements View.OnClickListener {

        private DiscoverMxHolder discoverMxHolder;
        private UserModel userModel;

        InviteCallBack(DiscoverMxHolder discoverMxHolder, UserModel userModel) {
            this.discoverMxHolder = discoverMxHolder;
            this.userModel = userModel;
        }

        @Override
        public void onClick(View view) {
            // Routes the invite button tap. onFollowClick sends the invite request and tracks the
            // tap.
            discoverMxHolder.onFollowClick(userModel, view);
        }
    }

    /**
     * Fast repeated taps are ignored. The tracking event is recorded right after the request
     * starts, before its result is known.
     */
    final void onFollowClick(final UserModel userModel, final View view) {
        if (!ClickUtils.isFastClick(view)) {
            sendInvite(userModel);
            RoomTrackUtils.trackMxInviteClick(AudioClubManager.getInstance().getCurrentLiveId(), userModel.id + "");
        }
    }

    private void sendInvite(final UserModel user) {
        // Results are observed on the main thread because onNext touches tvInvite.
        MxNetManager.inviteUser(user.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted value is cast to Boolean and unboxed in the check below.
                        onInviteResult((Boolean) o);
                    }

                    public void onInviteResult(Boolean follows) {
                        // Requires a true result and requires that boundUser is still the user the
                        // request was sent for. A recycled holder now showing someone else
                        // therefore keeps its invite button.
                        if (tvInvite != null && follows && boundUser == user) {
                            tvInvite.setText("已邀请");
                            tvInvite.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * 设置性别
     *
     * @param gender 0、3：女，1：男
     */
    public void setGenderIcon(int gender) {
        // Gender values 0 and 3 show the female icon and 1 shows the male icon. Any other value
        // clears the icon.
        switch (gender) {
            case 0:
            case 3:
                ivSex.setImageResource(R.drawable.global_icon_female);
                break;
            case 1:
                ivSex.setImageResource(R.drawable.global_icon_male);
                break;
            default:
                ivSex.setImageDrawable(null);
                break;
        }
    }

    /**
     * 设置等级icon
     *
     * @param user 用户信息
     */
    private void setLevelIcon(UserModel user) {
        // A null rank model clears both the tag and the bitmap, so a recycled holder shows no
        // stale level icon.
        RankLevelModel level = UserResourceManager.getInstance().getRankLevel(user.level);
        if (level == null) {
            ivLevel.setTag(null);
            ivLevel.setImageBitmap(null);
        } else {
            String url = null;
            // Gender 1 selects the blk image, and every other gender value selects the glk image.
            if (user.gender == 1) {
                url = level.blk;
            } else {
                url = level.glk;
            }
            // The URL is stored as the view's tag before loading, and the callback compares
            // against it. After a rebind to another user, an older download therefore cannot
            // overwrite the newer icon.
            ivLevel.setTag(url);
            BitmapUtils.loadBitmap(url, new BitmapUtils.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String url) {
                    if (BitmapUtils.isValid(bitmap) && TextUtils.equals(url, (String) ivLevel.getTag())) {
                        // The bitmap is applied through post, so the view change runs from the
                        // view's UI message queue.
                        ivLevel.post(new Runnable() {
                            @Override
                            public void run() {
                                ivLevel.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 设置星座年龄
     *
     * @param user
     */
    private void setBirthInfo(UserModel user) {
        // When the birthday cannot be parsed, both age and constellation are hidden. Otherwise age
        // is always shown, and constellation only when DateUtils returns a non-empty name.
        Calendar calendar = DateUtils.parseBirthday(user.birth);
        if (calendar == null) {
            tvAge.setVisibility(View.GONE);
            tvConstellation.setVisibility(View.GONE);
        } else {
            String constellation = DateUtils.getConstellation(calendar);
            if (StringUtils.isEmpty(constellation)) {//星座
                tvConstellation.setVisibility(View.GONE);
            } else {
                tvConstellation.setVisibility(View.VISIBLE);
                tvConstellation.setText(constellation);
            }
            tvAge.setVisibility(View.VISIBLE);
            int age = DateUtils.getAge(calendar);
            // An age of 25, for example, renders as "25岁".
            tvAge.setText(age + "岁");
        }
    }

    /**
     * 设置签名（特别处理：无签名时）
     *
     * @param desc
     */
    private void setDescription(String desc) {
        if (TextUtils.isEmpty(desc)) {
            // A null or empty signature shows a fixed prompt instead of leaving the line blank.
            tvSign.setText("喜欢我就点点关注吧~");
        } else {
            tvSign.setText(desc);
        }
    }
}
