/*
 * Builds the union feature's HTTP requests and exposes them as Rx Observables. Each function
 * creates an annotated parameter object, passes it with an empty typed HttpResponse to
 * HttpWorkerWrapper, and maps the raw response through a matching mapper object. Subscribers
 * therefore receive only the unwrapped payload or null. No observeOn is applied here, so callers
 * choose the thread they observe on.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionApplyReqData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionCountData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserAllCardData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserApplyData
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.response.HttpResponse
import com.quavatro.cyvozo.network.http.param.ParamEntity
import rx.Observable

object UnionNetManager {

    /**
     * Returns a nullable Observable that emits null when PlayListMapper rejects the response;
     * offset and limit go into UnionPlayListParam unchanged.
     */
    fun getPlayList(guildId: Int, offset: String, limit: Int, currentLiveId: String): Observable<UnionPlayListData.UnionPlayListInfo?>? {
        return HttpWorkerWrapper.get(UnionPlayListParam(guildId, offset, limit, currentLiveId),
                HttpResponse(UnionPlayListData::class.java), null, 0)
                .map(PlayListMapper)
    }

    fun getRoomList(guildId: Int, currentLiveId: String): Observable<UnionRoomListData.UnionRoomListInfo?>? {
        return HttpWorkerWrapper.get(UnionRoomListParam(guildId, currentLiveId),
                HttpResponse(UnionRoomListData::class.java), null, 0).map(RoomListMapper)
    }

    fun getUnionCount(guildId: Int, currentLiveId: String): Observable<UnionCountData?>? {
        return HttpWorkerWrapper.get(UnionCountParam(guildId, currentLiveId),
                HttpResponse(UnionCountData::class.java), null, 0).map(CountMapper)
    }

    /**
     * This function and the two after it return non-null Observables, unlike the three above.
     */
    fun getUserApplyInfo(): Observable<UnionUserApplyData?> {
        return HttpWorkerWrapper.get(UnionUserApplyParam(),
                HttpResponse(UnionUserApplyData::class.java), null,
                0).map(UserApplyMapper)
    }

    /**
     * Goes through ApplyReqMapper, which also shows the server's message as a toast while mapping.
     */
    fun applyRequest(liveId: String): Observable<UnionApplyReqData?> {
        return HttpWorkerWrapper.get(UnionApplyReqParam(liveId),
                HttpResponse(UnionApplyReqData::class.java), null,
                0).map(ApplyReqMapper)
    }

    /**
     * This is the only request here sent with post. uid is set after construction because
     * UnionUserAllCardParam takes no constructor arguments.
     */
    fun getUserAllCards(uid: Int): Observable<UnionUserAllCardData?> {
        val param = UnionUserAllCardParam()
        param.uid = uid
        return HttpWorkerWrapper.post(param,
                HttpResponse(UnionUserAllCardData::class.java), null,
                0).map(UserAllCardMapper)
    }

    /**
     * Nested parameter classes: the annotation gives each endpoint and its URL builder, and this
     * one declares no fields of its own.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/user_apply_guild_info", builder = InkeDefineUrlBuilder::class)
    class UnionUserApplyParam : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card", builder = InkeDefineUrlBuilder::class)
    class UnionUserAllCardParam : ParamEntity() {
        var uid: Int = 0
    }
}
