/*
 * Share-sheet item for a WeChat chat: it builds its tile from the WeChat label and selector icon,
 * and the base class sends taps to ShareTarget.WEIXIN.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class WeixinShareItem extends ShareItem {

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		return ShareItemViews.createItemView(context, context.getText(R.string.share_wechat),
                R.drawable.share_wechat_selector);
	}

	@Override
	protected ShareTarget getShareTarget() {
		return ShareTarget.WEIXIN;
	}
}
