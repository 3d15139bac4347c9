/*
 * Calls onRecharged only when an observed Long exceeds the clock reading taken at construction,
 * ignoring null and older values.
 */
package com.galleza.android.wallet

import androidx.lifecycle.Observer

abstract class BalanceObserver: Observer<Long> {

    private val initVersion = System.currentTimeMillis()

    override fun onChanged(t: Long?) {
        t?.let { version ->
            if (version > initVersion) {
                onRecharged()
            }
        }
    }

    abstract fun onRecharged()

}
