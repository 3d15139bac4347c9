/*
 * Hooks for a combo gift display: a finish notification and an on/off switch.
 */
package com.cyvozo.gift.continuegift;

/**
 * 连击礼物的回调
 */
public interface ContinueGiftCallback {
	void onFinish();

	void setEnabled(boolean enable);
}
