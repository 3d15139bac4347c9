/*
 * Provides a singleton that forwards each floating-view operation to an inner manager built in
 * init, plus tag-keyed position storage and delayed showing. Before init, the inner manager, maps,
 * handler and task list are null, so calls do nothing or return null. Delayed shows are Runnables
 * posted to a main-looper Handler and kept in a list, so a later delayed show or removal for the
 * same tag can cancel them.
 */
package com.galleza.android.floatkit.widget

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper

/**
 * 对外接口
 */
class FloatWindowManager : FloatViewOperator {
    private var innerManager: FloatViewOperator? = null

    private var context: Context? = null

    /**
     * 记录悬浮窗的位置
     */
    private var positionMap: MutableMap<String?, FloatViewPosition>? = null
    private var handler: Handler? = null
    private var pendingTasks: MutableList<DismissTask>? = null

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and replaced with an empty map
         * by every init call.
         */
        private var pointMap: MutableMap<String?, Point>? = null

        @JvmStatic
        fun getInstance(): FloatWindowManager {
            return SingletonHolder.get()
        }
    }

    private object SingletonHolder {
        private val instance = FloatWindowManager()

        fun get(): FloatWindowManager {
            return instance
        }
    }

    /**
     * Must run before any other call; a repeat call replaces the inner manager and starts over
     * with empty maps and task list.
     */
    fun init(context: Context) {
        this.context = context
        innerManager = InnerFloatViewManager(context)
        pointMap = HashMap()
        positionMap = HashMap()
        handler = Handler(Looper.getMainLooper())
        pendingTasks = ArrayList()
    }

    override fun show(floatViewIntent: FloatTask) {
        innerManager?.show(floatViewIntent)
    }

    override fun addFloatView(floatView: BasePopup) {
        innerManager?.addFloatView(floatView)
    }

    override fun removeByTag(tag: String?) {
        if (tag == null) return

        innerManager?.removeByTag(tag)
        // Drops a queued delayed show for this tag so it cannot bring the view back later.
        cancelPending(tag)
    }

    override fun clear() {
        innerManager?.clear()
    }

    override fun pause() {
        innerManager?.pause()
    }

    override fun resume() {
        innerManager?.resume()
    }

    override fun attachActivity(activity: Activity?) {
        innerManager?.attachActivity(activity)
    }

    override fun detachActivity(activity: Activity) {
        innerManager?.detachActivity(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        innerManager?.onActivityResumed(activity)
    }

    /**
     * 记录悬浮窗的位置
     * @param tag 悬浮窗标记
     * @param x x 坐标
     * @param y y 坐标
     */
    fun updatePosition(tag: String?, x: Int, y: Int) {
        val pointMap = pointMap ?: return

        // The first call creates the Point; later calls mutate that same object, so a Point
        // returned by getPosition reflects later updates.
        if (pointMap[tag] == null) {
            pointMap[tag] = Point(x, y)
        } else {
            pointMap[tag]?.set(x, y)
        }
    }

    /**
     * 获取悬浮窗的位置
     * @param tag 悬浮窗标记
     * @return Point
     */
    fun getPosition(tag: String?): Point? {
        val pointMap = pointMap ?: return null

        return pointMap[tag]
    }

    /**
     * 存储悬浮窗位置
     * @param tag 悬浮窗标记
     * @param floatViewPosition FloatViewPosition
     */
    fun savePosition(tag: String?, floatViewPosition: FloatViewPosition) {
        positionMap?.put(tag, floatViewPosition)
    }

    /**
     * 获取悬浮窗位置
     * @param tag 悬浮窗标记
     */
    fun getFloatViewPosition(tag: String?): FloatViewPosition? {
        return positionMap?.get(tag)
    }

    /**
     * 延时显示
     * @param intent
     * @param delayMillis 延时毫秒
     */
    fun showDelayed(intent: FloatTask, delayMillis: Long) {
        // Keeps at most one pending task per tag by cancelling any earlier one first.
        cancelPending(intent.tag)

        val task = DismissTask(intent)
        pendingTasks?.add(task)
        handler?.postDelayed(task, delayMillis)
    }

    /**
     * 取消该标记下尚未执行的延时显示
     */
    fun cancelPending(tag: String) {
        val task = pendingTasks?.firstOrNull { it.getTag() == tag }
        if (task != null) {
            pendingTasks?.remove(task)
            handler?.removeCallbacks(task)
        }
    }

    private class DismissTask(private val intent: FloatTask) : Runnable {
        fun getTag(): String {
            return intent.tag
        }

        /**
         * Runs on the main looper; the task stays in pendingTasks after running until
         * cancelPending removes it for its tag.
         */
        override fun run() {
            getInstance().show(intent)
        }
    }
}
