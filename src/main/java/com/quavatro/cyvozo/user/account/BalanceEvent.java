package com.quavatro.cyvozo.user.account;

/** Posted on the default EventBus when BalanceManager has read the account's balances. */
public class BalanceEvent {
    public final String gold;
    public final String silver;
    public final int point;
    public final double blackDiamond;

    public BalanceEvent(String gold, String silver, int point, double blackDiamond) {
        this.gold = gold;
        this.silver = silver;
        this.point = point;
        this.blackDiamond = blackDiamond;
    }
}
