/*
 * Share item for WeChat Moments that shows its own label and icon and targets the Moments share
 * target. Before delegating to the base share, it overwrites a text param's body with its title.
 */
package com.quavatro.cyvozo.newcontributor.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.TextShareParam;
import com.quavatro.cyvozo.widget.share.ShareItem;
import com.quavatro.cyvozo.widget.share.ShareItemViews;

/**
 * 分享分装
 * <p>
 */

public class WechatMomentsShareOption extends ShareItem {

    @Override
    public View createView(Context context, LayoutInflater inflater) {
        return ShareItemViews.createItemView(context, context.getText(R.string.share_friendcircle),
                R.drawable.share_wechat_quan_selector);
    }

    @Override
    protected ShareTarget getShareTarget() {
        return ShareTarget.WEIXIN_MONMENT;
    }

    /**
     * Mutates the given param in place, so the caller's object keeps the title as its text
     * afterwards. Params of any other type are passed on unchanged.
     */
    @Override
    public void onShare(Dialog dialog, Object shareParam) {

        if (shareParam instanceof TextShareParam) {
            TextShareParam param = (TextShareParam) shareParam;
            param.setText(param.getTitle());
        }
        super.onShare(dialog, shareParam);
    }
}
