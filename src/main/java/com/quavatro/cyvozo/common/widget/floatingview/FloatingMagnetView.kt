/*
 * A FrameLayout that the user drags with a finger and that, when released, slides horizontally to
 * the nearer screen edge. onTouchEvent does the work in order: ACTION_DOWN records the start
 * positions and stops any running slide, ACTION_MOVE moves the view, and ACTION_UP starts
 * MoveAnimator. Presses within 150 ms of ACTION_DOWN count as taps, so they neither move nor snap
 * the view. MoveAnimator runs on the main looper and moves the view a step per posted frame.
 * Subclasses react through the open hook methods.
 */
package com.quavatro.cyvozo.common.widget.floatingview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils
import com.quavatro.cyvozo.dpToPx
import kotlin.math.abs

/**
 * 提供磁吸效果的FloatingView
 */
internal open class FloatingMagnetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var viewStartX = 0f
    private var viewStartY = 0f
    private var touchDownTime = 0L
    private var maxX = 0
    private var maxY = 0
    var currentViewType = 0
    var animRunning = false
    private var moveAnimator: MoveAnimator? = null
    private var statusBarHeight = 0

    init {
        // The callback receives the snap side (true for the left edge), and it reaches
        // onAnimStateChanged as that method's argument.
        moveAnimator = MoveAnimator { onAnimStateChanged(it) }
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        isClickable = true
        // Width is usually still 0 here, so maxX is only a first guess; ACTION_DOWN and the snap
        // recompute it.
        updateBounds()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN-> {
                recordTouchDown(event)
                // 更新判定边界尺寸，停止动画
                updateBounds()
                moveAnimator?.stop()
            }
            MotionEvent.ACTION_MOVE -> {
                onDrag(event)
            }
            MotionEvent.ACTION_UP -> {
                // 收尾：判断是否作为一次点击事件
                if (!isWithinTapTime()) {
                    animateToEdge()
                }
            }
        }
        // Always consuming the event keeps the DOWN, MOVE and UP events of a gesture coming to
        // this view.
        return true
    }


    private var touchRawX = 0f
    private var touchRawY = 0f

    /**
     * Only types 0 and 1 follow the finger, but on release every type still snaps to an edge once
     * the tap window has passed.
     */
    fun isDraggableType() =currentViewType == 0 || currentViewType == 1

    /**
     * True during the first 150 ms after ACTION_DOWN. In that window moves are ignored and a
     * release is treated as a tap, so no snap starts.
     */
    protected open fun isWithinTapTime() = System.currentTimeMillis() - touchDownTime < 150

    private fun onDrag(event: MotionEvent) {
        // 仅可拖拽类型的浮窗允许拖动
        if (!isDraggableType()) return

        // 判断是否为拖动操作，而非点击
        if (isWithinTapTime()) return

        // 动画进行时禁止拖动
        if (animRunning) return
        onBeforeMove()

        // 执行拖动
        x = viewStartX + event.rawX - touchRawX
        // The new position is the start position plus the finger's raw delta. For example, a view
        // at x=100 with the finger down at rawX 300 and now at 350 moves to x=150.
        var yPos = viewStartY + event.rawY - touchRawY

        // 限制大小（挡住statusBar和navBar）
        if (yPos < statusBarHeight) {
            yPos = statusBarHeight.toFloat()
        }
        if (yPos > maxY - height) {
            yPos = maxY.toFloat() - height
        }

        y = yPos
    }

    private fun recordTouchDown(event: MotionEvent) {
        viewStartX = x
        viewStartY = y
        touchRawX = event.rawX
        touchRawY = event.rawY
        touchDownTime = System.currentTimeMillis()
    }

    private fun updateBounds() {
        // maxX is the x at which the view's right edge meets the screen's right edge.
        maxX = DensityUtils.getScreenWidth(context) - width
        maxY = DensityUtils.getScreenHeight(context)
    }

    private fun animateToEdge() {
        updateBounds()
        val left = isOnLeftHalf()
        // The view slides to either x=0 or maxX, and MoveAnimator keeps the current y.
        val toX = if (left) 0f else maxX.toFloat() - 0
        moveAnimator?.start(toX, y, left)
    }

    fun isOnLeftHalf(): Boolean {
        val centerX: Int = ScreenUtils.getScreenWidth() / 2
        // The view's centre is compared with half the screen width. On a 1080 px screen, x=400 and
        // width 200 give a centre of 500, which is below 540, so the result is left.
        val mx = x + width / 2
        return mx < centerX
    }

    private fun moveBy(dx: Float, dy: Float) {
        x += dx
        y += dy
    }

    open fun onAnimStateChanged(animRunning: Boolean) {}
    open fun onSnapFinished(animRunning: Boolean) {}
    open fun onDragStart() {}
    open fun onDragEnd() {}
    open fun onBeforeMove() {}
    protected open fun onDetached() {}
    open fun onShown() {}
    open fun onHidden() {}

    inner class MoveAnimator internal constructor(callBack: (Boolean) -> Unit)  : Runnable {
        private val handler: Handler = Handler(Looper.getMainLooper())
        private var destinationX = 0f
        private var destinationY = 0f
        private var startTime: Long = 0
        private var toLeft = false

        private val callBack: (Boolean) -> Unit = callBack

        fun start(x: Float, y: Float, left: Boolean) {
            destinationX = x
            destinationY = y
            val triggerTime = System.currentTimeMillis()
            startTime = triggerTime
            toLeft = left
            handler.post(this)
        }

        override fun run() {
            // The animation stops without reposting once the view has no parent.
            if (rootView == null || rootView.parent == null) {
                return
            }
            val now = System.currentTimeMillis()
            // The progress fraction is the elapsed time over 400 ms, capped at 1. Each frame moves
            // that fraction of the remaining distance, so the motion slows as it nears the edge.
            // At 200 ms with 300 px left, progress is 0.5 and the view moves 150 px. At 400 ms it
            // lands exactly.
            val progressTime = ((now - startTime) / 400f).coerceAtMost(1f)
            val distanceX = (destinationX - x) * progressTime
            val distanceY = (destinationY - y) * progressTime
            moveBy(distanceX, distanceY)
            if (progressTime < 1) {
                handler.post(this)
            }
            // Once within 5 dp of the target, every later frame that runs invokes the callback
            // again, so it can fire more than once per snap.
            if (abs(destinationX - x) < dpToPx(5)) {
                callBack.invoke(toLeft)
            }
        }

        fun stop() {
            // Removing the pending frame freezes the view where it is. ACTION_DOWN calls this so
            // that a new touch interrupts the slide.
            handler.removeCallbacks(this)
        }
    }

    companion object
}
