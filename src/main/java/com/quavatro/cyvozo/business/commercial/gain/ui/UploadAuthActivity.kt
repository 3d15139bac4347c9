/*
 * Collects images of both sides of an ID card and submits them for certification review. Side
 * index 0 is the facade and 1 is the obverse, and currentSide holds the side being handled. An
 * image can come from the album picker, the camera OCR flow or an EventCenter message. It is
 * uploaded through HttpClient, and UploadResponseHandler stores the returned URL in imageUrls and
 * sets that side's flag. The commit button unlocks once both flags are set, but it submits only
 * when imageUrls holds both keys. Presenter callbacks drive the status display, the OCR parameters
 * and the save result.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.commercial.gain.presenter.CertificationPresenter
import com.quavatro.cyvozo.business.commercial.gain.entity.CertificationDataDetailModel
import com.quavatro.cyvozo.business.commercial.gain.entity.CetificationTxOrcDataDetailModel
import com.quavatro.cyvozo.business.commercial.gain.entity.CetificationTxOrcResultDetailModel
import com.quavatro.cyvozo.business.commercial.gain.event.CertificationEvent
import com.quavatro.cyvozo.business.commercial.gain.model.certification.TxOcrManager
import com.quavatro.cyvozo.business.commercial.gain.ui.certification.CertificationView
import com.quavatro.cyvozo.common.storage.StorageUtils
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils
import com.quavatro.cyvozo.mechanism.event.EventCenter
import com.quavatro.cyvozo.mechanism.event.MessageHandler
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.http.HttpCallbacks
import com.quavatro.cyvozo.mechanism.http.HttpClient
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.network.http.response.HttpResponse
import com.quavatro.cyvozo.photoselector.picker.PhotoSelector
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.io.File

/**
 * Acts as the view for CertificationPresenter and as the callback target for PermissionUtils; most
 * screen state lives in the fields below and in which preview views are visible.
 */
@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class UploadAuthActivity : CyvoZoBaseActivity(), PermissionUtils.PermissionCallback, CertificationView {

    companion object {
        /**
         * Tag for the debug logs written by this screen.
         */
        private const val TAG = "UploadAuthActivity"
    }
    /**
     * Set for the obverse side (index 1) when OCR detects an image or its upload succeeds;
     * refreshCommitButtonBg pairs it with facadeUploaded to unlock the commit button. Nothing here
     * sets it back to false.
     */
    private var obverseUploaded = false
    /**
     * Same flag for the facade side (index 0).
     */
    private var facadeUploaded = false
    /**
     * Side the next image belongs to: 0 for facade, 1 for obverse. The container click handlers
     * and detectBothSides set it, and it is read when an upload starts so the response updates the
     * right preview.
     */
    private var currentSide = 0
    private var presenter: CertificationPresenter? = null
    private var chooseImageDialog: ChooseImageDialog? = null
    /**
     * Source passed to commitImages: 1 after the album option, 2 after the camera option, 0 if
     * neither was tapped. The last tap wins, even if the other side came from a different source.
     */
    private var pickSource = 0
    private var loadingDialog: LoadingDialog? = null


    /**
     * Upload URLs keyed by side index; commit needs size 2, meaning both keys 0 and 1 are present.
     * A failed upload removes its side's key.
     */
    private val imageUrls = SparseArray<String>()

    /**
     * Handles EventCenter message 2098. obj must be a String file path because the cast throws
     * otherwise, and the file is uploaded for the current side.
     */
    private val messageHandler: MessageHandler = object : MessageHandler {
        override fun handleMessage(id: Int, flag: Int, resultCode: Int, obj: Any?) {
            uploadPhoto(obj as String)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_auth)
        // Obtains the OCR manager up front; onDestroy resets it through the same call.
        TxOcrManager.getInstance(this@UploadAuthActivity)
        val title = (findViewById(R.id.mTitleBar) as GlobalTitleBar).title
        title.text = resources.getString(R.string.str_upload_auth_title)
        (findViewById(R.id.mTitleBar) as GlobalTitleBar).setOnClick(object : GlobalTitleBar.BackClickListener {
            override fun onBack() {
                finish()
            }
        })
        // The presenter reports back through the CertificationView overrides in this class.
        presenter = CertificationPresenter(this)
        chooseImageDialog = ChooseImageDialog(this)
        chooseImageDialog?.setOnPhotoAlbumClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                chooseImageDialog?.dismiss()
                // Records the album as the source before the picker opens. Only the first selected
                // photo is uploaded, and a null or empty selection, or a null path, uploads
                // nothing.
                pickSource = 1
                PhotoSelector.select(this@UploadAuthActivity, true, 0.625f, 4,
                        object : PhotoSelector.PhotoSelectCallback {
                            override fun onSelected(photos: List<PhotoInfo>?) {
                                if (photos != null && photos.isNotEmpty()) {
                                    val path = photos[0].path
                                    if (path != null) {
                                        uploadPhoto(path)
                                    }
                                }
                            }
                        })
            }
        })
        chooseImageDialog?.setOnTakePhotoClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                chooseImageDialog?.dismiss()
                // Records the camera as the source; capture starts now if permissions are held,
                // otherwise only after onPermissionsGranted confirms them.
                pickSource = 2
                requestCameraPermissions()
            }
        })
        (findViewById(R.id.mFacadeContainer) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtils.isFastDoubleClick(v)) {
                    return
                }
                // Selects side 0 before the chooser opens so the later upload and preview target
                // the facade; fast repeat clicks are ignored.
                currentSide = 0
                showImageChooser()
            }
        })
        (findViewById(R.id.mObverseContainer) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtils.isFastDoubleClick(v)) {
                    return
                }
                // Selects side 1 so the chosen image goes to the obverse slot.
                currentSide = 1
                showImageChooser()
            }
        })
        (findViewById(R.id.mCommitBtn) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppLogger.debug(TAG, "mCommitBtn setOnClickListener size: " + imageUrls.size())
                // Submits only when both sides have a URL. For example, if the facade upload
                // succeeds and the obverse upload fails, size is 1 and the click does nothing.
                // After submitting, status 3 shows the review text and disables the button so it
                // cannot be sent twice.
                if (imageUrls.size() == 2) {
                    presenter?.commitImages(imageUrls[0], imageUrls[1], pickSource)
                    updateCommitButtonStatus(3)
                }
            }
        })

        // Requests the certification detail and the OCR state; results come back through
        // onDetailLoaded and the OCR callbacks.
        presenter?.loadDetail()
        presenter?.loadOcrState()

        // Both flags are false at this point, so this paints the disabled commit button until
        // uploads arrive.
        refreshCommitButtonBg()
        resetPreviewViews()
        showTipTexts()
        // Registered here and removed in onDestroy with the same id and handler.
        EventCenter.getInstance().addHandler(2098, messageHandler)
    }

    /**
     * Shows both placeholder images; onCardDetected, showCardImages and a successful upload hide
     * them again.
     */
    private fun resetPreviewViews() {
        (findViewById(R.id.mDefaultFacadeImageView) as ImageView).visibility = View.VISIBLE
        (findViewById(R.id.mDefaultObverseImageView) as ImageView).visibility = View.VISIBLE
    }

    private fun showImageChooser() {
        chooseImageDialog?.show()
    }

    /**
     * Starts capture at once when every camera permission is held. Otherwise it asks only for the
     * denied ones under request code 100, and does nothing if none are reported denied.
     */
    private fun requestCameraPermissions() {
        if (PermissionUtils.hasPermissions(*PermissionHelper.CAMERA_PERMISSIONS)) {
            startCaptureFlow()
        } else {
            val permissions = PermissionHelper.getDeniedPermissions(this@UploadAuthActivity, PermissionHelper.CAMERA_PERMISSIONS)
            if (permissions.isNotEmpty()) {
                PermissionUtils.requestPermissions(this@UploadAuthActivity,
                        ResourceUtils.getString(R.string.apply_for_permission),
                        100, *permissions)
            }
        }
    }

    /**
     * 启动OCR识别
     */
    private fun startCaptureFlow() {
        TxOcrManager.getInstance(this@UploadAuthActivity).startOcr()
    }

    /**
     * When the denial includes the camera permission, the settings dialog is shown, since capture
     * cannot start without it.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>?) {
        AppLogger.debug(TAG, "onPermissionsDenied: ")
        if (perms != null && perms.contains(Manifest.permission.CAMERA)) {
            PermissionHelper.showSettingDialog(this@UploadAuthActivity,
                    PermissionHelper.getPermissionTitle(this@UploadAuthActivity),
                    "\u53d6\u6d88", false)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>?) {
        AppLogger.debug(TAG, "onPermissionsGranted: ")
        // The granted list may be a subset, so all camera permissions are checked again before
        // capture starts.
        if (perms != null && perms.contains(Manifest.permission.CAMERA)) {
            if (PermissionUtils.hasPermissions(*PermissionHelper.CAMERA_PERMISSIONS)) {
                startCaptureFlow()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the system result to PermissionUtils with this activity as the callback target.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 相机拍摄完成后，OCR返回裁剪好的身份证图片，替换默认预览图并触发上传
     *
     * @param bitmap 裁剪后的身份证图片
     */
    fun onCardDetected(bitmap: Bitmap?) {
        AppLogger.debug(TAG, "onCardDetected: ")
        // File names are appended straight to this directory, so it is expected to end with a path
        // separator.
        val savePathDir = StorageUtils.getImageDirectory()
        // A null bitmap, or a currentSide other than 0 or 1, changes nothing.
        if (bitmap != null) {
            if (currentSide == 0) {
                (findViewById(R.id.mFacadeDescTextView) as TextView).visibility = View.GONE
                (findViewById(R.id.mFacadeImageView) as SafetySimpleDraweeView).visibility = View.VISIBLE
                (findViewById(R.id.mDefaultFacadeImageView) as ImageView).visibility = View.GONE
                (findViewById(R.id.mFacadeImageView) as SafetySimpleDraweeView).setImageBitmap(bitmap)
                // The timestamp gives each capture its own file.
                val fileName = "Id_card_facade_" + System.currentTimeMillis() + ".png"
                saveBitmap(savePathDir + fileName, bitmap)
                // The flag is set on detection, before the upload finishes; the commit button is
                // refreshed only when the upload response arrives.
                facadeUploaded = true
            } else if (currentSide == 1) {
                (findViewById(R.id.mObverseDescTextView) as TextView).visibility = View.GONE
                (findViewById(R.id.mObverseImageView) as SafetySimpleDraweeView).visibility = View.VISIBLE
                (findViewById(R.id.mDefaultObverseImageView) as ImageView).visibility = View.GONE
                (findViewById(R.id.mObverseImageView) as SafetySimpleDraweeView).setImageBitmap(bitmap)
                val fileName = "Id_card_obverse_" + System.currentTimeMillis() + ".png"
                obverseUploaded = true
                saveBitmap(savePathDir + fileName, bitmap)
            }
        }
    }

    //保存到本地后上传
    private fun saveBitmap(savePath: String, bitmap: Bitmap) {
        // Copies the side now because saving and uploading happen later. By then detectBothSides
        // has already moved currentSide to 1, so reading the field in the callback would send the
        // facade image to the obverse slot.
        val side = currentSide
        Observable
                .create(Observable.OnSubscribe<String> { subscriber ->
                    AppLogger.debug(TAG, "saveBitmap1: $subscriber")
                    // Writes the file on the io scheduler; the upload then starts on the main
                    // thread with the saved path.
                    BitmapUtils.save(savePath, bitmap)
                    subscriber.onNext(savePath)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<String?> {
                    override fun call(path: String?) {
                        saveToServer(path)
                    }

                    fun saveToServer(path: String?) {
                        AppLogger.debug(TAG, "saveBitmap2: $path")
                        // Progress is discarded, and the response handler is bound to the side
                        // captured above.
                        HttpClient.upload(path, UploadResponseHandler(side), FacadeSilentProgress)
                    }
                })
    }

    /**
     * The event is posted on both outcomes. Success closes the screen; failure shows the failure
     * text on a disabled button and toasts the server message.
     */
    override fun onSaveResult(baseModel: HttpResponse<BaseModel>) {
        EventBus.getDefault().post(CertificationEvent(baseModel.code,
                baseModel.message))
        if (baseModel.success) {
            finish()
        } else {
            (findViewById(R.id.mCommitBtn) as Button).text = resources.getString(R.string.str_upload_auth_commit_fail)
            (findViewById(R.id.mCommitBtn) as Button).setBackground(
                    resources.getDrawable(R.drawable.shape_bg_buttom_normal))
            (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
            (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
            ToastDispatcher.show(baseModel.message)
        }
    }

    override fun onDetailLoaded(certificationDataDetailModel: CertificationDataDetailModel) {
        chooseImageDialog?.setDetail(certificationDataDetailModel)
        // Sets the button for statuses 2 and 3; the when below repeats that and adds the rest of
        // each status's layout.
        updateCommitButtonStatus(certificationDataDetailModel.status)
        showExampleImage(certificationDataDetailModel.example_card_img)
        when (certificationDataDetailModel.status) {
            // Status 0 shows the commit text with the button disabled until both sides are
            // uploaded.
            0 -> {
                (findViewById(R.id.mCommitBtn) as Button).text = resources.getString(R.string.str_upload_auth_status_commit)
                (findViewById(R.id.mCommitBtn) as Button).setBackground(
                        resources.getDrawable(R.drawable.shape_bg_buttom_normal))
                (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
                (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
            }
            // Status 1 hides the whole form and shows only the success container.
            1 -> {
                (findViewById(R.id.mScrollView) as ScrollView).visibility = View.GONE
                (findViewById(R.id.mAuthSuccessContainer) as LinearLayout).visibility = View.VISIBLE
            }
            // Status 2 shows the reason after the failure prefix, plus the stored images with
            // their not-passed overlays, and keeps both containers clickable. Showing stored
            // images fills neither imageUrls nor the flags, so both sides must be uploaded again
            // before commit submits.
            2 -> {
                (findViewById(R.id.mErrorTextView) as TextView).text = resources.getString(R.string.str_auth_commit_fail) + certificationDataDetailModel.reason
                (findViewById(R.id.mErrorTextView) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.mCommitBtn) as Button).text = resources.getString(R.string.str_upload_auth_status_fail)
                (findViewById(R.id.mCommitBtn) as Button).setBackground(
                        resources.getDrawable(R.drawable.shape_bg_buttom_normal))
                (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
                (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
                showCardImages(certificationDataDetailModel.card_img_url_f, certificationDataDetailModel.card_img_url_b)
                (findViewById(R.id.mFacadeContainer) as RelativeLayout).isClickable = true
                (findViewById(R.id.mObverseContainer) as RelativeLayout).isClickable = true
                (findViewById(R.id.mFacadeContainer_no_pass) as RelativeLayout).visibility = View.VISIBLE
                (findViewById(R.id.mObverseContainer_no_pass) as RelativeLayout).visibility = View.VISIBLE
            }

            // Status 3 (under review) shows the stored images, locks both containers and hides the
            // overlays.
            3 -> {
                (findViewById(R.id.mCommitBtn) as Button).text = resources.getString(R.string.str_upload_auth_status_review)
                (findViewById(R.id.mCommitBtn) as Button).setBackground(
                        resources.getDrawable(R.drawable.shape_bg_buttom_normal))
                (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
                (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
                showCardImages(certificationDataDetailModel.card_img_url_f, certificationDataDetailModel.card_img_url_b)
                (findViewById(R.id.mFacadeContainer) as RelativeLayout).isClickable = false
                (findViewById(R.id.mObverseContainer) as RelativeLayout).isClickable = false
                (findViewById(R.id.mFacadeContainer_no_pass) as RelativeLayout).visibility = View.GONE
                (findViewById(R.id.mObverseContainer_no_pass) as RelativeLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Only statuses 2 and 3 change the button; any other value leaves it as it is.
     */
    private fun updateCommitButtonStatus(status: Int) {
        when (status) {
            2 -> {
                (findViewById(R.id.mCommitBtn) as Button).text = resources.getString(R.string.str_upload_auth_status_fail)
                (findViewById(R.id.mCommitBtn) as Button).setBackground(
                        resources.getDrawable(R.drawable.shape_bg_buttom_normal))
                (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
                (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
            }
            3 -> {
                (findViewById(R.id.mCommitBtn) as Button).text = resources.getString(R.string.str_upload_auth_status_review)
                (findViewById(R.id.mCommitBtn) as Button).setBackground(
                        resources.getDrawable(R.drawable.shape_bg_buttom_normal))
                (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
                (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
            }
        }
    }

    private fun showExampleImage(url: String) {
        // Width is half the screen and height is width divided by 1.647. For example, a 1080 px
        // screen gives 540 by 327, because toInt truncates 327.9.
        val screenWidth = DensityUtils.screenWidth(this@UploadAuthActivity) / 2
        (findViewById(R.id.mAuthExampleImageView) as AutoScaleDraweeView).setTargetSize(screenWidth,
                (screenWidth * 1.0f / 1.647f).toInt())
        (findViewById(R.id.mAuthExampleImageView) as AutoScaleDraweeView).setImageURI(url)
    }

    /**
     * Swaps both placeholders for server images loaded with the default cache; statuses 2 and 3
     * use it.
     */
    private fun showCardImages(cardUrl: String, backUrl: String) {
        (findViewById(R.id.mDefaultFacadeImageView) as ImageView).visibility = View.GONE
        (findViewById(R.id.mFacadeDescTextView) as TextView).visibility = View.GONE
        (findViewById(R.id.mFacadeImageView) as SafetySimpleDraweeView).visibility = View.VISIBLE
        ImageLoader.display(findViewById(R.id.mFacadeImageView) as SafetySimpleDraweeView, cardUrl
                , ImageRequest.CacheChoice.DEFAULT)
        (findViewById(R.id.mDefaultObverseImageView) as ImageView).visibility = View.GONE
        (findViewById(R.id.mObverseDescTextView) as TextView).visibility = View.GONE
        (findViewById(R.id.mObverseImageView) as SafetySimpleDraweeView).visibility = View.VISIBLE
        ImageLoader.display(findViewById(R.id.mObverseImageView) as SafetySimpleDraweeView,
                backUrl, ImageRequest.CacheChoice.DEFAULT)
    }

    /**
     * Uses the enabled style only when both flags are true, otherwise the grey disabled style. It
     * runs at start-up and after each upload response that reaches onSuccess.
     */
    private fun refreshCommitButtonBg() {
        AppLogger.debug(TAG, "refreshCommitButtonBg: ")
        if (facadeUploaded && obverseUploaded) {
            (findViewById(R.id.mCommitBtn) as Button).setBackground(
                    resources.getDrawable(R.drawable.shape_bg_buttom_clickable))
            (findViewById(R.id.mCommitBtn) as Button).setTextColor(
                    resources.getColor(android.R.color.white))
            (findViewById(R.id.mCommitBtn) as Button).setClickable(true)
        } else {
            (findViewById(R.id.mCommitBtn) as Button).setBackground(
                    resources.getDrawable(R.drawable.shape_bg_buttom_normal))
            (findViewById(R.id.mCommitBtn) as Button).setTextColor(Color.parseColor("#BBBBBB"))
            (findViewById(R.id.mCommitBtn) as Button).setClickable(false)
        }
    }

    /**
     * A missing file shows a toast and uploads nothing. Otherwise the response handler is bound to
     * currentSide as it is at this moment.
     */
    private fun uploadPhoto(path: String) {
        if (!File(path).exists()) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_pic_noexsists))
            return
        }
        val httpCallback: HttpCallbacks.HttpCallback = UploadResponseHandler(currentSide)
        val httpProcessCallback: HttpCallbacks.ProgressCallback = ObverseSilentProgress
        HttpClient.upload(path, httpCallback, httpProcessCallback)
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate and resets the OCR manager obtained there.
        EventCenter.getInstance().removeHandler(2098, messageHandler)
        TxOcrManager.getInstance(this@UploadAuthActivity).reset()
        super.onDestroy()
    }

    private fun showTipTexts() {
        val tip1 = SpannableString(resources.getString(R.string.str_upload_auth_tips1))
        // LeadingMarginSpan.Standard(0, rest) leaves the first line flush and indents every later
        // line by 20 dp, giving each tip a hanging indent over the whole string; the three tips
        // below repeat this.
        tip1.setSpan(LeadingMarginSpan.Standard(0, DensityUtils.dp2px(baseContext, 20f)), 0,
                tip1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        (findViewById(R.id.mTipsDescTextView1) as TextView).text = tip1
        val tip2 = SpannableString(resources.getString(R.string.str_upload_auth_tips2))
        tip2.setSpan(LeadingMarginSpan.Standard(0, DensityUtils.dp2px(baseContext, 20f)), 0,
                tip2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        (findViewById(R.id.mTipsDescTextView2) as TextView).text = tip2
        val tip3 = SpannableString(resources.getString(R.string.str_upload_auth_tips3))
        tip3.setSpan(LeadingMarginSpan.Standard(0, DensityUtils.dp2px(baseContext, 20f)), 0,
                tip3.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        (findViewById(R.id.mTipsDescTextView3) as TextView).text = tip3
        val tip4: Spannable = SpannableString(resources.getString(R.string.str_upload_auth_tips4))
        tip4.setSpan(LeadingMarginSpan.Standard(0, DensityUtils.dp2px(baseContext, 20f)), 0,
                tip4.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        (findViewById(R.id.mTipsDescTextView4) as TextView).text = tip4
    }

    fun submitOrder(orderNo: String) {
        // Forwards the order number to the presenter.
        presenter?.loadOrder(orderNo)
    }

    override fun onTxOcrDataLoaded(certificationTxOrcDataDetailModel: CetificationTxOrcDataDetailModel) {
        // Passes the user id and the server-issued nonce, appid, order number, version and sign to
        // the OCR manager.
        TxOcrManager.getInstance(this@UploadAuthActivity).setParams(
                UserManager.ins().getUid().toString(),
                certificationTxOrcDataDetailModel.nonce,
                certificationTxOrcDataDetailModel.appid,
                certificationTxOrcDataDetailModel.order_no,
                certificationTxOrcDataDetailModel.version,
                certificationTxOrcDataDetailModel.sign)
    }


    /**
     * OCR识别完成，处理识别结果
     *
     * @param cetificationTxOrcResultDetailModel OCR识别结果，包含正反面裁剪图片和警告信息
     */
    override fun onTxOcrResultLoaded(cetificationTxOrcResultDetailModel: CetificationTxOrcResultDetailModel) {
        // The warning codes are only logged; they do not decide whether the images are used.
        AppLogger.debug(TAG, "frontWarnCode: " + cetificationTxOrcResultDetailModel.frontWarnCode + ",backWarnCode:" + cetificationTxOrcResultDetailModel.backWarnCode
                + ",backMultiWarning:" + cetificationTxOrcResultDetailModel.backMultiWarning + ",frontMultiWarning:" + cetificationTxOrcResultDetailModel.frontMultiWarning)

        //正面裁剪图
        val frontPhoto = TxOcrManager.getInstance(this@UploadAuthActivity)
                .base64ToBitmap(cetificationTxOrcResultDetailModel.frontCrop)
        //背面裁剪图
        val backPhoto = TxOcrManager.getInstance(this@UploadAuthActivity)
                .base64ToBitmap(cetificationTxOrcResultDetailModel.backCrop)

        // Both crops are decoded from base64 and handled together, so one OCR result fills both
        // slots.
        detectBothSides(frontPhoto, backPhoto)
    }

    /**
     * 通用的身份证识别到方法
     */
    private fun detectBothSides(frontPhoto: Bitmap, backPhoto: Bitmap) {
        val bitmaps = arrayOf(frontPhoto, backPhoto)
        // Sets currentSide before each call so onCardDetected and saveBitmap pick the right slot.
        // i=0 fills the facade and i=1 the obverse, and currentSide is left at 1 afterwards.
        for (i in 0..1) {
            currentSide = i
            onCardDetected(bitmaps[i])
        }
    }

    /**
     * Opens a new LoadingDialog showing the given text, or a default string when it is empty; it
     * is skipped while the activity is finishing. showLoading dismisses it.
     */
    override fun showError(loadingContent: String) {
        if (isFinishing) {
            return
        }
        loadingDialog = LoadingDialog(this@UploadAuthActivity)
        loadingDialog?.setMessage(
                if (TextUtils.isEmpty(loadingContent)) ResourceUtils.getString(R.string.userhome_updating_userinfo)
                else loadingContent)
        loadingDialog?.show()
    }

    /**
     * Dismisses the dialog opened by showError if it is showing; onBackPressed and onPause also
     * call it.
     */
    override fun showLoading() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Closes any open dialog when leaving the screen.
        showLoading()
    }

    override fun onPause() {
        super.onPause()
        showLoading()
    }

    /**
     * Handles one upload response for the side index fixed at creation, so later changes to
     * currentSide do not redirect it. On success it records the URL, sets that side's flag and
     * swaps the preview to the server image.
     */
    inner class UploadResponseHandler(private val sideIndex: Int) : HttpCallbacks.HttpCallback {
        override fun onSuccess(statusCode: Int, responseString: String) {
            // An unparseable body leaves json null, which falls through to the failure branch.
            var json: JSONObject? = null
            try {
                json = JSONObject(responseString)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // optInt returns 0 when dm_error is missing, so a JSON body without that key counts as
            // success.
            if (json != null && json.optInt("dm_error") == 0) {
                val cardUrl = json.optString("url")
                imageUrls.put(sideIndex, cardUrl)
                // The preview uses the built URL, while imageUrls keeps the raw value for commit.
                val resultUrl = ImageUrlBuilder.buildUrl(cardUrl)
                when (sideIndex) {
                    0 -> {
                        facadeUploaded = true
                        (findViewById(R.id.mFacadeImageView) as SafetySimpleDraweeView).setImageURI(resultUrl)
                        (findViewById(R.id.mFacadeImageView) as SafetySimpleDraweeView).visibility = View.VISIBLE
                        (findViewById(R.id.mFacadeDescTextView) as TextView).visibility = View.GONE
                        (findViewById(R.id.mDefaultFacadeImageView) as ImageView).visibility = View.GONE
                        (findViewById(R.id.mFacadeContainer_no_pass) as RelativeLayout).visibility = View.GONE
                    }

                    1 -> {
                        obverseUploaded = true
                        (findViewById(R.id.mObverseImageView) as SafetySimpleDraweeView).setImageURI(resultUrl)
                        (findViewById(R.id.mObverseImageView) as SafetySimpleDraweeView).visibility = View.VISIBLE
                        (findViewById(R.id.mObverseDescTextView) as TextView).visibility = View.GONE
                        (findViewById(R.id.mDefaultObverseImageView) as ImageView).visibility = View.GONE
                        (findViewById(R.id.mObverseContainer_no_pass) as RelativeLayout).visibility = View.GONE
                    }

                }
            } else {
                // Drops any URL stored earlier for this side so commit cannot submit an old image;
                // the side's flag stays as it was.
                imageUrls.remove(sideIndex)
                ToastDispatcher.show(ResourceUtils.getString(R.string.business_ft_uploadodcard_fail))
            }
            // Runs after both branches, so the button reflects the flags after every parsed or
            // unparsed response.
            refreshCommitButtonBg()
        }

        override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable) {
            // A transport failure removes this side's URL and shows a toast; unlike onSuccess, it
            // leaves the commit button as it was.
            imageUrls.remove(sideIndex)
            ToastDispatcher.show(ResourceUtils.getString(R.string.business_ft_uploadodcard_fail))
        }
    }

    /**
     * Progress sink for uploads started by saveBitmap; updates are discarded.
     */
    private object FacadeSilentProgress : HttpCallbacks.ProgressCallback {
        override fun publishProgress(progress: Int) {
            // no-op
        }
    }

    /**
     * Progress sink for uploads started by uploadPhoto; updates are discarded.
     */
    private object ObverseSilentProgress : HttpCallbacks.ProgressCallback {
        override fun publishProgress(progress: Int) {
            // no-op
        }
    }
}
