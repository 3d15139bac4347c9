package com.cyvozo.gift.resource;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A label shown on a gift's corner (new, hot, limited ...): its icon picture.
 */
public class GiftLabelResourceModel implements ProguardKeep {

    public int id;

    public String icon_pic;
}
