package com.cyvozo.gift.giftwall.delegate.model.req;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

import java.util.ArrayList;

/**
 * What the gift wall hands to its host when the user sends a gift: the gift, how many, the combo
 * it belongs to, and (filled in by the host) the receivers and the business id.
 */
public class GiftSendInfo {

    public int giftId;

    public String giftName;

    public int giftType;

    /** Gifts sent to each receiver by this send. */
    public int number;

    public int bundle;

    /** 0 for a single send, 1 for the first send of a combo, 2 for a continued send. */
    public int repeat;

    /** Where the gift comes from: 0 wall, 4 bag, 6 vehicle, 8 intimate gift. */
    public int sendType;

    /** Shared by all sends of one combo and by its end request. */
    public String comboCode;

    /** Business id of the room kind the gift is sent in. */
    public int buzId;

    /** The gift model as the wall shows it (bag gifts carry their count). */
    public GiftModel bagGift;

    /** Receiver of a gift sent to a user on a mic; null for the host. */
    public LinkParam linkParam;

    /** Receivers chosen in a club room; null elsewhere. */
    public ClubSendGiftParams clubSendGiftParams;

    public GiftSendInfo(int giftId, String giftName, int giftType, int number, int bundle, int repeat,
                        int sendType, String comboCode, int buzId, GiftModel bagGift) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftType = giftType;
        this.number = number;
        this.bundle = bundle;
        this.repeat = repeat;
        this.sendType = sendType;
        this.comboCode = comboCode;
        this.buzId = buzId;
        this.bagGift = bagGift;
    }

    /** A gift for the user on one mic. */
    public static class LinkParam {

        /** Uid of the receiver. */
        public int rcv;

        /** Mic number sent to the server. */
        public int link_num;

        /** Mic number as displayed, -1 when it is the same as link_num. */
        public int link_dis_slt = -1;
    }

    /** The receivers of a gift sent in a club room. */
    public static class ClubSendGiftParams {

        /** Uids of the receivers. */
        public ArrayList<Integer> rcv_info;
    }
}
