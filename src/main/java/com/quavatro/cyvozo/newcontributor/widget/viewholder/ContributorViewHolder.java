/*
 * Reuses the whole base row binding and then replaces only the contribution text with the value
 * produced by MakeFriendLoveValueListDialog.formatLoveValue, instead of the base's raw number
 * followed by a fixed suffix.
 */
package com.quavatro.cyvozo.newcontributor.widget.viewholder;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.business.audio.club.view.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class ContributorViewHolder extends FirstContributorHeaderViewHolder {
    public ContributorViewHolder(
            View itemView,
            Context mContext,
            boolean isNormalContributor,
            boolean isMyself) {
        super(itemView, mContext, isNormalContributor, isMyself);
    }

    @Override
    public void bindData(GiftContributorModel t, int index) {
        super.bindData(t, index);
        // The base returns early on a null model, so this check keeps that case a no-op and the
        // row keeps its previous contribution text.
        if (t != null) {
            coinCountText.setText(MakeFriendLoveValueListDialog.formatLoveValue(t.contribution));
        }
    }
}
