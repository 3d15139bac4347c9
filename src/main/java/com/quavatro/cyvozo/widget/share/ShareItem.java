/*
 * Base for one tile in a share dialog: subclasses supply the tile view and a ShareTarget. A tap
 * goes through onShare to share, which hands the param to the global share client with this item
 * as the listener. The listener callbacks do nothing unless a subclass overrides them.
 */
package com.quavatro.cyvozo.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.base.share.core.ShareListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.BaseShareParam;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;

public abstract class ShareItem implements ShareListener {

	public abstract View createView(Context context,
			LayoutInflater inflater);

	/**
	 * Every item is shown unless a subclass overrides this.
	 */
	public boolean shouldShow() {
		return true;
	}
	
	protected abstract ShareTarget getShareTarget();

	/**
	 * shareParam must be a BaseShareParam; any other type throws ClassCastException at the cast
	 * below.
	 */
	public void share(Dialog dialog, Object shareParam) {
		ShareClients.getGlobalShareClient().share(
				getOwnerActivity(dialog), 
				getShareTarget(), 
				(BaseShareParam) shareParam,
				this);
				
	}

	private Activity getOwnerActivity(Dialog dialog) {
		// Returns null when the dialog has no owner activity set, and that null is passed on to
		// the share client.
		return dialog.getOwnerActivity();
	}
	
	
	@Override
	public void onProgress(ShareTarget shareType, String message) {

	}

	@Override
	public void onStart(ShareTarget shareType) {

	}

	@Override
	public void onCancel(ShareTarget shareType) {

	}

	@Override
	public void onSuccess(ShareTarget shareType, int code) {

	}

	@Override
	public void onError(ShareTarget shareType, int code, Throwable throwable) {

	}

	/**
	 * Whether the dialog closes when this item is tapped. Every item closes it unless a subclass
	 * overrides this.
	 */
	public boolean shouldDismiss() {
		return true;
	}

	/**
	 * Shares shareParam through this item's target; subclasses adjust the param before calling up.
	 */
	public void onShare(Dialog dialog, Object shareParam) {
		share(dialog, shareParam);
	}
}
