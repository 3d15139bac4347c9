/*
 * Plain holder of gift wall item measurements, plus a shared scale factor that starts at 1.6.
 */
package com.cyvozo.gift.giftwall.track;

public class GiftWallLayoutConfig {
    public int spacing;
    public int paddingTop;
    public int paddingBottom;
    public int itemWidth;
    public int itemHeight;

    public static double scale = 1.6;
}
