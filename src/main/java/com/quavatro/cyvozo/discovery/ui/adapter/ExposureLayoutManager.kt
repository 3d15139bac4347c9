/*
 * Extends StaggeredGridLayoutManager with queries for the first and last positions that count as
 * exposed, measuring each candidate's visible height against its full height. It keeps the
 * RecyclerView only while attached, which lets the last-position query also account for the list's
 * bottom padding. When no candidate meets the threshold, both queries fall back to completely
 * visible positions.
 */
package com.quavatro.cyvozo.discovery.ui.adapter

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max
import kotlin.math.min

/**
 * 一个干预曝光埋点的布局管理器
 *
 * 当第一个和最后一个可见的item可见比例小于0.8时,则认为是没有曝光的
 * 不可见比例是根据 item 对应的 view 可见高度算出
 */
class ExposureLayoutManager(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {
    private var recyclerView: RecyclerView? = null
    private val visibleRect = Rect()
    private val parentVisibleRect = Rect()
    private val visibilityThreshold = 0.8f

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        recyclerView = null
        super.onDetachedFromWindow(view, recycler)
    }

    /**
     * 找到第一个有曝光的 item
     */
    fun findFirstExposedPosition(): Int {
        // Checks each span's first visible position in span order and returns the first one with
        // at least 0.8 of its height visible. A 200 px view showing 150 px (0.75) is skipped, and
        // a position with no view counts as 0.
        val positions = findFirstVisibleItemPositions(IntArray(spanCount))
        for (position in positions) {
            val view = findViewByPosition(position)
            val ratio = view?.run {
                getLocalVisibleRect(visibleRect)
                visibleRect.height() * 1f / height
            } ?: 0f
            if (ratio >= visibilityThreshold) {
                return position
            }
        }
        return findFirstFullyVisiblePosition()
    }

    /**
     * 找到最后一个有曝光的 item
     */
    fun findLastExposedPosition(): Int {
        val positions = findLastVisibleItemPositions(IntArray(spanCount))
        for (position in positions.reversed()) {
            val view = findViewByPosition(position)
            var ratio = view?.run {
                getLocalVisibleRect(visibleRect)
                val height = height
                var ratio = visibleRect.height() * 1f / height
                // While attached, the ratio is recomputed by getVisibleRatio so that a view lying
                // under the list's bottom padding does not count as visible.
                recyclerView?.let {
                    //根据在RecyclerView中的位置判断是否真的全部可见
                    it.getLocalVisibleRect(parentVisibleRect)
                    ratio = getVisibleRatio(height)
                }
                ratio
            } ?: 0f
            if (ratio >= visibilityThreshold) {
                return position
            }
        }
        return findLastFullyVisiblePosition()
    }

    /**
     * 获取当前View在RecyclerView可视范围内的可见比例
     *
     * @param viewOldHeight 不考虑是否有PaddingBottom的view的高度
     */
    private fun getVisibleRatio(viewOldHeight: Int): Float {
        // Called only while recyclerView is set. With clipToPadding, the padding is cut off the
        // bottom edge: a parent bottom of 1000 and padding of 100 give 900, so a view whose
        // visible top is 950 gets 0.
        val visibleBottom: Int = recyclerView!!.run {
            if (clipToPadding) parentVisibleRect.bottom - paddingBottom
            else parentVisibleRect.bottom
        }
        //太靠底部,不可见
        if (visibleRect.top >= visibleBottom) {
            return 0f
        }
        //完全可见
        if (visibleRect.height() == viewOldHeight
                && visibleRect.bottom <= visibleBottom) {
            return 1f
        }
        //RecyclerView剩余空间可见
        val ratio = visibleRect.height() * 1f / viewOldHeight
        return ratio
    }


    /**
     * 找到第一个完全可见的 item
     */
    private fun findFirstFullyVisiblePosition(): Int {
        val positions = findFirstCompletelyVisibleItemPositions(IntArray(spanCount))
        var position = Int.MAX_VALUE
        positions.forEach {
            position = min(it, position)
        }
        return position
    }

    /**
     * 找到最后一个完全可见的组件
     */
    private fun findLastFullyVisiblePosition(): Int {
        val positions = findLastCompletelyVisibleItemPositions(IntArray(spanCount))
        // Starts from 0 and keeps the largest completely visible position across the spans.
        var position = 0
        positions.forEach {
            position = max(it, position)
        }
        return position
    }
}
