package com.quavatro.cyvozo.alert

/** A warning from the server that only informs: shown like any alert, nothing happens on close. */
class AlertMessageRunnable(private val remainingTime: Int, private val tips: String) : Runnable {

    override fun run() {
        ConfirmDialogs(remainingTime, tips, null).run()
    }
}
