/*
 * Share-sheet item for QQ: it builds its tile from the QQ label and selector icon, and the base
 * class sends taps to ShareTarget.QQ through the global share client.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class QqShareItem extends ShareItem {

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		 return ShareItemViews.createItemView(context, context.getText(R.string.share_qq),
                 R.drawable.share_qq_selector);
	}

	@Override
	protected ShareTarget getShareTarget() {
		return ShareTarget.QQ;
	}
}
