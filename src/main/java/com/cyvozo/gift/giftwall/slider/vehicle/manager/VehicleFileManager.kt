package com.cyvozo.gift.giftwall.slider.vehicle.manager

import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleResModel
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.storage.StorageUtils
import com.quavatro.cyvozo.common.util.HashUtil
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.download.DownloadResult
import com.quavatro.cyvozo.network.download.Downloader
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.network.http.param.ParamEntity
import com.quavatro.cyvozo.network.http.response.HttpResponse
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The vehicle (mount) resources: the list of vehicle resources from the server, and their SVGA
 * animations downloaded to this device. Lookups never wait: they answer from what is held.
 */
object VehicleFileManager {

    private val resources = ConcurrentHashMap<Int, VehicleResModel>()

    private val files = ConcurrentHashMap<Int, File>()

    @Volatile
    private var version = 0

    /** Fetches the resource list and downloads the animations this device lacks. */
    fun preload() {
        val param = VehicleResParam()
        param.version = version.toString()
        HttpWorkerWrapper.get(param, HttpResponse(VehicleResListModel::class.java), null, 0.toByte())
            .subscribe(object : DefaultSubscriber<HttpResponse<VehicleResListModel>>("VehicleFileManager preload") {
                override fun onNext(response: HttpResponse<VehicleResListModel>?) {
                    val list = response?.data ?: return
                    if (list.dm_error != 0) return
                    keep(list)
                }
            })
    }

    private fun keep(list: VehicleResListModel) {
        // An empty list means the version held is current.
        val items = list.resources ?: return
        resources.clear()
        for (item in items) {
            resources[item.id] = item
        }
        version = list.version
        for (item in items) {
            fetchAnimation(item)
        }
    }

    private fun fetchAnimation(item: VehicleResModel) {
        val url = item.svga
        if (url.isNullOrEmpty() || files.containsKey(item.id)) return
        val local = File(StorageUtils.getDownloadDir(), HashUtil.hash(url))
        if (local.exists()) {
            files[item.id] = local
            return
        }
        val param = ReqDonwloadParam(url)
        param.folder = StorageUtils.getDownloadDir()
        param.fileName = HashUtil.hash(url)
        Downloader.download(param).subscribe(object : DefaultSubscriber<DownloadResult>("VehicleFileManager download") {
            override fun onNext(result: DownloadResult?) {
                if (result == null || !result.isSuccess()) {
                    AppLogger.d("VehicleFileManager: animation of vehicle ${item.id} not downloaded")
                    return
                }
                val file = File(StorageUtils.getDownloadDir(), result.fileName)
                if (file.exists()) {
                    files[item.id] = file
                }
            }
        })
    }

    object VehicleGiftManager {

        /** The resource of the vehicle, or null while it is not held. */
        @JvmStatic
        fun getVehicleRes(resId: Int): VehicleResModel? = resources[resId]

        /** The downloaded SVGA animation of the vehicle, or null while it is not on this device. */
        @JvmStatic
        fun getSvgaFile(vid: Int): File? = files[vid]
    }

    private class VehicleResListModel : BaseModel() {
        var version: Int = 0
        var resources: List<VehicleResModel>? = null
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/resource/vehicle", builder = InkeDefaultURLBuilder::class)
    private class VehicleResParam : ParamEntity() {
        var version: String? = null
    }
}
