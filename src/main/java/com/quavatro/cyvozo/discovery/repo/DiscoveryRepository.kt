/*
 * Each fetch method creates a DiscoveryApi service through HttpGo, applies a RequestOptions
 * transformer to the Observable, and then maps the response wrapper down to its payload. Each
 * mapper returns nullable data, so subscribers must handle a null list or null info as well as
 * stream errors.
 */
package com.quavatro.cyvozo.discovery.repo

import com.galleza.android.network.HttpGo
import com.galleza.android.network.RequestOptions
import com.quavatro.cyvozo.base.utils.guava.Joiner
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyInfo
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyResult
import com.quavatro.cyvozo.discovery.repo.entities.BannerItem
import com.quavatro.cyvozo.discovery.repo.entities.BannerResult
import com.quavatro.cyvozo.discovery.repo.entities.Tag
import com.quavatro.cyvozo.discovery.repo.entities.TagsResult
import io.reactivex.Observable

/**
 * ========================================
 * [简] Repository for discovery data operations.
 * [繁] 發現頁資料操作倉庫。
 */
object DiscoveryRepository {

    /**
     * Always requests banner type 5.
     */
    fun fetchBanners(): Observable<List<BannerItem>?> {
        val api = HttpGo.createService(com.quavatro.cyvozo.discovery.repo.DiscoveryApi::class.java)
        return api.getBanners(5)
            .compose(RequestOptions())
            .map { BannerItemsMapper.extractItems(it) }
    }

    /**
     * This is the only request built with RequestOptions(true); the other two use the no-argument
     * constructor.
     */
    fun fetchTags(): Observable<List<Tag>?> {
        val api = HttpGo.createService(com.quavatro.cyvozo.discovery.repo.DiscoveryApi::class.java)
        return api.getTags()
            .compose(RequestOptions(true))
            .map { TagsMapper.extractTags(it) }
    }

    fun fetchAccompanyUsers(tagId: Int, excludeIds: List<Int>?): Observable<AccompanyInfo?> {
        // The exclude ids are joined with commas, so [3, 7, 9] becomes "3,7,9". A null or empty
        // list becomes "", which means the request body never carries a null exclude.
        val excludeJoined = if (excludeIds.isNullOrEmpty()) "" else Joiner.on(",").join(excludeIds)
        val requestBody = AccompanyRequestBody(tagId, excludeJoined)
        val api = HttpGo.createService(com.quavatro.cyvozo.discovery.repo.DiscoveryApi::class.java)
        return api.getAccompanyUsers(requestBody)
            .compose(RequestOptions())
            .map { AccompanyDataMapper.extractData(it) }
    }

    private object BannerItemsMapper {
        fun extractItems(result: BannerResult): List<BannerItem>? = result.items
    }

    private object AccompanyDataMapper {
        fun extractData(result: AccompanyResult): AccompanyInfo? = result.data
    }

    private object TagsMapper {
        /**
         * Returns null when either data or its tags list is missing from the response.
         */
        fun extractTags(result: TagsResult): List<Tag>? = result.data?.tags
    }
}
