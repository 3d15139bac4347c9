/*
 * Header row for the chat list that shows the latest greeting state and a greeting unread badge,
 * and opens IMGreetActivity when tapped. It inflates one of three layouts chosen by pageFrom, then
 * fills the text from IMChatStatisticsManager's greeting contacts and the badge from
 * ChatRemindManager's saved total. Both refreshes run when the layout is inflated, on every attach
 * and on each ChatUnreadEvent of type 1. It receives those events through EventBus while attached.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.business.imchat.entity.IMChatUserEntity;
import com.quavatro.cyvozo.business.imchat.event.ChatUnreadEvent;
import com.quavatro.cyvozo.business.imchat.manager.ChatRemindManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.util.ChatMessageHelper;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.widget.view.BadgeView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessType;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IMChatTopFuncView extends FrameLayout implements View.OnClickListener {
    private View greetButton;//打招呼的按钮
    private TextView noGreetingText;//没有收到打招呼消息的文案
    private BadgeView unreadBadge;//打招呼的消息数量

    private ImageView unreadDot;//打招呼消息的新消息标志

    /**
     * Copy of the saved greeting total from the last badge refresh.
     */
    private int unreadCount = 0;
    private int greetCount = 0;//打招呼的数量

    /**
     * Set only by the String constructor; the other constructors leave it null and get the default
     * layout.
     */
    private String pageFrom;

    public IMChatTopFuncView(Context context) {
        super(context);
        initView();
    }

    public IMChatTopFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IMChatTopFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public IMChatTopFuncView(Context context, String pageFrom) {
        super(context);
        this.pageFrom = pageFrom;
        initView();
    }

    private void initView() {
        int layout;
        // mengxin_slide uses the slide layout and the registry source uses the layout without top
        // padding. Any other value, including null, uses the default layout.
        if (!TextUtils.isEmpty(pageFrom) && "mengxin_slide".equals(pageFrom)) {
            layout = R.layout.view_imchatheader_slide;
        } else if (!TextUtils.isEmpty(pageFrom) && FromRegistry.INSTANCE.getMengxin().getSource().equals(pageFrom)) {
            layout = R.layout.view_imchatheader_no_paddingtop;
        } else {
            layout = R.layout.view_imchatheader;
        }
        LayoutInflater.from(getContext()).inflate(layout, this);
        greetButton = findViewById(R.id.im_greetmsg_btn);
        noGreetingText = findViewById(R.id.tv_no_greeting_msg);
        unreadBadge = findViewById(R.id.greetmsg_unread);
        unreadDot = findViewById(R.id.greetmsg_unread_dot);

        // Only the greeting button gets the click listener, so onClick sees no other view here.
        greetButton.setOnClickListener(this);

        refreshLastGreeting();
        refreshUnreadBadge();
    }

    /**
     * Shows the last message of the first greeting contact with unread messages, using that user's
     * nick. If there is none, it picks one of two fallback texts, depending on whether the
     * greeting list is empty.
     */
    private void refreshLastGreeting() {
        if (noGreetingText == null) {
            return;
        }
        List<IChatContact> list = IMChatStatisticsManager.getInstance().getGreetContacts();
        if (!list.isEmpty()) {
            IChatContact hadReplyGreetContact = null;
            for (IChatContact contact : list) {
                if (contact.getUnread_count() > 0) {
                    hadReplyGreetContact = contact;
                    break;
                }
            }
            if (hadReplyGreetContact != null) {
                IMChatUserEntity uid_user_bean = IMChatContactEntity.getChat_user_bean(hadReplyGreetContact);
                IMChatContentLastMsg iMChatContentLastMsg = IMChatContactEntity.getLast_msg_bean(hadReplyGreetContact);
                ChatMessageHelper.showLastMessage(noGreetingText, uid_user_bean.nick + "", iMChatContentLastMsg);
            } else {
                noGreetingText.setText("还没有新的打招呼消息");
            }

        } else {
            noGreetingText.setText("还没有人给你打招呼");
        }

    }

    /**
     * Saved totals above 99 show the sixin_unread_more string, and 1 to 99 show the number itself.
     * For example, 150 shows the string and 7 shows "7". -1 shows only the dot, and 0 or other
     * negative values hide both.
     */
    private void refreshUnreadBadge() {
        int unreadCount = ChatRemindManager.getInstance().getSavedGreetTotal();
        this.unreadCount = unreadCount;
        if (unreadCount > 0) {
            unreadBadge.setVisibility(VISIBLE);
            unreadDot.setVisibility(GONE);
            unreadBadge.setVisibility(VISIBLE);
            if (this.unreadCount > 99) {
                unreadBadge.setText(R.string.sixin_unread_more);
                unreadBadge.show();
            } else {
                unreadBadge.setText(String.valueOf(unreadCount));
                unreadBadge.show();
            }
        } else if (unreadCount == -1) {
            unreadBadge.setVisibility(GONE);
            unreadDot.setVisibility(VISIBLE);
        } else {
            unreadBadge.setVisibility(GONE);
            unreadDot.setVisibility(GONE);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        safeRefresh();
    }

    /**
     * Exceptions from either refresh are printed and swallowed, so a failure during attach or
     * event handling does not stop the view.
     */
    private void safeRefresh() {
        try{
            refreshLastGreeting();
            refreshUnreadBadge();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ChatUnreadEvent event) {
        if (event == null) {
            return;
        }
        // Events of any other type are ignored.
        if (event.type == 1) {
            safeRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        TrackMessType trackMessType = new TrackMessType();
        if (v.getId() == R.id.im_greetmsg_btn) {
            if (ClickUtils.isFastDoubleClick(v)) {
                return;
            }
            trackMessType.button = "3";
            Intent intent = new Intent(getContext(), IMGreetActivity.class);
            getContext().startActivity(intent);
            ChatRemindManager.getInstance().clearGreetTotal();
        }
        Trackers.getInstance().sendTrackData(trackMessType);
    }
}
