/*
 * Message payload with body text and a list of action buttons, each holding a name, type and url;
 * the list starts null.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class IMChatMessageButtonsContent implements ProguardKeep {

     public static class MessageAction implements ProguardKeep {

        /**
         * 按钮名字
         */
        public String name;

        public String type;

        public String url;
    }

    public String content;

    public List<MessageAction> buttons;
}
