/*
 * Holds no fields; clone exists so GiftModel.clone can copy it.
 */
package com.cyvozo.gift.giftwall.delegate.model;

public class GiftDisplay implements Cloneable {


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
