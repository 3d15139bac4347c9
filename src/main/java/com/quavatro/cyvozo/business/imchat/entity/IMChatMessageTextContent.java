package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Body of a text message: the text, the words to highlight in it, an optional link, and for a
 * quick reply its kind (1 greeting, 2 like).
 */
public class IMChatMessageTextContent implements ProguardKeep {

    public String content;

    public List<String> highlight;

    public String url;

    public int quick_reply_type;

    public boolean is_quick_reply_last;
}
