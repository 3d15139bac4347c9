/*
 * Shows a full-screen preview of skill album photos and lets the user save the current one to the
 * gallery, replace it with a newly picked photo, or delete it. Replacement goes through
 * AlbumImageUploadViewModel: showActions hands the picked file to uploadImage, and the URL
 * observer registered in initView swaps the image and posts an AlbumPhotoUpdateEvent. Deletion and
 * replacement both act on the current position and are announced over the default EventBus.
 * initView must run before showActions for an upload to start, since viewModel stays null until
 * then.
 */
package com.quavatro.cyvozo.user.skill.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.business.user.account.ui.audit.PhotoActionChooseDialog
import com.quavatro.cyvozo.business.user.album.BaseAlbumPreviewActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils
import com.quavatro.cyvozo.mechanism.media.FileUtils
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import com.quavatro.cyvozo.user.skill.model.event.AlbumPhotoRemoveEvent
import com.quavatro.cyvozo.user.skill.model.event.AlbumPhotoUpdateEvent
import com.quavatro.cyvozo.user.skill.card.AlbumImageUploadViewModel

import de.greenrobot.event.EventBus

import java.io.File

class SkillAlbumPreviewActivity : BaseAlbumPreviewActivity() {
    companion object {
        /**
         * Does nothing when context is null; the URL list, starting position and type are passed
         * as the extras "imgUrls", "position" and "type".
         */
        fun start(context: Context?, imgUrls: ArrayList<String>?, position: Int, type: String?) {
            context?.let {
                val intent = Intent(context, SkillAlbumPreviewActivity::class.java)
                intent.putExtra("imgUrls", imgUrls)
                intent.putExtra("position", position)
                intent.putExtra("type", type)
                ActivityLauncher.startActivity(it, intent)
            }
        }
    }

    /**
     * Null until initView runs; showActions calls through it with ?., so a photo picked before
     * then is silently dropped.
     */
    private var viewModel: AlbumImageUploadViewModel? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun initView(view: View?) {
        super.initView(view)
        viewModel = ViewModelProviders.of(this).get(AlbumImageUploadViewModel::class.java)
        // Replace the current photo once its upload returns a URL
        viewModel?.getUploadedUrl()?.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                // position is read when the URL arrives, not when the upload started, so if the
                // user has paged to another photo meanwhile, that photo is the one replaced and
                // reported in the event.
                onImageReplaced(position, s)
                EventBus.getDefault().post(AlbumPhotoUpdateEvent(position, s))
            }
        })
    }

    override fun download() {
        // Blocks repeated taps while a save is running; it is re-enabled only inside the load
        // callback, on the main thread.
        downloadButton.isClickable = false
        ThreadPools.ExecutorHolder.get().execute {
            // The millisecond timestamp in the name keeps each save from overwriting the previous
            // file unless two saves start in the same millisecond.
            val path = "${FileUtils.getSaveDir()}${File.separator}INKE_${System.currentTimeMillis()}.jpg"
            ImageLoader.loadBitmap(0, imageUrls[position], 0, 0, object : ImageLoader.ImageLoadCallback {
                override fun onBitmapLoaded(requestCode: Int, bitmap: Bitmap?) {
                    // Because && short-circuits, saveBitmap runs only for a valid bitmap; a null
                    // or invalid bitmap counts as a failed save.
                    val s = BitmapUtils.isValid(bitmap) && FileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, true)
                    // The button and toast are updated through the main-looper handler because
                    // this callback runs from work started on the thread pool.
                    mainHandler.post {
                        downloadButton.isClickable = true
                        if (s) {
                            // The gallery is notified only after a successful write, so the new
                            // file can appear in the system album.
                            FileUtils.notifyGallery(this@SkillAlbumPreviewActivity, path)
                            CenterToast.getInstance().showToast("已保存到系统相册")
                        } else {
                            CenterToast.getInstance().showToast("保存失败")
                        }
                    }
                }
            })
        }
    }

    override fun showActions() {
        val photoActionChooseDialog = PhotoActionChooseDialog(this)
        photoActionChooseDialog?.setOptions(true, true, 4)
        photoActionChooseDialog?.setOnActionListener(object : PhotoActionChooseDialog.PhotoActionListener {
            override fun onPhotosSelected(result: MutableList<PhotoInfo>?) {
                // Only the first selected photo is used; any further selections are ignored.
                if (result?.isNotEmpty() == true && result != null) {
                    AppLogger.log("" + result[0].path)
                    // A missing file shows a toast and returns before uploading, so no upload is
                    // requested for a path that does not exist.
                    if (!File(result[0].path).exists()) {
                        ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_pic_noexsists))
                        return
                    }
                    viewModel?.uploadImage(result[0].path)
                }
            }
        })
        photoActionChooseDialog?.setOnDeleteListener(object : PhotoActionChooseDialog.DeleteListener {
            override fun onDelete() {
                // Removes the photo at the current position locally, then posts
                // AlbumPhotoRemoveEvent with that same index.
                onImageRemoved(position)
                EventBus.getDefault().post(AlbumPhotoRemoveEvent(position))
            }
        })
        photoActionChooseDialog.show()
    }

}
