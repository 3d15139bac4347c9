package com.quavatro.cyvozo.business.imchat.util;

import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContentLastMsg;

/**
 * Helpers for showing private-chat messages outside the chat screen.
 */
public final class ChatMessageHelper {

    private ChatMessageHelper() {
    }

    /** True when no screen of the app is in the foreground. */
    public static boolean isAppInBackground() {
        return !AppUtils.isAppForeground();
    }

    /**
     * Shows "nick: preview" of a contact's last message in the view: the text of a text message,
     * or a short tag for an image, voice or gift message.
     */
    public static void showLastMessage(TextView view, String nick, IMChatContentLastMsg lastMsg) {
        if (view == null) {
            return;
        }
        String preview = lastMsg == null ? "" : preview(lastMsg.content);
        view.setText(preview.isEmpty() ? nick : nick + ": " + preview);
    }

    private static String preview(IMChatContent content) {
        if (content == null) {
            return "";
        }
        if (content.text_content != null && content.text_content.content != null) {
            return content.text_content.content;
        }
        if (content.image_content != null) {
            return "[图片]";
        }
        if (content.audio_content != null) {
            return "[语音]";
        }
        if (content.gift_content != null) {
            return "[礼物]";
        }
        return content.tips != null ? content.tips : "";
    }
}
