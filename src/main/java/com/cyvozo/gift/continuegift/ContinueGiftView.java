/*
 * Shows one lane as two text views and hides it on a main-thread timer. present() writes the text
 * and restarts the timer, and finish() clears the sender, receiver and count and hides the lane.
 * The lane counts as busy whenever its sender is non-null, so the match checks turn false once
 * finish() or reset() runs. showOnce adds to the count of the sender and receiver set by the last
 * showGift.
 */
package com.cyvozo.gift.continuegift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One lane of combo gifts: "sender → receiver: gift" and the running count "x N". A gift stays
 * shown for SHOW_MILLIS after its last hit; while shown the lane is busy, and only the same sender
 * to the same receiver can add to it.
 */
public class ContinueGiftView extends LinearLayout implements ContinueGiftChannel {

	static final long SHOW_MILLIS = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView titleView;
	private final TextView countView;
	/**
	 * A single Runnable instance, so removeCallbacks can cancel exactly the pending hide.
	 */
	private final Runnable hideTask = this::finish;

	private UserModel sender;
	private UserModel receiver;
	private int count;
	private int currentSenderId;

	public ContinueGiftView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(context);
		countView = new TextView(context);
		addView(titleView);
		addView(countView);
		setVisibility(GONE);
	}

	@Override
	public void showOnce(GiftModel giftModel, GiftResourceModel resource, int num) {
		// Adds to the running total: with 3 shown and num 2, the lane shows " x5".
		count += num;
		present(giftModel);
	}

	@Override
	public void showForOnce(GiftModel giftModel, GiftResourceModel resource, UserModel sender, UserModel reciever) {
		showGift(giftModel, resource, sender, reciever, 1);
	}

	@Override
	public void showGift(GiftModel giftModel, GiftResourceModel resource, UserModel sender, UserModel reciever, int num) {
		this.sender = sender;
		this.receiver = reciever;
		// A new gift replaces the count rather than adding to it.
		this.count = num;
		present(giftModel);
	}

	private void present(GiftModel giftModel) {
		String from = sender == null ? "" : sender.nick;
		String to = receiver == null ? "" : receiver.nick;
		titleView.setText(from + " → " + to + ": " + giftModel.name);
		countView.setText(" x" + count);
		setVisibility(VISIBLE);
		// Cancelling first leaves only one pending hide, so each hit pushes the hide to
		// SHOW_MILLIS after the latest hit.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, SHOW_MILLIS);
	}

	private void finish() {
		sender = null;
		receiver = null;
		count = 0;
		setVisibility(GONE);
	}

	@Override
	public boolean isSenderPlaying(UserModel sender) {
		// isBusy() is checked first, so this.sender is non-null when its id is read.
		return isBusy() && sender != null && this.sender.id == sender.id;
	}

	@Override
	public boolean canShowBetween(UserModel sender, UserModel another) {
		if (!isSenderPlaying(sender)) {
			return false;
		}
		// When either receiver is null, the two match only if both are null.
		if (receiver == null || another == null) {
			return receiver == another;
		}
		return receiver.id == another.id;
	}

	@Override
	public boolean isBusy() {
		return this.sender != null;
	}

	@Override
	public void setCurrentSenderId(int currentSenderId) {
		this.currentSenderId = currentSenderId;
	}

	@Override
	public void stop() {
		// Cancels only the pending hide, so the lane stays shown and busy until reset() or the
		// next hit.
		handler.removeCallbacks(hideTask);
	}

	@Override
	public void reset() {
		handler.removeCallbacks(hideTask);
		currentSenderId = 0;
		finish();
	}
}
