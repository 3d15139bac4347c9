package com.quavatro.cyvozo.game.bubble.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.game.bubble.entity.BubbleBeatResult
import com.quavatro.cyvozo.game.bubble.entity.BubbleEnterData
import com.quavatro.cyvozo.game.bubble.entity.BubbleHammers
import com.quavatro.cyvozo.game.bubble.entity.BubbleRank
import com.quavatro.cyvozo.game.bubble.entity.BubbleRewardInfo
import com.quavatro.cyvozo.game.bubble.entity.BubbleSwitch
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 节奏大师Service
 */
@ServiceName("App")
interface BubbleApiService {

    /**
     * 获得剩余的锤子
     */
    @GET("/api/bubble/info")
    fun getHammers(): Observable<BubbleHammers>

    /**
     * 获取节奏大师进入数据
     */
    @GET("/api/bubble/enter")
    fun getEnter(): Observable<ApiDataResult<BubbleEnterData>>

    /**
     * 敲击
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/bubble/beat")
    fun beat(@Body param: BubbleBeatParam): Observable<BubbleBeatResult>

    /**
     * 敲击
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/bubble/beat_super")
    fun superBeat(@Body param: BubbleBeatParam): Observable<BubbleBeatResult>

    /**
     * 打开超级气泡
     */
    @POST("/api/bubble/open_super_dream")
    fun openBubble(@Body param: BubbleOpenParam): Observable<BubbleBeatResult>

    /**
     * 禁用超级气泡
     */
    @GET("/api/bubble/clear_super")
    fun clearSuperBubble(): Observable<ApiDataResult<BubbleEnterData>>

    /**
     * 排名列表
     */
    @GET("/api/bubble/rank_list")
    fun getRankList(
        @Query("day") day: Int,
        @Query("offset") offset: Int,
        @Query("count") count: Int,
    ): Observable<BubbleRank>

    //我要上榜开关

    /**
     * 询问是否开启赢奖飘屏开关，即“我要上榜”
     */
    @GET("/user/base/switch")
    fun keys(@Query("business") business: String): Observable<BubbleSwitch>

    /**
     * 设置是否开启赢奖飘屏开关，即“我要上榜”
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/user/base/switch")
    fun setBoard(@Body param: BubbleSettingParam): Observable<ApiBaseResult>

    /**
     * 中奖列表
     */
    @GET("/api/bubble/reward_list")
    fun rewardList(@Query("offset") offset: Int, @Query("count") count: Int): Observable<BubbleRewardInfo>

    /**
     * 获取中奖的最后一条信息
     */
    @GET("/api/bubble/reward_newest")
    fun rewardNoticeList(@Query("liveid") liveid: String): Observable<RewardNoticeInfo>

    /**
     * 设置气泡是否被隐藏。1表示隐藏，0表示不隐藏。
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/bubble/user_switch")
    fun setSuperBayShowed(@Body param: SuperBayShowedParam): Observable<ApiBaseResult>

    /**
     * 获取气泡是否被隐藏。1表示隐藏，0表示不隐。
     */
    @GET("/api/bubble/user_status")
    fun getSuperBayShowed(): Observable<SuperBayShowedResult>
}
