/*
 * Contributor row that shows the contribution count formatted by
 * MakeFriendLoveValueListDialog.formatValue, replacing the base class's plain count with its unit
 * suffix.
 */
package com.quavatro.cyvozo.newcontributor.widget.holder;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.business.audio.club.view.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class CoinContributorHolder extends BaseContributorHolder {
    public CoinContributorHolder(View view, Context context, boolean rankOffsetEnabled, boolean mySelf, int type) {
        super(view, context, rankOffsetEnabled, mySelf, type);
    }

    @Override
    public void bindContribution(GiftContributorModel contribution, int index) {
        super.bindContribution(contribution, index);

        // The base bind already returns early on null; this check keeps the formatting step from
        // dereferencing a null model.
        if (contribution == null) {
            return;
        }

        String coinCountString = MakeFriendLoveValueListDialog.formatValue(contribution.contribution);
        coinCountText.setText(coinCountString);
    }
}
