package com.quavatro.cyvozo.mechanism.event;

/** The room's barrage settings from its config push: the price of one, the free ones left and the tip to show. */
public class BarrageEvent {
    public final int price;
    public final int leftFree;
    public final String tips;

    public BarrageEvent(int price, int leftFree, String tips) {
        this.price = price;
        this.leftFree = leftFree;
        this.tips = tips;
    }
}
