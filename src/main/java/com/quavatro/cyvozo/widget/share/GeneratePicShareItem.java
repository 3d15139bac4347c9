/*
 * Share-sheet item for generating a picture: it builds its tile from the generate-picture label
 * and icon, and the base class sends taps to ShareTarget.GENERATE_PIC.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class GeneratePicShareItem extends ShareItem {

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		return ShareItemViews.createItemView(context, context.getText(R.string.share_generate_pic),
                R.drawable.share_generate_pic);
	}

	@Override
	protected ShareTarget getShareTarget() {
		return ShareTarget.GENERATE_PIC;
	}
}
