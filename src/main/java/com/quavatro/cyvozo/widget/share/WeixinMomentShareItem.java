/*
 * Share-sheet item for the WeChat moments feed: it builds its tile from the friend-circle label
 * and selector icon, and the base class sends taps to ShareTarget.WEIXIN_MONMENT.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class WeixinMomentShareItem extends ShareItem {

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		return ShareItemViews.createItemView(context, context.getText(R.string.share_friendcircle),
                R.drawable.share_wechat_quan_selector);
	}

	
	@Override
	protected ShareTarget getShareTarget() {
		return ShareTarget.WEIXIN_MONMENT;
	}
}
