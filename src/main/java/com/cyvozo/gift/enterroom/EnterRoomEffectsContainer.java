/*
 * Manages one entry-effect slot. It first supplies a Space placeholder that can be placed in a
 * layout. On the first showEffect call it builds the real effects view, gives it the placeholder's
 * id and passes both views to ViewUtils.replaceView. Later events go to that same view until
 * clearEffects detaches and empties it, and the next showEffect then builds a new view and calls
 * replaceView with the placeholder again. Effect type 0 gives a plain effects view, type 2 a
 * creator view, and any other type throws AssertionError.
 */
package com.cyvozo.gift.enterroom;

import android.content.Context;
import android.view.View;
import android.widget.Space;

import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.util.ViewUtils;
import com.quavatro.cyvozo.base.ui.utils.DensityUtils;

/**
 * 管理一个效果视图的类
 */
public class EnterRoomEffectsContainer {
	private final View spacerView;
	private final int viewId;
	private EnterRoomEffectsView effectsView;

	private final Context context;
	private final String creatorId;
	private final int effectType;

	public EnterRoomEffectsContainer(Context context, String creatorId,int effectType) {
		this.context = context;
		this.creatorId = creatorId;
		this.effectType = effectType;
		this.viewId = ViewUtils.generateViewId();
		this.spacerView = createSpacer(context, viewId);
	}

	private View createSpacer(Context context, int id) {
		Space spacer = new Space(context);
		spacer.setId(id);

        // Both supported types reserve 200dp, converted to pixels. getSpacerHeight throws for any
        // other type, so a bad type already fails in the constructor.
        spacer.setMinimumHeight(DensityUtils.dip2px(context,getSpacerHeight()));
		return spacer;
	}


	private int getSpacerHeight(){
		switch (effectType) {
			case 0:
				return 200;
			case 2:
				return 200;
			default:
				throw new AssertionError("impossible");
		}
	}

	public View getSpacerView() {
		return spacerView;
	}

	public void clearEffects() {
		if (effectsView != null) {
			effectsView.onDetach();
			effectsView.removeAllViews();
			effectsView = null;
		}
	}

	private EnterRoomEffectsView createEffectsView() {
		EnterRoomEffectsView view;
		switch (effectType) {
			case 0:
				view = new EnterRoomEffectsView(context);
				break;
			case 2:
				view = new CreaterEnterRoomEffectsView(context,creatorId);
				break;
			default:
				throw new AssertionError("impossible");
		}
		// Reusing the placeholder's id means a lookup by getViewId finds the effects view once it
		// has replaced the spacer.
		view.setId(viewId);
		return view;
	}

	public int getViewId() {
		return viewId;
	}

	public void showEffect(EnterRoomEvent event) {
		final EnterRoomEffectsView effectsView;
		if (this.effectsView == null) {
			//还没有效果视图时创建一个，并替换占位视图
			effectsView = createEffectsView();
			ViewUtils.replaceView(spacerView, effectsView);
			this.effectsView = effectsView;
		}
		assert this.effectsView != null;

		this.effectsView.addEvent(event);
	}
}
