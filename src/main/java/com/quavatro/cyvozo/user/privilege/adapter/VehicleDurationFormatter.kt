/*
 * Turns a duration in milliseconds into a days-and-hours label. It drops the hour part when that
 * part is zero and never shows less than one hour.
 */
package com.quavatro.cyvozo.user.privilege.adapter

class VehicleDurationFormatter {
    companion object {
        fun formatDuration(millis: Long): String {
            // Integer division truncates: 90,000,000 ms gives 1 day, then the remaining 3,600,000
            // ms gives 1 hour, and leftover minutes are lost.
            val days = millis / (24 * 3600 * 1000)
            val hours = (millis - days * (24 * 3600 * 1000)) / (3600 * 1000)

            val res = if (days > 0) {
                if (hours > 0)
                    String.format("%s天%s小时", days, hours)
                else
                    String.format("%s天", days)
            } else {
                if (hours > 0)
                    String.format("%s小时", hours)
                else
                    String.format("%s小时", 1)
            }
            return res
        }
    }
}
