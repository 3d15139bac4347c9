/*
 * Shows one user entry of a recycler list and handles its taps. create() picks the layout from
 * pageType, and bind() fills in the portrait, name, gender and age badge, and signature, then
 * chooses between the invite and chat buttons from the entry's has_reply flag. An invite tap sends
 * a greeting through MxNetManager and switches the entry to the chat button. When the request
 * succeeds, the footer listener is notified and the chat dialog opens. Tapping a chat button or
 * the row opens the chat dialog or the profile, and each tap is logged through RoomStatistics.
 */
package com.quavatro.cyvozo.business.room.ui.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.RoomStatistics;
import com.quavatro.cyvozo.business.room.model.MxNetManager;
import com.quavatro.cyvozo.business.room.model.entity.MxDataModel;
import com.quavatro.cyvozo.business.room.ui.adapter.MxAdapter;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MxViewHolder extends BaseRecyclerHolder {

    private SimpleDraweeView portraitView;

    private TextView nameView;

    private ImageView sexIcon;

    private TextView ageView;

    private TextView signView;

    private TextView inviteView;

    private TextView chatView;

    private View rootView;

    /**
     * Pixel size of the gender drawable drawn beside the age text. It is set once in the
     * constructor from 16dp.
     */
    private int iconSize = 0;

    private MxAdapter.FootListener listener;

    /**
     * Layout and statistics key. Only "mengxin_slide" selects the room layout and the "live" event
     * category.
     */
    private String pageType;

    public MxViewHolder(View itemView, String pageType, MxAdapter.FootListener listener) {
        super(itemView);
        this.pageType = pageType;
        this.listener = listener;
        portraitView = (SimpleDraweeView) findView(R.id.iv_portrait);
        nameView = (TextView) findView(com.galleza.ssvoice.R.id.tv_name);
        sexIcon = (ImageView) findView(com.galleza.ssvoice.R.id.iv_sex);
        ageView = (TextView) findView(com.galleza.ssvoice.R.id.tv_age);
        signView = (TextView) findView(R.id.tv_sign);
        inviteView = (TextView) findView(R.id.tv_invite);
        chatView = (TextView) findView(R.id.tv_chat);
        rootView = findView(R.id.rl_root);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so this size is later
        // passed to setBounds.
        iconSize = DensityUtils.dp2px(getContext(), 16.0F);
    }

    public static MxViewHolder create(LayoutInflater inflater, ViewGroup viewGroup, String pageType, MxAdapter.FootListener listener) {
        int resLayout = R.layout.layout_item_mx;
        // Any other value, including null or empty, falls back to layout_item_mx.
        if (!TextUtils.isEmpty(pageType) && "mengxin_slide".equals(pageType)) {
            resLayout = R.layout.layout_item_mx_room;
        }
        return new MxViewHolder(inflater.inflate(resLayout, viewGroup, false), pageType, listener);
    }

    @Override
    public void bind(Object o, int position) {
        // Non-MxInfo items are ignored and keep whatever the recycled views last showed.
        if (o == null || !(o instanceof MxDataModel.MxInfo)) {
            return;
        }
        final MxDataModel.MxInfo info = (MxDataModel.MxInfo) o;
        final UserModel user = info.user;
        portraitView.setImageURI(user.getPortrait());
        nameView.setText(user.nick);
        bindUserInfo(user);
        setSignature(user.description);
        // Listeners are set again on every bind because holders are recycled, so each lambda must
        // capture the current entry.
        rootView.setOnClickListener(v -> openProfile(user, v));
        // Exactly one of the chat and invite buttons is visible: chat once has_reply is true,
        // invite before that.
        chatView.setVisibility(info.has_reply ? View.VISIBLE : View.GONE);
        inviteView.setVisibility(info.has_reply ? View.GONE : View.VISIBLE);

        inviteView.setOnClickListener(v -> onChatClick(info, user, v));
        chatView.setOnClickListener(v -> onPrivateChatClick(info, v));
    }

    private void openProfile(UserModel userModel, View v) {
        if (ClickUtils.isFastClick(v)) return;
        DMGT.gotoUserProfileWithFrom(getContext(), userModel.id, "new");
        // The event carries the current club room id and the tapped user's id as a string.
        RoomStatistics.logEvent(ClubManager.getInstance().getRoomId(), "" + userModel.id);
    }

    private void onChatClick(MxDataModel.MxInfo info, UserModel userModel, View v) {
        if (ClickUtils.isFastClick(v)) return;

        if (info != null && info.user != null && info.user.id != UserManager.getInstance().getUid()) {
            sendGreeting(userModel, info);
            info.has_reply = true;
            chatView.setVisibility(View.VISIBLE);
            inviteView.setVisibility(View.GONE);
            // The flag is stored on the model, so rebinding after scrolling keeps the chat button.
            // The flag and buttons change before and regardless of the greeting's outcome. Entries
            // belonging to the signed-in user are skipped.
            RoomStatistics.logEvent(TextUtils.isEmpty(pageType) || !"mengxin_slide".equals(pageType) ? "live_msg" : "live", "chat", "" + info.user.id);
        }
    }

    private void onPrivateChatClick(MxDataModel.MxInfo info, View v) {
        if (ClickUtils.isFastClick(v)) return;

        if (info != null && info.user != null && info.user.id != UserManager.getInstance().getUid()) {
            openMessageList(info);
            RoomStatistics.logEvent(TextUtils.isEmpty(pageType) || !"mengxin_slide".equals(pageType) ? "live_msg" : "live", "priv_chat", "" + info.user.id);
        }

    }

    /**
     * The self check is repeated because the greeting's async callback also calls this method. The
     * cast needs the holder's context to be an Activity.
     */
    private void openMessageList(MxDataModel.MxInfo info) {
        if (info != null && info.user != null && info.user.id != UserManager.getInstance().getUid()) {
            DMGT.showChatDialog(((Activity) getContext()), info.user, 1, false, "mess_list", "newlist", "");
        }
    }

    private void sendGreeting(UserModel userModel, MxDataModel.MxInfo info) {
        // With no usable network, a toast is shown and no request is sent.
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            ToastDispatcher.show("广场信号不好，撩TA失败~");
            return;
        }
        // Results are observed on the main thread because the callbacks touch views and show
        // toasts.
        MxNetManager.inviteUser(userModel.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastDispatcher.show("广场信号不好，撩TA失败~");
                    }

                    @Override
                    public void onNext(Object o) {
                        // The invite stream is expected to emit a Boolean, and only true leads on.
                        handleResult(((Boolean) o));
                    }

                    private void handleResult(Boolean b) {
                        // On success, the footer listener is told to retry before the chat dialog
                        // opens for the invited user.
                        if (inviteView == null || !b) {
                            return;
                        }
                        if (listener != null) {
                            listener.onFootRetry();
                        }
                        openMessageList(info);
                    }
                });
    }

    private void bindUserInfo(UserModel user) {
        if (user == null || ageView == null || sexIcon == null) {
            return;
        }
        // A null calendar means the birth value could not be parsed. It controls which of the age
        // text and the sex icon is shown.
        final Calendar calendar = DateUtils.parseBirth(user.birth);
        // Gender 1 uses the male style and 0 or 3 the female style. Other values clear the icon,
        // background and drawable.
        switch (user.gender) {
            case 1:
                sexIcon.setImageResource(R.drawable.global_icon_male);
                ageView.setBackgroundResource(R.drawable.shape_mx_male_bg);
                Drawable ps = ContextCompat.getDrawable(ResourceUtils.getContext(), R.drawable.icon_male_mx);
                if (ps != null) {
                    ps.setBounds(0, 0, iconSize, iconSize);
                    ageView.setCompoundDrawables(ps, null, null, null);
                }
                break;
            case 0:
            case 3:
                sexIcon.setImageResource(R.drawable.global_icon_female);
                ageView.setBackgroundResource(R.drawable.shape_mx_female_bg);
                Drawable pFemale = ContextCompat.getDrawable(ResourceUtils.getContext(), R.drawable.icon_female_mx);
                if (pFemale != null) {
                    pFemale.setBounds(0, 0, iconSize, iconSize);
                    ageView.setCompoundDrawables(pFemale, null, null, null);
                }
                break;
            default:
                sexIcon.setImageDrawable(null);
                ageView.setBackgroundResource(0);
                ageView.setCompoundDrawables(null, null, null, null);
                break;
        }
        // The age badge shows only with a parsed birth date, and the sex icon only without one, so
        // exactly one is visible. For example, a birth date thirty years ago shows "30" and hides
        // the icon.
        ageView.setVisibility(calendar == null ? View.GONE : View.VISIBLE);
        sexIcon.setVisibility(calendar != null ? View.GONE : View.VISIBLE);
        if (calendar != null && ageView.getVisibility() == View.VISIBLE) {
            int age = DateUtils.getAge(calendar);
            ageView.setText("" + age);
        }
    }

    private void setSignature(String sing) {
        // Null or empty signatures show a fixed default text instead.
        if (TextUtils.isEmpty(sing)) {
            signView.setText("喜欢我就点点关注吧~");
        } else {
            signView.setText(sing);
        }
    }
}
