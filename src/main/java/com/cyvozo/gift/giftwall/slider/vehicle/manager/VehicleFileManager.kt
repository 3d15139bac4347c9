package com.cyvozo.gift.giftwall.slider.vehicle.manager

import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleResModel
import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ServiceFactory
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.common.util.HashUtil
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.network.download.Downloader
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The vehicle resources: [preload] loads the list from the server and downloads each vehicle's
 * SVGA file into the cache folder (named by the hash of its address, so a file on disk is used
 * again). [VehicleGiftManager] answers lookups by resource id; a lookup before the list is there
 * starts the load and finds nothing.
 */
object VehicleFileManager {

    private val resMap = ConcurrentHashMap<Int, VehicleResModel>()
    private val fileMap = ConcurrentHashMap<Int, File>()

    @Volatile
    private var loading = false

    private val cacheDir: File
        get() = File(ResourceUtils.getAppContext().cacheDir, "vehicle")

    fun preload() {
        if (loading) return
        loading = true
        ServiceFactory.create(VehicleResApi::class.java)
            .getVehicleRes()
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                loading = false
                if (result.success()) {
                    result.resources?.forEach { put(it) }
                } else {
                    AppLogger.d("VehicleFileManager, list failed: ${result.error_msg}")
                }
            }, { e ->
                loading = false
                AppLogger.d("VehicleFileManager, list failed: ${e.message}")
            })
    }

    private fun put(res: VehicleResModel) {
        resMap[res.id] = res
        val url = res.url
        if (url.isNullOrEmpty()) return
        val name = HashUtil.hash(url)
        val file = File(cacheDir, name)
        if (file.exists()) {
            fileMap[res.id] = file
            return
        }
        val param = ReqDonwloadParam(url)
        param.folder = cacheDir.absolutePath
        param.fileName = name
        Downloader.download(param).subscribe({ download ->
            if (download.isSuccess) {
                fileMap[res.id] = File(cacheDir, download.fileName)
            } else {
                AppLogger.d("VehicleFileManager, download of ${res.id} failed: ${download.error}")
            }
        }, { e -> AppLogger.d("VehicleFileManager, download of ${res.id} failed: ${e.message}") })
    }

    /** Lookups by vehicle resource id. */
    object VehicleGiftManager {
        @JvmStatic
        fun getVehicleRes(resId: Int): VehicleResModel? {
            if (resMap.isEmpty()) {
                preload()
                return null
            }
            return resMap[resId]
        }

        /** The downloaded animation of the vehicle, or null while it is not (yet) on disk. */
        @JvmStatic
        fun getSvgaFile(resId: Int): File? {
            if (resMap.isEmpty()) {
                preload()
                return null
            }
            return fileMap[resId]?.takeIf { it.exists() }
        }
    }

    class VehicleResResult : ApiBaseResult() {
        var version: Int = 0
        var resources: List<VehicleResModel>? = null
    }

    @ServiceName("App")
    internal interface VehicleResApi {
        @GET("/api/resource/vehicle")
        fun getVehicleRes(): Observable<VehicleResResult>
    }
}
