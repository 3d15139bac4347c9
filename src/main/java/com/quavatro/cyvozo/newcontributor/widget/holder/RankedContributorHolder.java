/*
 * Contributor row variant that labels ranks as "NO" plus the 1-based index and colours the first
 * three labels. It always hides the top-three background views that the base bind may show. It
 * passes sortType -1, so the base bind adds no level or decibel to the tags.
 */
package com.quavatro.cyvozo.newcontributor.widget.holder;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class RankedContributorHolder extends BaseContributorHolder {
    public RankedContributorHolder(View v, Context context, boolean rankOffsetEnabled, boolean mySelf) {
        super(v, context, rankOffsetEnabled, mySelf, -1);
    }

    @Override
    public void bindContribution(GiftContributorModel contribution, int index) {
        super.bindContribution(contribution, index);

        if (contribution != null) {
            coinCountText.setText(contribution.contribution + " 音票");

            // Overwrites the number written by the base bind, e.g. index 0 shows "NO1".
            rankText.setText("NO" + (index + 1));

            if (index == 0) {
                rankText.setTextColor(getContext().getResources().getColor(R.color.color_E0A638));
            } else if (index == 1) {
                rankText.setTextColor(getContext().getResources().getColor(R.color.color_8D9AC9));
            } else if (index == 2) {
                rankText.setTextColor(getContext().getResources().getColor(R.color.color_E59366));
            }

            // A row without user data also hides the status row that the base bind made visible.
            if (contribution.user != null) {
                portraitView.setImageURI(contribution.user.getPortrait());
            } else {
                statusLayout.setVisibility(View.GONE);
            }
        }

        // These run even for a null contribution, after the base bind has returned without
        // changes.
        topRankImage.setVisibility(View.GONE);
        topBgImage.setVisibility(View.GONE);
        topBgLayout.setVisibility(View.GONE);
    }
}
