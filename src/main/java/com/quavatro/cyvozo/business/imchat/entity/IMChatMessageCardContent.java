package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Body of a card message: a title, a text with its colour (#rrggbb), an image and the link the card
 * opens.
 */
public class IMChatMessageCardContent implements ProguardKeep {

    public String title;

    public String text;

    public String text_color;

    public String image_url;

    public String url;
}
