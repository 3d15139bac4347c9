package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One row of a gift contribution board (an entry of {@link GiftContributorListModel#contributions}).
 */
public class GiftContributorModel implements ProguardKeep {

    public UserModel user;

    /** Value the user contributed on this board. */
    public int contribution;

    /** 1 when the user chose to stay anonymous on the board. */
    public int hide;

    /** Places moved since the last board; positive is up. */
    public int rank_diff;

    /** Non-zero when the user is new on the board. */
    public int is_new;

    public PrivilegeModel privilege_info;

    /** A local placeholder row that holds no server data (never sent by the server). */
    public transient boolean isNoneData;
}
