/*
 * Uploads a local image file and publishes the URL the server returns through a LiveData for the
 * screen to observe. uploadImage hands the path to HttpClient.uploadFile. The success callback
 * parses the response as JSON and shows a failure toast when parsing fails or dm_error is
 * non-zero. It posts the url field only when that field is non-empty. Transport failures are only
 * logged.
 */
package com.quavatro.cyvozo.user.skill.card

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.http.HttpClient
import com.quavatro.cyvozo.mechanism.http.HttpCallbacks
import org.json.JSONException
import org.json.JSONObject

class AlbumImageUploadViewModel : ViewModel() {
    private val uploadedUrl = MutableLiveData<String>()
    /**
     * Returns the mutable LiveData itself, so a caller can set it as well as observe it.
     */
    fun getUploadedUrl() = uploadedUrl

    fun uploadImage(filePath: String?){
        // A null or empty path returns before any request is made, so the caller gets no toast and
        // no value.
        if (filePath.isNullOrEmpty()) {
            return
        }
        HttpClient.uploadFile(filePath, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(requestHashcode: Int, result: String?) {
                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Text that is not valid JSON leaves jsonObject null and is handled like a server
                // error. optInt gives 0 when dm_error is absent, so a response without that key
                // counts as success.
                if (jsonObject == null || jsonObject.optInt("dm_error") != 0) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail))
                    return
                }
                val url = jsonObject.optString("url")
                // An empty url leaves the previous value in place and shows no toast.
                if (!url.isNullOrEmpty()) {
                   uploadedUrl.value = url
                }
            }

            override fun onFailure(requestHashcode: Int, errorMessage: String, exception: Throwable?) {
                // Failures only write a log line; the LiveData is not touched and no toast
                // appears.
                AppLogger.log("SkillAlbumPreviewViewModel-uploadImage-onFailure:$requestHashcode-$errorMessage-$exception")
            }
        }, null)
    }
}
