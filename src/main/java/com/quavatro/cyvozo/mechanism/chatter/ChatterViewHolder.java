/*
 * Base holder for chat rows that show a PublicMessage. It gives subclasses name colors chosen by
 * gender, a check of a user's id against the id UserManager reports, and bind and click methods
 * that do nothing by default. The constructor calls setupViews, so subclasses find and configure
 * their views there before any bind.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public abstract class ChatterViewHolder extends BaseRecyclerHolder<PublicMessage> implements View.OnClickListener {
    /**
     * Resolved through the static getColor, which a field initializer can call; these run after
     * super(view) and before the constructor body calls setupViews.
     */
    protected int femaleColor = getColor(R.color.room_public_chat_msg_color_5);
    protected int maleColor = getColor(R.color.room_public_chat_msg_color_4);

    public ChatterViewHolder(View view) {
        super(view);
        // setupViews runs during construction, before subclass field initializers, so a subclass
        // field with an initializer would overwrite what setupViews assigned to it.
        this.setupViews();
    }

    protected static int getColor(int colorRes) {
        Context context = ResourceUtils.getContext();
        return ContextCompat.getColor(context, colorRes);
    }

    protected int getGenderColor(UserModel user) {
        // Gender 1 maps to maleColor and every other value to femaleColor; a null user gives 0,
        // which is a fully transparent color.
        int color = 0;
        if (user != null) {
            if (user.gender == 1) {
                color = this.maleColor;
            } else {
                color = this.femaleColor;
            }
        }

        return color;
    }

    protected boolean isSelf(UserModel user) {
        if (user == null) {
            return false;
        } else {
            return user.id == UserManager.getInstance().getUid();
        }
    }

    @Override
    public void bind(PublicMessage message, int position) {
    }

    protected abstract void setupViews();

    @Override
    public void onClick(View view) {
    }
}
