/*
 * Share-sheet item for Sina Weibo: it builds its tile from the Weibo label and selector icon, and
 * the base class sends taps to ShareTarget.SINA.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class SinaShareItem extends ShareItem {

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		return ShareItemViews.createItemView(context, context.getText(R.string.share_sinaweibo),
                R.drawable.weibo_share_selector);
	}

	@Override
	protected ShareTarget getShareTarget() {
		return ShareTarget.SINA;
	}
}
