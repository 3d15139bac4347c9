package com.cyvozo.gift.giftwall.delegate;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;

/**
 * Operations of the gift wall: refresh, selection, sending, ending a continuous send, error and
 * loading display, and the charge and exchange buttons.
 */
public interface GiftWallController {
	public void refresh();
	public void selectGift(int position, GiftModel gift);
	public void endContinueGift(ReqContinueGiftEndParam param);
	public void sendGift(GiftSendInfo param);
	public void showError(String errorStr);
	public void setLoading(boolean isLoading);
	public void onCharge();
	public void onExchange();
}
