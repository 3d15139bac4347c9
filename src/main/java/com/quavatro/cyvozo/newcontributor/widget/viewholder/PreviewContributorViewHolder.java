/*
 * Preview variant of the contributor row: after the base binding it labels the rank as "NO" plus
 * index + 1, colours the first three ranks, loads the portrait itself as a rounded bitmap, and
 * hides the top background views on every bind.
 */
package com.quavatro.cyvozo.newcontributor.widget.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class PreviewContributorViewHolder extends FirstContributorHeaderViewHolder {
    public PreviewContributorViewHolder(View itemView, Context mContext,
                                        boolean isNormalContributor,
                                        boolean isMyself) {
        super(itemView, mContext, isNormalContributor, isMyself);
    }

    @Override
    public void bindData(GiftContributorModel t, int index) {
        super.bindData(t, index);
        if (t != null) {
            coinCountText.setText(String.valueOf(t.contribution + " \u97f3\u7968"));

            // Only the text changes here, so the visibility chosen by the base stays; index 0
            // shows "NO1".
            rankText.setText(String.valueOf("NO" + (index + 1)));

            // Only indices 0 to 2 get a colour; for later indices the text colour is left as it
            // was.
            if (index == 0) {
                rankText.setTextColor(getContext().getResources().getColor(R.color.color_E0A638));
            } else if (index == 1) {
                rankText.setTextColor(getContext().getResources().getColor(R.color.color_8D9AC9));
            } else if (index == 2) {
                rankText.setTextColor(getContext().getResources().getColor(R.color.color_E59366));
            }

            if (t.user != null) {
                // Converts 50dp to pixels and rounds to the nearest whole pixel by adding 0.5
                // before truncating, so 131.25px becomes 131; the same value is used for both the
                // width and the height of the resized URL.
                final int picture_radius = (int) (AndroidUnit.DP.toPx(50f) + 0.5f);
                String uri = ImageUrlUtils.getResizedUrl(t.user.getPortrait(),
                        picture_radius, picture_radius);
                // The callback arrives later, and only a valid bitmap is rounded and set;
                // otherwise the portrait keeps what the base loader put there.
                BitmapUtils.loadBitmap(uri, (bitmap, url) -> {
                    if (BitmapUtils.isValid(bitmap)) {
                        Bitmap rounedBitmap = BitmapUtils.toRoundBitmap(bitmap);
                        portraitView.setImageBitmap(rounedBitmap);
                    }
                });
            } else {
                // Without a user the status layout is hidden, even though the base showed it for a
                // non-hidden entry.
                statusLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(statusLayout, View.GONE);
            }
        }

        // These run even for a null model, so the top background and its flag stay hidden whatever
        // the base chose for the index.
        topBgRankImage.setVisibility(View.GONE);
        topBgImage.setVisibility(View.GONE);
        topBgLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topBgLayout, View.GONE);
    }
}
