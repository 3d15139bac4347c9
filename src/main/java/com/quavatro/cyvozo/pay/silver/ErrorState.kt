/*
 * Carries the throwable from a failed preparation as a PrepareState result.
 */
package com.quavatro.cyvozo.pay.silver

class ErrorState(val throwable: Throwable) : PrepareState()
