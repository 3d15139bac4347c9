/*
 * Sealed root of the outcomes that a purse load reports to observers.
 */
package com.quavatro.cyvozo.pay.silver

sealed class PrepareState
