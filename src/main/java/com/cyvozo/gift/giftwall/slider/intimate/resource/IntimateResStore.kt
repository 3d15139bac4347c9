/*
 * Keeps intimate animation files ready on disk and in memory. preloadRes sends the cached data
 * version ("0" when nothing is cached) to the server and then chooses a resource list. For each
 * entry, it downloads the animation into the download directory and copies it into a cache
 * subdirectory. The animation is named by the URL hash and resolved through ResPathUtils, and the
 * resulting file is recorded in fileCache under its resId. getAnimFile only reads fileCache and
 * triggers another list request on a miss, so a file becomes available on a later call. Downloads
 * write fileCache from IO threads, which is why it is a concurrent map.
 */
package com.cyvozo.gift.giftwall.slider.intimate.resource

import android.text.TextUtils
import com.blankj.utilcode.util.FileUtils
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateResInfoModel
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateResResultModel
import com.cyvozo.gift.util.CacheKeys
import com.cyvozo.gift.util.FileCopyUtils
import com.cyvozo.gift.util.ResPathUtils
import com.quavatro.cyvozo.base.utils.GlobalContext
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.base.utils.text.StringUtils
import com.quavatro.cyvozo.common.storage.StorageUtils
import com.quavatro.cyvozo.common.util.HashUtil
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.config.ChannelManager
import com.quavatro.cyvozo.mechanism.user.cache.ResourceCache
import com.quavatro.cyvozo.network.download.DownloadResult
import com.quavatro.cyvozo.network.download.Downloader
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 亲密友好值资源存储管理
 *
 * 负责下载、存储、读取特效资源文件缓存，
 * 以及资源结果模型和版本信息的数据缓存
 */
class IntimateResStore {

    /**
     * 资源文件缓存：resId -> File
     */
    private val fileCache = ConcurrentHashMap<Int, File>()

    /**
     * 资源结果模型数据缓存，包含数据版本号和资源信息列表
     */
    private val resultCache = ResourceCache(CacheKeys.INTIMATE_RES, IntimateResResultModel::class.java)

    /**
     * 资源目录名，区分测试/正式环境
     */
    private val endpoint = if (ChannelManager.isTestServer()) "enterIntimateResTest" else "enterIntimateRes"

    /**
     * 资源文件存储目录路径
     */
    private val resDirPath: String = run {
        // For example, on a test server this becomes "<app cache dir>/enterIntimateResTest".
        val cacheDir = GlobalContext.getAppContext().cacheDir
        "${cacheDir.absolutePath}${File.separator}$endpoint"
    }

    /**
     * 资源列表数据，包含特效资源信息
     */
    private var resList: List<IntimateResInfoModel>? = null

    /**
     * 预加载资源，请求资源列表并开始下载
     */
    fun preloadRes() {
        AppLogger.d("挚友资源开始预加载")
        requestResList()
    }

    /**
     * 根据缓存的资源版本号，请求远程资源列表
     */
    private fun requestResList() {
        val resultModel = resultCache.get()
        val version = versionOf(resultModel)
        requestRes(version)
    }

    /**
     * 请求远程资源列表接口
     */
    private fun requestRes(version: String) {
        // Results that are not successful are dropped silently, and errors only reach ErrorLogger,
        // so the existing resource list stays in use.
        IntimateResRequest.requestIntimateRes(version)
            .subscribe(Consumer<com.galleza.android.network.ApiDataResult<IntimateResResultModel>> { result ->
                if (result.success()) {
                    handleResult(result.data)
                }
            }, ErrorLogger)
    }

    /**
     * 处理接口返回的资源数据
     */
    private fun handleResult(resultModel: IntimateResResultModel?) {
        // A null model or an empty info list falls back to the previously cached model's list.
        if (CollectionUtils.isEmpty(resultModel?.info)) {
            // 远程返回空，使用本地缓存的数据
            updateResList(resultCache.get()?.info)
            return
        }

        val cachedModel = resultCache.get()
        // When the versions match, the remote list is used without rewriting the cache.
        if (resultModel?.version == cachedModel?.version) {
            // 版本号一致，无需更新缓存
            updateResList(resultModel?.info)
            return
        }

        // 版本更新，保存新数据并刷新资源列表
        if (resultModel != null) {
            // Saving the new model means the next request sends this version.
            resultCache.save(resultModel)
        }
        updateResList(resultModel?.info)
    }

    /**
     * 更新资源列表并触发下载
     */
    private fun updateResList(resInfoList: List<IntimateResInfoModel>?) {
        // An empty or null list returns early, leaving resList and any downloads already started
        // untouched.
        if (CollectionUtils.isEmpty(resInfoList)) {
            return
        }
        resList = resInfoList
        resInfoList?.forEach { res ->
            downloadAnimRes(res.resId, res.anim, 0)
        }
    }

    /**
     * 下载或解析资源文件
     */
    private fun downloadAnimRes(resId: Int?, animUrl: String?, retryCount: Int) {
        val url = animUrl
        if (resId == null || url.isNullOrEmpty()) {
            return
        }

        // Each filter that returns false ends the chain quietly. So a resource that is already in
        // memory or already on disk never reaches the download step.
        rx.Observable.just(resId)
            .observeOn(rx.schedulers.Schedulers.io())
            // 优先检查内存缓存
            .filter(rx.functions.Func1<Int, Boolean> { getCachedFile(it) == null })
            // 检查本地已有的文件
            .filter(rx.functions.Func1<Int, Boolean> {
                // The file is resolved from the hashed path of the URL, so a file kept from an
                // earlier session is reused without downloading it again.
                val localFile = validateCachedFile(url)
                if (localFile != null && localFile.exists()) {
                    cacheFile(it, localFile)
                    false
                } else {
                    true
                }
            })
            .concatMap(DownloadRequestFunc(url))
            // 下载失败时重试，最多重试3次
            .filter(rx.functions.Func1<DownloadResult?, Boolean> { result ->
                val success = result != null && result.isSuccess
                // Each failure with retryCount below 3 starts a fresh chain with the count plus
                // one. Counts 0 through 3 therefore allow at most four attempts per resource, and
                // each retry checks the caches again first.
                if (!success) {
                    if (retryCount < 3) {
                        downloadAnimRes(resId, url, retryCount + 1)
                    }
                }
                success
            })
            .map(ResFileMapper)
            .filter(FileExistsFilter)
            // 复制到资源目录
            .filter(rx.functions.Func1<File, Boolean> { file ->
                try {
                    // The copy keeps the downloaded file's name. DownloadRequestFunc requests the
                    // URL hash as that name, so the copy lands at the path buildResFile computes.
                    // A false result or an IOException stops the chain.
                    FileCopyUtils.copy(file.absolutePath, resDirPath + File.separator + file.name)
                } catch (e: IOException) {
                    e.printStackTrace()
                    false
                }
            })
            .doOnNext(rx.functions.Action1<File> {
                // The file is resolved again through validateCachedFile rather than taking the
                // copied file, because ResPathUtils maps the hashed file to the path that is
                // actually cached.
                val animFile = validateCachedFile(url)
                if (animFile != null && animFile.exists()) {
                    cacheFile(resId, animFile)
                } else {
                    AppLogger.w("loadIntimateAnimRes-再次加载动画-no:$resId")
                }
            })
            .subscribe(DefaultSubscriber<File>("loadIntimateAnimRes to memory..."))
    }

    /**
     * 根据动画URL生成本地缓存文件
     */
    private fun buildResFile(anim: String?): File? {
        // A null or empty URL has no cache path.
        if (TextUtils.isEmpty(anim)) {
            return null
        }
        // Naming the file by the URL's hash gives each distinct URL one fixed location in
        // resDirPath.
        val hash = HashUtil.hash(anim)
        val dirPath = resDirPath
        return File(dirPath, hash)
    }

    /**
     * 校验本地缓存的文件是否存在且有效
     */
    private fun validateCachedFile(animUrl: String?): File? {
        val buildFile = buildResFile(animUrl)
        val exists = FileUtils.isFileExists(buildFile?.absolutePath)
        if (!exists) return null

        // An empty resolved path deletes the hashed file and returns null, so the next pass
        // downloads the resource again.
        val filePath = ResPathUtils.getResPath(buildFile?.absolutePath)
        val validPath = if (StringUtils.isEmpty(filePath)) {
            FileUtils.delete(buildFile)
            return null
        } else filePath

        val file = File(validPath)
        // If the resolved file is missing, the hashed file is also deleted so that the resource is
        // fetched again.
        if (!file.exists()) {
            FileUtils.delete(buildFile)
            return null
        }
        return file
    }

    /**
     * 将解析完成的资源文件缓存
     */
    private fun cacheFile(resId: Int, file: File) {
        fileCache[resId] = file
    }

    /**
     * 获取缓存的资源文件
     */
    private fun getCachedFile(resId: Int): File? {
        // An empty cache returns null without looking up the key.
        return if (fileCache.isNotEmpty()) fileCache[resId] else null
    }

    /**
     * 获取资源文件，未命中时重新请求资源列表
     */
    fun getAnimFile(resId: Int): File? {
        // requestResList is asynchronous. This call still returns whatever fileCache holds right
        // now. When the cache is empty and the id is also missing, two list requests are sent.
        if (fileCache.isEmpty()) {
            requestResList()
        }
        val file = fileCache[resId]
        if (file == null) {
            requestResList()
        }
        return file
    }

    private fun versionOf(resultModel: IntimateResResultModel?): String {
        // A missing model or version is sent as "0".
        return resultModel?.version ?: "0"
    }

    // ===================== Lambda Holders =====================

    /**
     * 错误日志处理
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Only the message is logged, and the subscription then ends.
            AppLogger.d("IntimateResModelStore reqIntimateResource exception:" + t.message)
        }
    }

    /**
     * 资源文件是否存在
     */
    private object FileExistsFilter : rx.functions.Func1<File?, Boolean> {
        override fun call(file: File?): Boolean {
            return file != null && file.exists()
        }
    }

    /**
     * 下载结果映射为本地文件
     */
    private object ResFileMapper : rx.functions.Func1<DownloadResult, File> {
        override fun call(result: DownloadResult): File {
            // Files are read from the same download directory that DownloadRequestFunc writes
            // into.
            val folder = StorageUtils.getDownloadDir()
            val filePath = result.fileName
            return File(folder, filePath)
        }
    }

    /**
     * 下载请求
     */
    private class DownloadRequestFunc(private val anim: String) : rx.functions.Func1<Int, rx.Observable<DownloadResult>> {
        override fun call(index: Int): rx.Observable<DownloadResult> {
            val param = ReqDonwloadParam(anim)
            param.folder = StorageUtils.getDownloadDir()
            // The file is named by the URL hash, which matches the file name that buildResFile
            // looks for after the copy.
            param.fileName = HashUtil.hash(anim)
            return Downloader.download(param)
        }
    }
}
