/*
 * Payload of an intimate-relation invitation: gift picture, name and id, body text, an event id
 * and a button list. Each button holds a name, type and url.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class IMChatMessageIntimateContent implements ProguardKeep {

     public static class ButtonAction implements ProguardKeep {

        /**
         * 按钮名字
         */
        public String name;

        public  String type;

        public String url;
    }

    public String gift_pic;
    public String gift_name;
    public int gift_id;
    public  String content;
    public  int eventid;
    public List<ButtonAction> buttons;
}
