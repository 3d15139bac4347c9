/*
 * Builds a room chat line as spanned text: icons, a colored prefix, a separator, a colored suffix,
 * then trailing icons. setMessageText and setText load the icon bitmaps through Fresco in
 * coroutines on the main thread, then pass them to setSpannedText, which writes the view.
 * messageJobs holds the pending setMessageText load for each TextView. A newer load or a direct
 * setSpannedText call cancels it, so an older load cannot overwrite newer text. Below API 21 no
 * icons are loaded.
 */
package com.quavatro.cyvozo.mechanism.chatter

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.AndroidUnit
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.business.room.entity.PublicMessage
import com.quavatro.cyvozo.common.util.SpanUtils
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils
import com.quavatro.cyvozo.mechanism.user.resource.UserResManager
import com.quavatro.cyvozo.unicodeWrapLtr
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object RoomChatterSpanUtil {
    /**
     * Gap between an icon and the text: 5 dp in pixels, computed once from the app context when
     * the object is first used.
     */
    private val spacePx: Int = DensityUtils.dp2px(ResourceUtils.getAppContext(), 5.0f)

    /**
     * The latest message load for each text view, so an older one is cancelled when the view is reused.
     */
    private val messageJobs = WeakHashMap<TextView, Job>()

    /**
     * Models with isPre true go before the text and the rest go after it; null bitmaps are
     * skipped. For example, two pre icons and one post icon give icon, space, icon, space, prefix,
     * separator, suffix, space, icon.
     */
    @JvmStatic
    fun setSpannedText(
        textView: TextView?,
        preStr: String,
        preColor: Int,
        sepStr: String,
        sufStr: String,
        sufColor: Int,
        modelList: List<ChatterBitmapModel>?
    ) {
        // Text set now replaces the icons an older message may still be loading into this view.
        if (textView != null) {
            messageJobs.remove(textView)?.cancel()
        }
        val builder: SpanUtils = SpanUtils.with(textView)
        if (modelList != null && !modelList.isEmpty()) {
            for (model in modelList) {
                val bitmap = model.bitmap
                if (!model.isPre || bitmap == null) {
                    continue
                }
                builder.appendImage(bitmap, 2).appendSpace(spacePx)
            }
        }
        if (!TextUtils.isEmpty(preStr)) {
            builder.append("$preStr".unicodeWrapLtr()).setForegroundColor(preColor)
        }
        if (!TextUtils.isEmpty(sepStr)) {
            // The separator is not passed through unicodeWrapLtr and takes the prefix color.
            builder.append(sepStr).setForegroundColor(preColor)
        }
        if (!TextUtils.isEmpty(sufStr)) {
            builder.append("$sufStr".unicodeWrapLtr()).setForegroundColor(sufColor)
        }
        if (modelList != null && !modelList.isEmpty()) {
            for (model in modelList) {
                val bitmap = model.bitmap
                if (model.isPre || bitmap == null) {
                    continue
                }
                builder.appendSpace(spacePx).appendImage(bitmap, 2)
            }
        }
        // With a null textView the spans are still built, but nothing is shown.
        textView?.setText(builder.create())
    }

    fun setMessageText(
        textView: TextView?,
        publicMessage: PublicMessage,
        preStr: String,
        preColor: Int,
        sepStr: String,
        sufStr: String,
        sufColor: Int,
        urlForFirstLabel: String?
    ) {
        // Before API 21 the text is set at once, without icons.
        if (Build.VERSION.SDK_INT < 21) {
            setSpannedText(textView, preStr, preColor, sepStr, sufStr, sufColor, null)
        } else {
            if (textView != null) {
                // The old job is cancelled here but stays in the map until the new job replaces
                // its entry below.
                messageJobs[textView]?.cancel()
            }
            // The four loads run one after another, each suspending until Fresco answers. The
            // icons keep the order label, level, charm, verify, and failed ones are dropped.
            val job = GlobalScope.launch(Dispatchers.Main) {
                // icons shown in front of the text
                val list = ArrayList<ChatterBitmapModel>()
                val bitmaps = listOf(
                    loadBitmap(urlForFirstLabel, 15.0f),
                    loadLevelIcon(publicMessage),
                    loadCharmIcon(publicMessage),
                    loadVerify(publicMessage)
                )
                for (bitmap in bitmaps) {
                    if (bitmap != null) {
                        list.add(ChatterBitmapModel().apply {
                            this.bitmap = bitmap
                            isPre = true
                        })
                    }
                }
                // The entry is removed first so that setSpannedText does not cancel the very job
                // that is calling it.
                if (textView != null) {
                    messageJobs.remove(textView)
                }
                setSpannedText(textView, preStr, preColor, sepStr, sufStr, sufColor, list)
            }
            // Dispatchers.Main dispatches the body instead of running it at once, so this entry is
            // in place before the body can look for it.
            if (textView != null) {
                messageJobs[textView] = job
            }
        }
    }

    fun setText(textView: TextView?, str: String, strColor: Int, sufUrl: String?) {
        if (Build.VERSION.SDK_INT < 21) {
            // Only str is shown; the empty separator and suffix add nothing.
            setSpannedText(textView, str, strColor, "", "", strColor, null)
            return
        }
        // This job is not stored in messageJobs, so a later call on the same view does not cancel
        // it. Whichever job finishes last sets the text.
        GlobalScope.launch(Dispatchers.Main) {
            // the suffix image is loaded on the IO pool
            val suf = sufUrl?.let { url ->
                withContext((ThreadPools.IO_THREAD_POOL.get() as ExecutorService).asCoroutineDispatcher()) {
                    // No height is given, so the image keeps its size; isPre false places it after
                    // the text.
                    loadBitmap(url)?.let { bitmap ->
                        ChatterBitmapModel().apply {
                            this.bitmap = bitmap
                            isPre = false
                        }
                    }
                }
            }
            val list = ArrayList<ChatterBitmapModel>()
            if (suf != null) {
                list.add(suf)
            }
            setSpannedText(textView, str, strColor, "", "", strColor, list)
        }
    }

    private suspend fun loadLevelIcon(publicMessage: PublicMessage): Bitmap? {
        val level: Int = publicMessage.fromUser.level
        // Level 0 is treated as 1, so a user without a level still gets the first icon. An unknown
        // level gives no icon.
        return UserResManager.get().getRankLevel(if (level == 0) 1 else level)
            ?.let {
                // Gender 1 takes the blk url; any other value takes glk.
                val url = if (publicMessage.fromUser.gender == 1) it.blk else it.glk
                loadBitmap(url, 15.0f)
            }
    }

    private suspend fun loadCharmIcon(publicMessage: PublicMessage): Bitmap? {
        val level: Int = publicMessage.fromUser.charmLevel
        // Same mapping as the level icon: 0 becomes 1.
        val charmLevel = if (level == 0) 1 else level
        return UserResManager.get().getCharmLevel(charmLevel)
            ?.let {
                val url = if (publicMessage.fromUser.gender == 1) it.blk else it.glk
                loadBitmap(url, 15.0f)
            }
    }

    private suspend fun loadVerify(model: PublicMessage): Bitmap? {
        // No selected verify, or no url on it, means no icon.
        val url = model.fromUser.selectedVerify?.url ?: return null
        return loadBitmap(url, 15.0f)
    }

    /**
     * Resumes with a copy of the decoded bitmap, or with null for an empty url, a null result or a
     * failed fetch. If a height in dp is given, the bitmap is scaled to that height with its
     * aspect ratio kept, but never narrower than it is tall.
     */
    suspend fun loadBitmap(url: String?, height: Float = 0.0f): Bitmap? {
        if (url.isNullOrEmpty()) {
            return null
        }
        return suspendCancellableCoroutine<Bitmap?> { con ->
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
            // The url also serves as the caller context of the fetch.
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, url)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(result: Bitmap?) {
                    if (result == null){
                        con.resume(null)
                    }else {
                        // The bitmap handed to this callback is only valid while it runs, so a
                        // copy is kept.
                        val bitmap = result.copy(result.config, result.isMutable)
                        if (height == 0.0f){
                            con.resume(bitmap)
                        } else {
                            val height = AndroidUnit.DP.toPx(height).toInt()
                            // At density 2, 15 dp is 30 px. A 40x20 bitmap gives width 30*40/20 =
                            // 60. A 10x20 bitmap gives 15, which is raised to 30. A bitmap of
                            // height 0 also becomes square.
                            val width = if (bitmap.height > 0) height * bitmap.width / bitmap.height else 0

                            val realWidth = if (width <= 0 || width < height) height else width

                            con.resume(BitmapUtils.scaleBitmap(bitmap, realWidth, height))
                        }
                    }
                }


                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    // Resuming with null on failure lets the caller simply leave that icon out.
                    con.resume(null)
                }

            }, UiThreadImmediateExecutorService.getInstance())
        }
    }
}
