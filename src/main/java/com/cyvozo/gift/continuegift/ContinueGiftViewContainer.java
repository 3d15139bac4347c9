package com.cyvozo.gift.continuegift;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The combo-gift lanes of a room screen, stacked: one lane for the single and multi loops, a high
 * lane above a normal lane for the default loop.
 */
public class ContinueGiftViewContainer extends LinearLayout {

	private final ContinueGiftView singleChannel;
	private final ContinueGiftView highChannel;
	private final ContinueGiftView normalChannel;

	public ContinueGiftViewContainer(Context context, String loopType) {
		super(context);
		setOrientation(VERTICAL);
		if (ContinueGiftPresenter.DEFAULT_CHANNEL.equals(loopType)) {
			highChannel = new ContinueGiftView(context);
			normalChannel = new ContinueGiftView(context);
			singleChannel = normalChannel;
			addView(highChannel);
			addView(normalChannel);
		} else {
			singleChannel = new ContinueGiftView(context);
			highChannel = singleChannel;
			normalChannel = singleChannel;
			addView(singleChannel);
		}
	}

	public ContinueGiftView getHighGiftChannel() {
		return highChannel;
	}

	public ContinueGiftView getGiftChannel() {
		return normalChannel;
	}

	public ContinueGiftChannel getSingleGiftChannel() {
		return singleChannel;
	}

	public ContinueGiftChannel getMultiLiveGiftView() {
		return singleChannel;
	}

	/** The lane at this place from the top, or null. */
	public ContinueGiftView getChannelAt(int index) {
		return index >= 0 && index < getChildCount() ? (ContinueGiftView) getChildAt(index) : null;
	}
}
