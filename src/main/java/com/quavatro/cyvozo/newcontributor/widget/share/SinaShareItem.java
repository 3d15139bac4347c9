/*
 * Share target for Sina Weibo in the share grid. createView builds the cell with its label and
 * selector icon, getShareTarget reports ShareTarget.SINA, and onShare copies a web share's title
 * into its description before handing off to ShareItem.onShare.
 */
package com.quavatro.cyvozo.newcontributor.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.WebShareParam;
import com.quavatro.cyvozo.widget.share.ShareItem;
import com.quavatro.cyvozo.widget.share.ShareItemViews;

public class SinaShareItem extends ShareItem {

    @Override
    public View createView(Context context, LayoutInflater inflater) {
        return ShareItemViews.createItemView(context, context.getText(R.string.share_sinaweibo), R.drawable.weibo_share_selector);
    }

    @Override
    protected ShareTarget getShareTarget() {
        return ShareTarget.SINA;
    }

    @Override
    public void onShare(Dialog dialog, Object param) {
        // Other parameter types pass through unchanged. The WebShareParam is changed on the passed
        // object itself, so the caller's object keeps the new description.
        if (param instanceof WebShareParam) {
            WebShareParam p = (WebShareParam) param;
            p.setDescription(p.getTitle());
        }
        super.onShare(dialog, param);
    }
}
