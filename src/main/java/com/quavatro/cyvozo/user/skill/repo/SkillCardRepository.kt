/*
 * Turns SkillCardService calls into Observables for the skill card screens. Each call builds the
 * service from ServiceFactory, shapes the request body and composes RequestOptions(true) onto the
 * result. Cards sent to the server are serialized by Gson into JSON strings inside wrapper
 * objects. Reads unwrap the ApiDataResult into a plain List<CardInfo> through the private
 * extractor objects. Nothing is cached, so every call makes a new service and Gson instance.
 */
package com.quavatro.cyvozo.user.skill.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.google.gson.Gson
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.user.skill.repo.bean.AllCardModel
import com.quavatro.cyvozo.user.skill.repo.bean.CardIdWrapper
import com.quavatro.cyvozo.user.skill.repo.bean.CardListWrapper
import com.quavatro.cyvozo.user.skill.repo.bean.CardWrapper
import io.reactivex.Observable

object SkillCardRepository {
    fun postCard(card: CardInfo): Observable<ApiBaseResult> {
        val service = ServiceFactory.create(SkillCardService::class.java)
        // The whole card goes out as one JSON string inside CardWrapper, not as a nested object.
        val json = Gson().toJson(card)
        return service.applyCard(CardWrapper(json)).compose(RequestOptions<ApiBaseResult>(true))
    }

    fun getServerCards(): Observable<List<CardInfo>> {
        val service = ServiceFactory.create(SkillCardService::class.java)
        return service.getCardSettings()
            .compose(RequestOptions<ApiDataResult<List<CardInfo>>>(true))
            .map(CardListExtractor::extractCards)
    }

    /**
     * The list is serialized in its given order, so the order of cardList is the order the server
     * receives.
     */
    fun sortCards(cardList: List<CardInfo>): Observable<ApiBaseResult> {
        val service = ServiceFactory.create(SkillCardService::class.java)
        val cardListJson = Gson().toJson(cardList)
        return service.sortCards(CardListWrapper(cardListJson)).compose(RequestOptions<ApiBaseResult>(true))
    }

    fun deleteCard(cardId: Int): Observable<ApiBaseResult> {
        val service = ServiceFactory.create(SkillCardService::class.java)
        return service.deleteCard(CardIdWrapper(cardId)).compose(RequestOptions<ApiBaseResult>(true))
    }

    fun getAllCards(): Observable<List<CardInfo>> {
        val service = ServiceFactory.create(SkillCardService::class.java)
        // This reads the list nested under AllCardModel.items. If items is null, the map step
        // throws, and RxJava delivers that as onError.
        return service.getAllCards()
            .compose(RequestOptions<ApiDataResult<AllCardModel>>(true))
            .map(CardItemsExtractor::extractItems)
    }

    private object CardListExtractor {
        /**
         * The settings endpoint returns the list directly as data.
         */
        fun extractCards(result: ApiDataResult<List<CardInfo>>): List<CardInfo> {
            return result.data
        }
    }

    private object CardItemsExtractor {
        fun extractItems(result: ApiDataResult<AllCardModel>): List<CardInfo> {
            return result.data.items!!
        }
    }
}
