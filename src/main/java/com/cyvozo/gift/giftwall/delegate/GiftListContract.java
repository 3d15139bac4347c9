/*
 * Declares the gift-list pair: a source that turns a GiftListRequest into an Observable of
 * GiftListModel, and a presenter type that adds nothing beyond GiftBaseView.
 */
package com.cyvozo.gift.giftwall.delegate;

import com.cyvozo.gift.base.GiftBaseView;
import com.cyvozo.gift.giftwall.delegate.model.GiftListModel;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftListRequest;

import rx.Observable;

public interface GiftListContract {
	
	/**
	 * 礼物数据源
	 */
	interface GiftListSource {
		/**
		 * 获取礼物
		 *
		 * @param request 礼物请求
		 * @return 礼物响应
		 */
		Observable<GiftListModel> fetchGiftList(GiftListRequest request);
	}
	//==================================================

	/**
	 * 礼物清单表现层
	 */
	interface GiftListPresenter extends GiftBaseView {
		// 无需特殊列出
	}
}
