/*
 * Uploads a local image file through HttpClient and, when the JSON reply carries dm_error 0 and a
 * non-empty url, appends that url to the shared AlbumUrlLiveData singleton, so observers of the
 * singleton see the new image. Any other reply, or a transport failure, shows a toast instead.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.http.HttpCallbacks
import com.quavatro.cyvozo.mechanism.http.HttpClient
import org.json.JSONException
import org.json.JSONObject

class AlbumPreviewViewModel : ViewModel() {
    private val urls = MutableLiveData<List<String>>()

    fun uploadImage(path: String?) {
        // A null or empty path returns at once and sends no request.
        if (path.isNullOrEmpty()) {
            return
        }
        HttpClient.upload(path, UploadCallback(), null)
    }

    class UploadCallback : HttpCallbacks.HttpCallback {
        override fun onResponse(status: Int, content: String?) {
            // If the content does not parse, the exception is only printed and jsonObject stays
            // null, which leads to the failure toast below.
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(content)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (null != jsonObject && jsonObject.optInt("dm_error") == 0) {
                val imageUrl = jsonObject.optString("url")
                // A reply that reports success but has an empty url adds nothing and shows no
                // toast.
                if (!imageUrl.isNullOrEmpty()) {
                    AlbumUrlLiveData.getInstance().addUrl(imageUrl)
                }
            } else {
                ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail))
            }
        }

        override fun onFailure(statusCode: Int, statusMessage: String?, e: Throwable?) {
            ToastDispatcher.show("上传失败，重新上传")
            // Logs the status code, message and throwable, with null values written as text.
            AppLogger.error("SkillAlbumPreviewViewModel-uploadImage-onFailure:" + statusCode + "-" + statusMessage + "-" + e?.toString())
        }
    }

}
