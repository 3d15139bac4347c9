/*
 * Wraps a Kotlin lambda as a Runnable for View.post and postDelayed.
 */
package com.quavatro.cyvozo.view

internal class FunctionRunnable(val callback: () -> Unit): Runnable {

    override fun run() {
        callback()
    }
}
