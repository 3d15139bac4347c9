/*
 * Declares the packers pair: a source that turns a PackersRequest into an Observable of
 * PackersListModel, and a presenter type that adds nothing beyond GiftBaseView.
 */
package com.cyvozo.gift.giftwall.delegate;

import com.cyvozo.gift.base.GiftBaseView;
import com.cyvozo.gift.giftwall.delegate.model.PackersListModel;
import com.cyvozo.gift.giftwall.delegate.model.manager.packers.PackersRequest;

import rx.Observable;

public interface PackersContract {
	
	/**
	 * 礼物数据源
	 */
	interface PackersSource {
		/**
		 * 获取背包礼物
		 *
		 * @param request :入参
		 * @return 礼物响应
		 */
		Observable<PackersListModel> fetchPackers(PackersRequest request);
	}
	//==================================================
	
	/**
	 * 礼物清单表现层
	 */
	interface PackersPresenter extends GiftBaseView {
		// 无需特殊列出
	}
}
