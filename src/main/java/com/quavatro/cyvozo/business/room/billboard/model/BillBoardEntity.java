package com.quavatro.cyvozo.business.room.billboard.model;

/** The room's bill board totals pushed to the room: the whole bill and the sender's part of it. */
public class BillBoardEntity {
    public final int billTotal;
    public final int senderTotal;

    public BillBoardEntity(int billTotal, int senderTotal) {
        this.billTotal = billTotal;
        this.senderTotal = senderTotal;
    }
}
