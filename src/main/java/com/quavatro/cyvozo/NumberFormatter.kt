/*
 * Formats a nullable count as a one-decimal string, truncating rather than rounding, with null
 * treated as zero.
 */
package com.quavatro.cyvozo

import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatter {
    @JvmStatic
    fun formatCount(value: Int?, abbreviate: Boolean = true): String {
        val count = value ?: 0
        val df = DecimalFormat("0.0")
        df.roundingMode = RoundingMode.DOWN
        // Example: 1234567 gives 1234567/10000/10 = 12.34567, which formats as "12.3w"; 12345
        // gives 12345/10 = "1234.5".
        return if (abbreviate && count > 999999) {
            df.format(count.toDouble() / 10000 / 10) + "w"
        } else {
            df.format(count.toDouble() / 10)
        }
    }
}
