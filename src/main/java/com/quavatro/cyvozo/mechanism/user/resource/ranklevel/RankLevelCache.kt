/*
 * Lookups read an in-memory map that refresh fills from the server, asking with the cached version
 * and falling back to the file copy. clear empties the map, so the next lookup starts a new load.
 */
package com.quavatro.cyvozo.mechanism.user.resource.ranklevel

import com.galleza.android.network.HttpTransformer
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.common.util.CacheDirs
import com.quavatro.cyvozo.mechanism.user.cache.ResourceCache
import com.quavatro.cyvozo.mechanism.user.resource.charmranklevel.CharmRankLevelResult
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The user level icons by level: loaded from the server (asking with the cached version), kept
 * in a file, and read from that file when the server fails. The first lookup starts the load and
 * finds nothing.
 */
internal class RankLevelCache {

    private val levelMap = ConcurrentHashMap<Int, RankLevelModel>()
    private val resultCache = ResourceCache(CacheDirs.resourceDir() + File.separator + "rank_level", CharmRankLevelResult::class.java)

    @Volatile
    private var loading = false

    fun getLevel(level: Int): RankLevelModel? {
        // An empty map means nothing has loaded yet, so this call starts a load and returns null;
        // the icons only show up on a later call.
        if (levelMap.isEmpty()) {
            refresh()
            return null
        }
        return levelMap[level]
    }

    fun clear() {
        levelMap.clear()
    }

    fun refresh() {
        // The flag stops repeated lookups from starting requests side by side; both callbacks
        // reset it.
        if (loading) return
        loading = true
        // With no file saved yet, the request asks with version "0".
        val version = resultCache.get()?.version ?: 0
        ServiceFactory.create(RankLevelApi::class.java)
                .getRankLevelRes("$version")
                .compose(HttpTransformer(false))
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    loading = false
                    // A failed or empty answer fills the map from the file copy instead and leaves
                    // the file as it is.
                    if (result.success() && !result.resources.isNullOrEmpty()) {
                        put(result)
                        resultCache.save(result)
                    } else {
                        put(resultCache.get())
                    }
                }, {
                    loading = false
                    put(resultCache.get())
                })
    }

    private fun put(result: CharmRankLevelResult?) {
        result?.resources?.forEach { levelMap[it.level] = it }
    }
}
