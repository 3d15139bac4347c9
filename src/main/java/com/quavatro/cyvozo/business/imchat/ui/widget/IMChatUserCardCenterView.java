/*
 * Lays out a vertical stack built in code and centred horizontally: a 60 dp square portrait, then
 * the nick and description texts. bind fills it from a business card and the chat user, and the
 * user's avatar frame and frame dy value go to the portrait. release, attach and detach pass the
 * list item's lifecycle on to UserHeadView's releaseSvga, startSvga and pauseSvga.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageBusinessCardContent;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;

/**
 * Centred user card in a chat: the card user's portrait, nick and description. The portrait
 * animation follows the list item (released, started, paused).
 */
public class IMChatUserCardCenterView extends LinearLayout {

    private final UserHeadView portrait;
    private final TextView nick;
    private final TextView description;

    public IMChatUserCardCenterView(Context context) {
        this(context, null);
    }

    public IMChatUserCardCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        portrait = new UserHeadView(context);
        // 60 dp converted to pixels, e.g. 180 px at density 3.0.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        addView(portrait, new LayoutParams(size, size));
        nick = new TextView(context);
        addView(nick);
        description = new TextView(context);
        addView(description);
    }

    /** A null card leaves the view empty; the chat user's frame decorates the portrait. */
    public void bind(IMChatMessageBusinessCardContent card, ChatUser user) {
        if (card == null) {
            // All three parts are reset so a recycled item keeps nothing from its previous card.
            portrait.setImageUrls(null, null, null);
            nick.setText("");
            description.setText("");
            return;
        }
        // The image comes from the card and the frame from the user; a null user gives the
        // portrait no frame.
        portrait.setImageUrls(card.portrait, user != null ? user.getAvatarFrame() : null, user != null ? user.getAvatarFrameDy() : null);
        nick.setText(card.nick);
        description.setText(card.description);
    }

    /**
     * release frees the portrait's animation, whereas detach only pauses it and attach starts it.
     */
    public void release() {
        portrait.releaseSvga();
    }

    public void attach() {
        portrait.startSvga();
    }

    public void detach() {
        portrait.pauseSvga();
    }

}
