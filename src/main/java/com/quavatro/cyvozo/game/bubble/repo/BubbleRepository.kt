/*
 * Wraps the BubbleApiService calls for the bubble game. Each method builds a new service through
 * HttpGo.createService and passes the Retrofit Observable through HttpTransformer. The methods
 * hold no state and don't depend on each other, so they can be called in any order, and nothing is
 * sent until a caller subscribes. getHammers and getEnterData pass true to HttpTransformer. Those
 * two, together with clearSuperBubble, map the response down to one field. The other methods
 * return the response object itself.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.HttpGo
import com.galleza.android.network.HttpTransformer
import com.quavatro.cyvozo.game.bubble.entity.BubbleBeatResult
import com.quavatro.cyvozo.game.bubble.entity.BubbleRank
import com.quavatro.cyvozo.game.bubble.entity.BubbleRewardInfo
import com.quavatro.cyvozo.game.bubble.entity.BubbleSwitch
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeInfo
import io.reactivex.Observable

/**
 * 【功能】数据获取与聚合
 *
 */
object BubbleRepository {

    /**
     * 获得用户的锤子数量
     */
    fun getHammers() = HttpGo.createService(BubbleApiService::class.java)
        .getHammers()
        .compose(HttpTransformer(true))
        .map { it.hammers }

    /**
     * 获取节奏大师进入数据
     */
    fun getEnterData() = HttpGo.createService(BubbleApiService::class.java)
        .getEnter()
        .compose(HttpTransformer(true))
        .map { it.data }

    /**
     * 敲击
     */
    fun beat(
        isSuper: Boolean,
        liveId: String,
        propId: Int,
        count: Int,
        nowait: Boolean
    ): Observable<BubbleBeatResult> {
        // A new service is created on every call, and this object caches nothing.
        val service = HttpGo.createService(BubbleApiService::class.java);
        // The constructor order is propId, liveId, nowait, count, which differs from this method's
        // parameter order.
        val param = BubbleBeatParam(propId, liveId, nowait, count)
        // isSuper only chooses the endpoint; both branches send the same body and yield a
        // BubbleBeatResult.
        return if (isSuper) {
            service.superBeat(param)
                .compose(HttpTransformer())
        } else {
            service.beat(param)
                .compose(HttpTransformer())
        }
    }

    /**
     * 清除超级气泡数据
     */
    fun clearSuperBubble() = HttpGo.createService(BubbleApiService::class.java)
        .clearSuperBubble().compose(HttpTransformer()).map { it.data }

    /**
     *获取最新中奖的那条信息
     */
    fun getRewardNoticeList(liveId: String): Observable<RewardNoticeInfo> {
        // liveId is sent as the liveid query parameter to get the newest reward entry.
        return HttpGo.createService(BubbleApiService::class.java)
            .rewardNoticeList(liveId)
            .compose(HttpTransformer())
    }

    /**
     * 获取中奖列表
     */
    fun getRewardList(offset: Int, count: Int): Observable<BubbleRewardInfo> {
        // offset and count page the reward list and are passed through unchecked.
        return HttpGo.createService(BubbleApiService::class.java)
            .rewardList(offset, count)
            .compose(HttpTransformer())
    }

    /**
     * 打开超梦查看
     */
    fun openBubble(id: String, liveId: String, nowait: Boolean): Observable<BubbleBeatResult> {
        // id, liveId and nowait are packed into one BubbleOpenParam body.
        return HttpGo.createService(BubbleApiService::class.java)
            .openBubble(BubbleOpenParam(id, liveId, nowait))
            .compose(HttpTransformer())
    }

    /**
     * 获得排名
     */
    fun getRankList(day: Int, offset: Int, count: Int): Observable<BubbleRank> {
        // day, offset and count go straight through as query parameters.
        return HttpGo.createService(BubbleApiService::class.java)
            .getRankList(day, offset, count)
            .compose(HttpTransformer())
    }

    /**
     * 询问是否开启赢奖飘屏开关，即“我要上榜”
     */
    fun getBubbleSwitch(): Observable<BubbleSwitch> {
        // The business key is fixed to "bubble", the same key that setBoard writes.
        return HttpGo.createService(BubbleApiService::class.java)
            .keys("bubble")
            .compose(HttpTransformer())
    }

    /**
     * 设置是否开启赢奖飘屏开关，即“我要上榜”
     */
    fun setBoard(v: Int): Observable<ApiBaseResult> {
        // Writes v under business "bubble" with a fixed id of 10001, using the same path as
        // getBubbleSwitch but with POST.
        return HttpGo.createService(BubbleApiService::class.java)
            .setBoard(BubbleSettingParam("bubble", 10001, v))
            .compose(HttpTransformer())
    }

    /**
     * 设置气泡是否被隐藏。1表示隐藏，0表示不隐藏。
     */
    fun setSuperBayShowed(switchState: Int): Observable<ApiBaseResult> {
        // switchState is sent as the switch field; the interface comment says 1 hides the bubble
        // and 0 shows it.
        return HttpGo.createService(BubbleApiService::class.java)
            .setSuperBayShowed(SuperBayShowedParam(switchState))
            .compose(HttpTransformer())
    }

    /**
     * 获取气泡是否被隐藏。1表示隐藏，0表示不隐藏。
     */
    fun getSuperBayShowed(): Observable<SuperBayShowedResult> {
        // The result holds switch and also the is_hide field, which is read into hide.
        return HttpGo.createService(BubbleApiService::class.java)
            .getSuperBayShowed()
            .compose(HttpTransformer())
    }

}
