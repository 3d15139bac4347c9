/*
 * Keeps a shared counter, which its log messages label as the number of Activities in the stack.
 * It is a singleton created on the first getInstance call through the Holder object, and
 * AtomicInteger keeps updates from several threads consistent.
 */
package com.quavatro.cyvozo.stack

import com.quavatro.cyvozo.logger.AppLogger

import java.util.concurrent.atomic.AtomicInteger

/**
 * description: 栈管理器
 */
class StackManager private constructor() {

    private val activityCount = AtomicInteger(0)


    /**
     * 减少栈内数量
     */
    fun reduce() {
        AppLogger.info("[StackManager::reduce]当前Activity栈中，数量为：${activityCount.decrementAndGet()}")
    }

    /**
     * 增加栈内数量
     */
    fun increase() {
        AppLogger.info("[StackManager::increase]当前Activity栈中，数量为：${activityCount.incrementAndGet()}")

    }

    /**
     * 当前栈是否为空
     */
    fun isEmpty(): Boolean {
        // Uses <= 0, so a count pushed below zero by an extra reduce still reads as empty.
        return activityCount.get() <= 0
    }


    companion object {

        fun getInstance(): StackManager {
            return Holder.instance
        }
    }

    private object Holder {
        val instance: StackManager = StackManager()
    }


}
