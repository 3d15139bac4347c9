/*
 * Keeps charm rank levels in a concurrent in-memory map keyed by level, filled asynchronously from
 * the network with a disk cache as fallback. A fetch sends the cached version, or 0, and saves a
 * successful non-empty result into the map, persisting it when the version differs. A failed or
 * empty response loads the disk copy instead. Reads never block: getLevel returns null until a
 * fetch has filled the map.
 */
package com.quavatro.cyvozo.mechanism.user.resource.charmranklevel

import com.quavatro.cyvozo.common.util.CacheDirs
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.user.cache.ResourceCache
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

internal class CharmRankLevelCache {

    private val levelMap = ConcurrentHashMap<Int, RankLevelModel>()
    private val resultCache = ResourceCache(CacheDirs.resourceDir(), CharmRankLevelResult::class.java)

    fun refresh() {
        fetchFromNetwork()
    }

    /**
     * Because the fetch is asynchronous, the first call on an empty map always returns null, and
     * every call made before results arrive starts another request.
     */
    fun getLevel(level: Int): RankLevelModel? {
        // 内存中还没有等级数据时，先触发网络拉取
        if (levelMap.isEmpty()) {
            fetchFromNetwork()
            return null
        }
        return levelMap[level]
    }

    private fun loadFromCache() {
        val result: CharmRankLevelResult? = resultCache.get()
        if (result != null && !result.resources.isNullOrEmpty()) {
            saveResult(result)
            AppLogger.debug("updateCharmRankLevelsFromCache:网络获取魅力等级资源失败！从本地缓存加载。")
        } else {
            AppLogger.debug("updateCharmRankLevelsFromCache:网络获取魅力等级资源失败！")
        }
    }

    /**
     * Entries are added or overwritten per level but never removed, so levels the server drops
     * stay in the map.
     */
    private fun saveResult(result: CharmRankLevelResult?) {
        if (result == null) {
            return
        }
        result.resources?.forEach {
            levelMap[it.level] = it
        }
        AppLogger.info("addLevelByList:服务端版本号：" + result.version +
                "，本地缓存版本号：" + resultCache.get()?.version)
        // Writes to disk only on a version change; when called from loadFromCache the versions
        // match, so nothing is rewritten.
        if (resultCache.get()?.version != result.version)
            resultCache.save(result)
    }

    private fun fetchFromNetwork() {
        CharmRankLevelRepository.fetchCharmRankLevel(version = "${getLocalVersion()}")
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result ->
                            if (result.success() && !result.resources.isNullOrEmpty()) {
                                saveResult(result)
                            } else {
                                loadFromCache()
                                AppLogger.debug("getCharmRankLevel:网络获取魅力等级资源失败！${result.message}")
                            }
                        },
                        { e ->
                            loadFromCache()
                            AppLogger.debug("getCharmRankLevel:网络获取魅力等级资源失败！${e.message}")
                        }
                )
    }

    private fun getLocalVersion(): Int {
        return resultCache.get()?.version ?: 0
    }
}
