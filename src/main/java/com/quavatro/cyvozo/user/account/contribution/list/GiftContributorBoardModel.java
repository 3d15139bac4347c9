package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The signed-in user's own row on a contribution board ({@link GiftContributorListModel#my_board_info}).
 * A rank of -1 means the user is not on the board; hide is 1 while the user stays anonymous.
 */
public class GiftContributorBoardModel implements ProguardKeep {

    private UserModel user;
    private int uid;
    private long contribution;
    private int rank = -1;
    private int hide;

    public UserModel getUser() {
        return user;
    }

    public int getUid() {
        return uid;
    }

    public long getContribution() {
        return contribution;
    }

    public int getRank() {
        return rank;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }
}
