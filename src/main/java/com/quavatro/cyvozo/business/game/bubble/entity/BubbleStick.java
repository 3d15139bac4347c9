package com.quavatro.cyvozo.business.game.bubble.entity;

/**
 * A hammer pack offered in the shop: how many hammers, the price of one, and whether it is the
 * chosen pack. (The two holders name the count and the unit price differently.)
 */
public class BubbleStick {
    public boolean selected;
    public int count;
    public int price;
    public int stickNum;
    public int unitPrice;
}
