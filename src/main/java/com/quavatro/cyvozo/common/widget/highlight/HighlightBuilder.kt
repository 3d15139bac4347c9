/*
 * Turns a string plus HighLight entries into styled text and sets it on a TextView. Callers chain
 * setText and setHighlights, then call applyTo. For each valid range, applyTo adds a foreground
 * colour span and a second span that actionFactory picks from the action. That span is a clickable
 * LinkSpan or AuthSpan, an image span loaded with Fresco, or a no-op clickable span. Image loading
 * suspends, so the spans are built in a coroutine on the view's lifecycle scope. The TextView gets
 * the text only after every highlight has been processed.
 */
package com.quavatro.cyvozo.common.widget.highlight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.quavatro.cyvozo.common.util.SpanUtils
import com.quavatro.cyvozo.dpToPx
import com.quavatro.cyvozo.viewLifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Description: 文字添加高亮
 */
class HighlightBuilder {
    private var text: String? = null
    private var highlights: MutableList<HighLight>? = null
    /**
     * Unknown actions get this span, so their text is still a ClickableSpan, but a click does
     * nothing.
     */
    private val noopSpan = object : HighlightSpan("") {
        override fun onSpanClick(context: Context, argument: String) {
        }
    }

    fun getDefaultSpan(): HighlightSpan = noopSpan

    /**
     * Runs inside applyTo's coroutine. The "image" branch suspends until Fresco answers and may
     * return null, in which case no span is added.
     */
    val actionFactory: suspend (action: String, extra: String) -> CharacterStyle? = { action: String, extra: String ->
            when (action) {
                "link" -> {
                    LinkSpan(extra)
                }

                "click", "router" -> {
                    //芝麻授权
                    AuthSpan(extra)
                }

                "image"->{
                    fetchImage(extra, dpToPx(15))
                }

                else -> {
                    getDefaultSpan()
                }
            }
    }


    fun setText(text: String?): HighlightBuilder {
        this.text = text
        return this
    }

    fun setHighlights(highlights: List<HighLight>?): HighlightBuilder {
        // A null or empty list returns early and leaves any previously set highlights in place.
        if (highlights == null || highlights.isEmpty()) {
            return this
        }
        if (this.highlights == null) {
            this.highlights = ArrayList()
        } else {
            this.highlights?.clear()
        }
        this.highlights?.addAll(highlights)
        return this
    }

    fun applyTo(textView: TextView) {
        // With no text there is nothing to span, so the plain value is set directly.
        if (TextUtils.isEmpty(text)) {
            textView.text = text
            return
        }
        val highlights = highlights
        if (highlights == null || highlights.isEmpty()) {
            textView.text = text
            return
        }
        textView.viewLifecycleScope.launch {
            val builder = SpannableStringBuilder(text)
            for (highlight in highlights) {
                // range 取值错误的话，跳过
                if (highlight.range.size > 1) {
                    val start = highlight.range[0]
                    val end = highlight.range[1]
                    // Entries are skipped unless 0 <= start <= end <= length and start < length.
                    // With 10 characters, [3,7] is kept, while [3,11] and [10,10] are skipped.
                    // start == end is allowed.
                    if (start < 0 || end < start || start > (text?.length ?: 1) - 1 || end > text!!.length) {
                        continue
                    }
                    // This pink is used whenever highlight.color fails to parse.
                    var color = 0xFFFF6793.toInt()
                    try {
                        color = Color.parseColor(highlight.color)
                    } catch (e: Exception) {
                    }
                    setSpanSafely(builder, start, end, ForegroundColorSpan(color))

                    setSpanSafely(builder, start, end, actionFactory(highlight.action, highlight.extra))

                }
            }
            // The text is set once, after every span (including images) is ready, so the view
            // never shows a partial result.
            textView.text = builder
        }
    }

    private fun setSpanSafely(builder: SpannableStringBuilder, start: Int, end: Int, what: CharacterStyle?) {
        what?.let {
            // INCLUSIVE_INCLUSIVE makes text inserted at either end of the range also take the
            // span.
            builder.setSpan(it, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

   /**
    * Resumes with a span of size wh x wh px on success and with null on failure or a null bitmap.
    * The bitmap is copied because Fresco's bitmap is only usable during the callback.
    * CallerThreadExecutor delivers the callback on whichever thread produced the result.
    */
   private suspend fun fetchImage(url: String, wh: Int): SpanUtils.DrawableSpan? {
        return suspendCancellableCoroutine { cont ->
            val imagePipeline = Fresco.getImagePipeline()
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
            val dataSource = imagePipeline.fetchDecodedImage(imageRequest, url)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        val bitmapCopy = bitmap.copy(bitmap.config, bitmap.isMutable)
                        val bgDrawable: Drawable = BitmapDrawable(bitmapCopy)
                        if (wh > 0) {
                            bgDrawable.setBounds(0, 0, wh, wh)
                        }
                        cont.resume(SpanUtils.DrawableSpan(bgDrawable, -100))
                    } else {
                        cont.resume(null)
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    cont.resume(null)
                }

            }, CallerThreadExecutor.getInstance())
        }
    }

}
