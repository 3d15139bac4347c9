/*
 * Shows a QR code for the current audio room and lets the user save it to the photo album or share
 * it. When the screen opens, loadPortraitBitmap starts a background coroutine that waits for
 * fetchShareUrl to get a short link from LinkedMeShareHelper, and createQrCodeImage turns that
 * link into a bitmap on the main thread. Storing the link in qrLinkUrl unlocks both buttons. Each
 * click first checks storage permission and sets saveDirectory, which the save and share paths
 * both read. A saved image is then reused by later shares.
 */
package com.quavatro.cyvozo.business.audio.share.qrcode

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.business.audio.club.DialogShower
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.common.util.HashUtil
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity
import com.quavatro.cyvozo.linkedme.LinkedMeCallback
import com.quavatro.cyvozo.linkedme.LinkedMeShareHelper
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCodeSavePicClick
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.webkit.share.UrlShareDialog
import com.quavatro.cyvozo.webkit.share.action.ShareParams
import java.io.File
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.activity_qrcode_share.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

@ActivityConfig(hideAnimation = true, immersive = true)
class AudioQrCodeShareActivity : OnePageSwipebackActivity(), View.OnClickListener, PermissionUtils.PermissionCallback {

    /**
     * Taken once from ClubManagerInstance in initViews; every later step reads this snapshot.
     */
    private var liveModel: LiveModel? = null
    /**
     * Stays empty until a click passes the permission check, so file paths are only built after
     * onClick has set it.
     */
    private var saveDirectory: String = ""
    /**
     * Empty until a valid QR bitmap is shown; both buttons refuse to act while it is empty.
     */
    private var qrLinkUrl: String = ""
    /**
     * Kept so onDestroy can cancel a link request that is still waiting.
     */
    private var portraitJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_qrcode_share)
        initViews()
    }

    override fun onDestroy() {
        try {
            LinkedMeShareHelper.callback = null
            // Cancelling the job also cancels the suspended fetchShareUrl, so its 20-second wait
            // ends with the screen.
            portraitJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private fun initViews() {
        title_bar.setNavListener { onBackPressed() }
        liveModel = ClubManagerInstance.getInstance().liveModel
        liveModel?.let {
            // The labels are filled only when the room has a creator, matching the creator check
            // in loadPortraitBitmap.
            if (it.creator != null) {
                tv_room_name.text = liveModel?.name
                tv_room_id.text = "房间id:${liveModel?.show_id}"
            }
        }
        loadPortraitBitmap()
        btn_save_pic.setOnClickListener(this)
        btn_share_code.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (ClickUtils.isFastDoubleClick(v)) {
            return
        }
        val permissions = PermissionHelper.STORAGE_PERMISSIONS
        if (!PermissionUtils.hasPermissions(*permissions)) {
            val rationale = ResourceUtils.getString(R.string.apply_for_permission)
            // The click ends after the request, and onPermissionsGranted does nothing, so the
            // action runs only on a later tap once permission is held.
            PermissionUtils.requestPermissions(this, rationale, 100, *PermissionHelper.STORAGE_PERMISSIONS)
            return
        }
        // Builds the external storage root followed by DCIM, Camera and a trailing separator, so a
        // file name can be appended directly.
        saveDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
        when (v.id) {
            com.galleza.ssvoice.R.id.btn_save_pic -> {
                saveAndShareQrCode()
                // Tracking is sent right after the save starts and does not wait for the save to
                // succeed.
                Trackers.getInstance().sendTrackData(TrackLiveCodeSavePicClick())
            }
            com.galleza.ssvoice.R.id.btn_share_code -> {
                shareQrCodeImage()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // The settings dialog appears only when the first denied permission is the first storage
        // permission.
        if (perms != null && perms.size != 0 && perms[0] == PermissionHelper.STORAGE_PERMISSIONS[0]) {
            PermissionHelper.showSettingsDialog(this, PermissionHelper.getRationale(), "取消", false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun loadPortraitBitmap() {
        //防止传进来的房间存在creator为空的情况
        if (liveModel != null && liveModel!!.creator != null) {
            AppLogger.info("linkedme", "创建深度链接成功！创建的深度链接为：" + "start")
            progress_loading.visibility = View.VISIBLE
            iv_head?.setImageURI(liveModel?.creator?.portrait)
            // The link request and its timeout run on the IO dispatcher, away from the main
            // thread.
            portraitJob = GlobalScope.launch(Dispatchers.IO) {
                // 1000 * 20 gives 20000 ms. A timeout yields null, which the empty check below
                // treats the same as a failed link.
                val url = withTimeoutOrNull(1000 * 20) {
                    fetchShareUrl()
                }
                if (TextUtils.isEmpty(url)) {
                    ToastDispatcher.show("二维码生成失败，请稍后重试！")
                    finish()
                    return@launch
                }
                createQrCodeImage(url!!)
            }
        }
    }

    /**
     * Suspends until the LinkedMe callback fires. Failure resumes with an empty string rather than
     * throwing, so the caller needs only one empty check.
     */
    suspend fun fetchShareUrl() = suspendCancellableCoroutine<String> {
        // Null ids are joined into the string as the text "null" by Kotlin string concatenation.
        val url = "ssvoice://?pname=audioroom" + "&audioliveid=" + liveModel?.id + "&audiouser=" + liveModel?.creator?.id + "&shareuser=" + UserManager.ins().uid + "&from=" + FromRegistry.qrCode.source
        // A room without an id is passed as "-1".
        LinkedMeShareHelper.shareLink(this, url, "房间分享", "ROOM_QRCODE_SHARE", (liveModel?.id ?: "-1"), object : LinkedMeCallback {
            override fun onResult(url: String, err: String) {
                if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(err)) {
                    it.resume(url)
                } else {
                    it.resume("")
                }
            }
        })
    }

    /**
     * 创建二维码
     */
    private fun createQrCodeImage(shareUrl: String) {
        if (TextUtils.isEmpty(shareUrl)) {
            return
        }
        AppLogger.info("linkedme", "创建深度链接成功！创建的深度链接为：" + shareUrl + "---end")
        // The encoded text is the room's share_addr followed by "&linkMeUrl=" and the short link.
        // It is drawn at 300 by 300 on the computation scheduler, then shown on the main thread.
        rx.Observable.just(liveModel?.share_addr + "&linkMeUrl=" + shareUrl)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map { qrCodePath ->
                    QrCodeEncoder.encode(qrCodePath, 300, 300)
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(rx.functions.Action1 { qrCodeBitmap ->
                    if (BitmapUtils.isValid(qrCodeBitmap)) {
                        iv_qr_code.setImageBitmap(qrCodeBitmap)
                        progress_loading.visibility = View.GONE
                        // Set only on success, so after an invalid bitmap the buttons keep showing
                        // the not-ready toast.
                        qrLinkUrl = shareUrl
                    } else {
                        ToastDispatcher.show("二维码生成失败，请退出后重试！")
                    }
                }, rx.functions.Action1 { throwable ->
                    AppLogger.error(throwable.message)
                })
    }

    private fun shareQrCodeImage() {
        if (TextUtils.isEmpty(qrLinkUrl)) {
            ToastDispatcher.show("二维码还没生成，请稍后！")
            return
        }
        if (liveModel == null) {
            return
        }
        // Uses the same name as saveQrCodeToAlbum: a hash of the room name, the room id and ".png".
        // An image saved earlier is reused, and only a missing file triggers a fresh save before sharing.
        val picName = "${HashUtil.hash(liveModel?.name)}_${liveModel?.id}.png"
        // Depends on onClick having set saveDirectory just before this call.
        val path = saveDirectory + picName
        val f = File(path)
        if (!f.exists()) {
            saveAndShareQrCode(true)
        } else {
            showShareDialog(path)
        }
    }

    private fun showShareDialog(localImagePath: String) {
        // hasLocalImage together with localImagePath makes the dialog share the saved file, while
        // targetUrl carries the short link.
        val shareParams = ShareParams().apply {
            title = "房间二维码分享"
            this.localImagePath = localImagePath//本地图片路径
            targetUrl = qrLinkUrl
            description = liveModel?.share_desc
            url = FromRegistry.qrCode.source
            subject = "喜欢就分享吧"
            hasLocalImage = true
        }
        //展示分享弹框
        var shareDialog = UrlShareDialog(this)
        shareDialog.setShareParams(shareParams)
        DialogShower.show(shareDialog)
    }

    /**
     * 保存二维码图片到相册，是否同时调用分享弹框
     * @param withShare 是否弹框分享
     */
    private fun saveAndShareQrCode(withShare: Boolean? = false) {
        if (TextUtils.isEmpty(qrLinkUrl)) {
            ToastDispatcher.show("二维码还没生成，请稍后！")
            return
        }
        // The album save runs on the IO scheduler. Its result, a path or an empty string, reaches
        // doOnNext on the main thread.
        rx.Observable.just(true).observeOn(rx.schedulers.Schedulers.io())
                .map {
                    saveQrCodeToAlbum()
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext { t ->
                    if (withShare != null && withShare && !TextUtils.isEmpty(t) && t != null) {
                        showShareDialog(t)
                    }
                }.subscribe(DefaultSubscriber("二维码分享失败！"))
    }

    /**
     *  保存分享到相册
     */
    private fun saveQrCodeToAlbum(): String {
        var picPath = ""
        // Captures the whole ll_qr_code container, so the saved picture holds everything that
        // layout shows, not only the QR bitmap.
        val bitmap = BitmapUtils.captureView(ll_qr_code)
        if (bitmap != null && liveModel != null) {
            try {
                // The name is built the same way as in shareQrCodeImage, for example
                // "<hash>_77.png" for room id 77. Saving the same room again writes to the same
                // file.
                val picName = "${HashUtil.hash(liveModel?.name)}_${liveModel?.id}.png"
                val imagePath = saveDirectory + picName
                val localFile = File(imagePath)
                BitmapUtils.saveBitmap(localFile, bitmap)
                val uri = Uri.fromFile(localFile)
                // Asks the media scanner to index the new file so it appears in the gallery.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                ToastDispatcher.show(resources.getString(R.string.share_sdk_save_pic) + "，在相册可查看")
                picPath = imagePath
            } catch (e: Exception) {
                e.printStackTrace()
                ToastDispatcher.show(resources.getString(R.string.share_sdk_compress_image_failed))
            }

        }
        // Returns an empty string when the capture is null, liveModel is null or saving throws,
        // which stops the share dialog from opening.
        return picPath
    }
}
