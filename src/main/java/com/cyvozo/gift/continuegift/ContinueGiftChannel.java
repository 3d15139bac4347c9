/*
 * Contract for one on-screen lane that plays combo gifts: callers check isBusy, isSenderPlaying or
 * canShowBetween, then extend the running combo, play a gift once or start a looping display, and
 * use stop and reset to clear it.
 */
package com.cyvozo.gift.continuegift;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public abstract interface ContinueGiftChannel {
	/**
	 * 接续当前连击，追加播放次数
	 */
	void showOnce(GiftModel giftModel, GiftResourceModel resource, int num);

	/**
	 * 对应礼物只播放一次
	 */
	void showForOnce(GiftModel giftModel, GiftResourceModel resource,
	                 UserModel sender, UserModel reciever);

	/**
	 * 一个循环播放礼物显示
	 */
	void showGift(GiftModel giftModel, GiftResourceModel resource,
	              UserModel sender, UserModel reciever, int num);

	/**
	 * sender是否正在该通道显示
	 */
	boolean isSenderPlaying(UserModel sender);

	/**
	 * 是否能插入
	 */
	boolean canShowBetween(UserModel sender, UserModel another);

	boolean isBusy();

	void setCurrentSenderId(int currentSenderId);

	/**
	 * 停止
	 */
	void stop();

	/**
	 * 重置
	 */
	void reset();
}
