/*
 * Base view holder for public chat rows. It resolves two gender colors from app resources, then
 * lets the subclass build its views through initViews(). It also gives helpers that pick a
 * sender's name color and check whether the sender is the logged-in user. bindData is empty here,
 * and onClick only forwards to the analytics hook.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public abstract class MsgBaseViewHolder extends BaseRecycleViewHolder<PublicMessage> implements View.OnClickListener {
    /**
     * Field initializers run after super(itemView) and before initViews(), so subclasses can
     * already use both colors in initViews().
     */
    protected int femaleNameColor = MsgBaseViewHolder.getColorRes(R.color.room_public_chat_msg_color_5);
    protected int maleNameColor = MsgBaseViewHolder.getColorRes(R.color.room_public_chat_msg_color_4);

    public MsgBaseViewHolder(View itemView) {
        super(itemView);
        // This runs before any subclass constructor body, so subclass state set there is not ready
        // yet; for example, chatType in RoomMsgBaseViewHolder is still null.
        initViews();
    }

    protected abstract void initViews();

    @ColorInt
    protected static int getColorRes(@ColorRes int rid) {
        return ContextCompat.getColor(AppUtils.getAppContext(), rid);
    }

    @Override
    public void bindData(PublicMessage input, int position) {

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @ColorInt
    protected int getNameColor(UserModel fromUser) {
        // A null sender gives 0, which as a color int is fully transparent.
        int color = 0;
        if (fromUser != null) {
            // Only gender 1 counts as male; any other value, including 0, gets the female color.
            if (fromUser.gender == 1) {
                // 男
                color = maleNameColor;
            } else {
                // 女
                color = femaleNameColor;
            }
        }
        return color;
    }

    protected boolean isSelf(UserModel fromUser) {
        // Compares the sender's id with the current user's uid; a null sender is never treated as
        // self.
        return fromUser != null && fromUser.id == UserManager.getInstance().getUid();
    }

}
