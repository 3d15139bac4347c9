package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Body of a business card message: the user it introduces.
 */
public class IMChatMessageBusinessCardContent implements ProguardKeep {

    public int uid;

    public String nick;

    public String portrait;

    public String description;
}
