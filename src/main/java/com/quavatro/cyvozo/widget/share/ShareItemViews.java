/*
 * Builds a share tile: a TextView inflated from the share-item layout, with the label as its text
 * and the icon drawn above it at 40dp square.
 */
package com.quavatro.cyvozo.widget.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

public class ShareItemViews {
	
	public static View createItemView(Context context, CharSequence text, int drawable) {
		final TextView v = (TextView) View.inflate(context, R.layout.widget_share_item, null);
		v.setText(text);
		final Drawable d = ContextCompat.getDrawable(context, drawable);
		final int size = (int) AndroidUnit.DP.toPx(40.0F);
		// setCompoundDrawables draws the drawable at its own bounds, so the size must be set here
		// first.
		d.setBounds(0, 0, size, size);
		v.setCompoundDrawables(null, d, null, null);
		return v;
	}
}
