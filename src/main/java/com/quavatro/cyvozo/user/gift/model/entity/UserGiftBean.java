/*
 * Public gift fields id, num, name, image, resId and local, marked ProguardKeep.
 */
package com.quavatro.cyvozo.user.gift.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class UserGiftBean implements ProguardKeep {
    public int id;
    public int num;
    public String name;
    public String image;
    public int resId;
    public boolean local;
}
