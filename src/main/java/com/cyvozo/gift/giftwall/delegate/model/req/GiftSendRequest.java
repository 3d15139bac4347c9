package com.cyvozo.gift.giftwall.delegate.model.req;

/**
 * A gift send asked for by a web page (through the H5 bridge) rather than by the gift wall.
 */
public class GiftSendRequest {

    public int gift_id;

    public String liveid;

    /** Uid of the receiver, 0 for the host. */
    public int rcv;

    public int number;

    public int repeat;

    /** Position of this send in its combo. */
    public int seq;

    /** Where the gift comes from, as in {@link GiftSendInfo#sendType}. */
    public int gt;

    public String combo_code;

    public int buz_id;

    public GiftSendRequest(int giftId, String liveId, int rcv, int number, int repeat, int seq, int gt,
                           String comboCode, int buzId) {
        this.gift_id = giftId;
        this.liveid = liveId;
        this.rcv = rcv;
        this.number = number;
        this.repeat = repeat;
        this.seq = seq;
        this.gt = gt;
        this.combo_code = comboCode;
        this.buz_id = buzId;
    }
}
