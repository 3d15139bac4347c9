/*
 * Restores a time-limited skin from a local cache, then asks the server for the current skin
 * config and applies it if it has changed. A skin is a pair of theme colors plus a set of keyed
 * bitmaps. load reads the cached JSON under MMKV key "key_skin_config" and the PNG files in the
 * cache directory, and hands them to SkinManager on the main thread. It then calls reqSkinConfig
 * with the cached id and version. A changed config goes through loadDetail, which downloads,
 * applies and re-caches it via buildSkinCache. An empty config clears the applied skin and both
 * caches through clearSkinCache.
 */
package com.quavatro.cyvozo.skin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.GlobalContext
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.json.JsonParser
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterSpanUtil
import com.quavatro.cyvozo.mechanism.config.ChannelManager
import com.quavatro.cyvozo.skin.entity.SkinConfigModel
import com.quavatro.cyvozo.skin.entity.SkinConfigResult
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

object SkinStore {


    /**
     * The test server gets its own directory name, so test and release skins never share image
     * files.
     */
    private val cacheName = if (ChannelManager.isTestServer()) "SkinConfigCacheTest" else "SkinConfigCache"

    /**
     * 换肤缓存目录
     */
    private val cacheDirPath = "${GlobalContext.getAppContext().cacheDir.absolutePath}${File.separator}$cacheName"




    /**
     * Created lazily on first use; every read and write in this object goes through the single key
     * "key_skin_config".
     */
    private val mmkv by lazy {
        MMKV.defaultMMKV()
    }

    /**
     * 加载换肤配置
     */
    fun load() {
        // These stay -1 unless the cached skin fully loads, so -1 means no usable cache when they
        // are passed to reqSkinConfig.
        var skinId = -1
        var skinVersion = -1
        // The handler is only invoked from the catch block below. It logs IllegalStateException
        // (the check/checkNotNull failures), and any exception resets both values so the server
        // config is not treated as already applied.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            if (throwable is IllegalStateException) {
                AppLogger.error("SkinStore", throwable.message)
            }
            // 请求参数置空
            skinId = -1
            skinVersion = -1
        }
        // Starts on the main thread and moves the cache read to the IO pool. reqSkinConfig runs
        // afterwards whether or not the cache loaded.
        GlobalScope.launch(Dispatchers.Main) {
            try {
            withContext(ThreadPools.IO_THREAD_POOL.get().asCoroutineDispatcher() + SupervisorJob() + exceptionHandler) {
                // A missing value, or the empty string written by clearSkinCache, skips the cached
                // load entirely.
                mmkv.decodeString("key_skin_config")?.takeIf { it.isNotEmpty() }?.let { cacheConfig ->
                    val jsonObject = JSONObject(cacheConfig)
                    val startTime = jsonObject.optLong("key_skin_start_time")
                    val expiredTime = jsonObject.optLong("key_skin_expired_time")
                    AppLogger.info("SkinStore: SkinConfigResult Cache: id:$skinId start_time:$startTime, expired_time:$expiredTime, config:${cacheConfig}")
                    // The comparison uses seconds and both bounds are inclusive. With start 100
                    // and expiry 200, now=150 or now=200 loads the cache, while now=201 skips it
                    // and leaves skinId at -1.
                    val currentTime = System.currentTimeMillis() / 1000
                    // 只加载当前时间在startTime和expiredTime之间的换肤
                    if (startTime <= currentTime && expiredTime >= currentTime) {
                        val dir = File(cacheDirPath)
                        if (dir.exists()) {
                            val loadBitmapList = arrayListOf<SkinConfigBitmapModel>()
                            // Each file name is a bitmap key written by buildSkinCache. Any file
                            // that fails BitmapUtils.isAvailable throws out of the loop, so none
                            // of the cached skin is applied.
                            for (bitmapFile in dir.listFiles()) {
                                checkNotNull(bitmapFile) { "file is null" }
                                val key = bitmapFile.name ?: throw IllegalStateException("key is not find")
                                loadBitmapList.add(SkinConfigBitmapModel(key, BitmapFactory.decodeFile(bitmapFile.path).apply {
                                    check(BitmapUtils.isAvailable(this)) { "bitmap is not available" }
                                }))
                            }
                            // These are read only after every bitmap has decoded, so a partial
                            // cache leaves them at -1.
                            skinId = jsonObject.optInt("key_skin_id", -1)
                            skinVersion = jsonObject.optInt("key_skin_version", -1)
                            // optString yields an empty string when a color key is absent.
                            val colorDark = jsonObject.optString(GlobalContext.getString(R.string.skin_key_color_dark))
                            val colorLight = jsonObject.optString(GlobalContext.getString(R.string.skin_key_color_light))
                            // Colors are set before bitmaps and the change notice goes out last,
                            // matching the order used in loadDetail.
                            withContext(Dispatchers.Main) {
                                SkinManager.setThemeColors(colorDark, colorLight)

                                SkinManager.putBitmaps(loadBitmapList)
                                SkinManager.notifySkinChanged()
                            }
                        }
                    }
                }
            }
            } catch (e: Exception) {
                // Exceptions from the IO block arrive here and go to the handler; execution then
                // continues to the server request.
                exceptionHandler.handleException(coroutineContext, e)
            }

            reqSkinConfig(skinId, skinVersion)
        }
    }

    /**
     * 请求换肤配置
     */
    private fun reqSkinConfig(skinId: Int, skinVer: Int) {
        // An exception thrown inside the success callback is delivered to the error callback
        // below, which is how the check and DefaultSkinIllegalStateException are handled.
        ServiceFactory.create(SkinConfigApi::class.java).fetchSkinConfig().compose(RequestOptions()).map {
            it.data
        }.subscribe({ cfgResult ->

            checkNotNull(cfgResult) {
                "SkinConfigResult is null"
            }

            AppLogger.info("SkinStore: SkinConfigResult: name:${cfgResult.name}, id:${cfgResult.id}, start_time:${cfgResult.startTime}, expired_time:${cfgResult.expiredTime}, config:${cfgResult.config}")

            // With cached id 5 and version 3, a server response of id 5 and version 3 throws here
            // and the current skin stays. A response with version 4 goes on to load.
            check(skinId != cfgResult.id || skinVer != cfgResult.version) {
                "id and version is same"
            }

            // An empty config raises the only exception that makes the error callback reset the
            // skin and delete the cache.
            if (cfgResult.config.isNullOrEmpty()) {
                // 不符合要求，清除
                throw DefaultSkinIllegalStateException("config is null")
            }else {
                loadDetail(cfgResult)
            }

        }, {
            // Other errors, such as a network failure or an unchanged version, keep the current
            // skin and cache; they only stop collecting and log.
            if (it is DefaultSkinIllegalStateException) {
                // 清除现有的所有换肤配置
                SkinManager.clearCache()
                // 切换皮肤
                SkinManager.notifySkinChanged()
                // 清除换肤本地缓存
                clearSkinCache()
            }
            SkinManager.stopCollecting()
            AppLogger.error("SkinStore load reqSkinConfig exception:${it?.message}")
        })
    }

    /**
     * 加载换肤配置详细信息
     */
    private fun loadDetail(result: SkinConfigResult) {

        // Reached only after reqSkinConfig has confirmed that config is non-empty.
        val skinConfigModel: SkinConfigModel = JsonParser.parse(result.config!!, SkinConfigModel::class.java)
        val requestList = arrayListOf<SkinConfigUrlModel>()
        // Builds 13 key/URL pairs; the keys later become the cache file names. If resources is
        // null the list stays empty and only the colors are applied.
        GlobalContext.getAppContext().let {
            it.resources?.let { r ->
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_home_tab_sel), skinConfigModel.homepageTabSelect)) // 底部关注选中
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_home_tab_nor), skinConfigModel.homepageTab)) // 底部关注
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_find_tab_sel), skinConfigModel.findTabSelect)) // 底部发现选中
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_find_tab_nor), skinConfigModel.findTab)) // 底部发现
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_find_tab_back), skinConfigModel.findTabBack)) // 底部发现背景
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_msg_tab_sel), skinConfigModel.msgTabSelect)) // 底部消息选中
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_msg_tab_nor), skinConfigModel.msgTab)) // 底部消息
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_person_tab_sel), skinConfigModel.personTabSelect)) // 底部我的选中
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_person_tab_nor), skinConfigModel.personTab)) // 底部我的
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_top_icon), skinConfigModel.topRankIcon))
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_greet_icon), skinConfigModel.greetIcon))
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_tab_bar_bg), skinConfigModel.tabBarBg)) // tab背景
                requestList.add(SkinConfigUrlModel(r.getString(R.string.skin_key_person_tab_bg), skinConfigModel.personTabBg)) // 我的顶部背景
            }
        }

        // A null bitmap makes error() throw IllegalStateException, which cancels this coroutine.
        // The handler then logs and stops collecting, leaving the previous skin and cache
        // untouched.
        GlobalScope.launch(CoroutineExceptionHandler { _, throwable ->
            if (throwable is IllegalStateException) {
                AppLogger.error("SkinStore", throwable.message)
            }
            SkinManager.stopCollecting()
        } + Dispatchers.Main) {
            // Downloads run concurrently on the IO pool, and awaitAll returns the results in
            // request order.
            val bitmapList = requestList.map { config ->
                async(ThreadPools.IO_THREAD_POOL.get().asCoroutineDispatcher()) {
                    SkinConfigBitmapModel(config.key, RoomChatterSpanUtil.loadBitmap(config.url)
                        ?: error("skin config bitmap is null"))
                }
            }


            // Colors are applied after every image has loaded.
            val loadBitmapList = bitmapList.awaitAll()
            // Nothing is applied unless every download succeeded.
            SkinManager.setThemeColors(skinConfigModel.themeColorDark, skinConfigModel.themeColorLight)
            SkinManager.putBitmaps(loadBitmapList)
            SkinManager.notifySkinChanged()
            SkinManager.stopCollecting()
            // The cache is written only after the new skin has been applied successfully.
            buildSkinCache(loadBitmapList, result)
        }
    }

    /**
     * 构建换肤本地缓存
     */
    private suspend fun buildSkinCache(bitmapList: List<SkinConfigBitmapModel>, result: SkinConfigResult) {
        withContext(ThreadPools.IO_THREAD_POOL.get().asCoroutineDispatcher()) {
            File(cacheDirPath).apply {
                if (exists()) {
                    // Old files are removed first, so keys absent from the new config do not
                    // linger and reappear on the next cached load.
                    deleteRecursively()
                }
                mkdirs()
            }.let { file ->
                // 写入本地图片文件
                bitmapList.forEach { bitmap ->
                    FileOutputStream(File(file, bitmap.key)).use { fos ->
                        bitmap.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        fos.close()
                    }
                }

                // 写入mmkv
                JSONObject(result.config).let { json ->
                    json.put("key_skin_id", result.id)
                    // The id, version and times are merged into the config JSON itself, so a
                    // cached load reads colors, validity window and identity from one object.
                    json.put("key_skin_version", result.version)
                    json.put("key_skin_expired_time", result.expiredTime)
                    json.put("key_skin_start_time", result.startTime)
                    // The JSON is written after all images, so a stored config implies its image
                    // files were written first.
                    mmkv.encode("key_skin_config", json.toString())
                }
            }
        }
    }

    /**
     * 清除换肤缓存
     */
    private fun clearSkinCache() {
        // Runs as a fire-and-forget coroutine on the IO pool; the caller does not wait for the
        // deletion.
        GlobalScope.launch(ThreadPools.IO_THREAD_POOL.get().asCoroutineDispatcher()) {
            File(cacheDirPath).apply {
                if (exists()) {
                    deleteRecursively()
                }
            }
            // An empty string is stored rather than removing the key, and load treats an empty
            // value as having no cache.
            mmkv.encode("key_skin_config", "")
        }
    }


}
