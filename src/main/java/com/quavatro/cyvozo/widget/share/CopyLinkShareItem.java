/*
 * Share-sheet item for copying the link: it builds its tile from the copy-link label and icon, and
 * the base class sends taps to ShareTarget.COPY_LINK.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class CopyLinkShareItem extends ShareItem {

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		return ShareItemViews.createItemView(context, context.getText(R.string.share_copy_link),
                R.drawable.copy_icon);
	}

	@Override
	protected ShareTarget getShareTarget() {
		return ShareTarget.COPY_LINK;
	}
}
