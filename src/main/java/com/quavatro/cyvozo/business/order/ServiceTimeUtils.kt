/*
 * Builds and converts the service-time choices offered when placing an order. buildServiceTimeList
 * produces day labels with quarter-hour slot strings and hides slots that are already too close.
 * getDefaultDayLabel picks the same first day that list starts with, and parseTimeToUnix turns a
 * chosen "day time" string back into Unix seconds. roundToServiceSlot, formatTimestamp and
 * getWeekStartTimestamp are standalone conversions. Every method reads the device clock or default
 * time zone, and the only shared state is the weekday name table.
 */
package com.quavatro.cyvozo.business.order

import android.annotation.SuppressLint
import android.text.TextUtils
import com.quavatro.cyvozo.business.order.data.repo.bean.ServiceTimeInfo
import com.quavatro.cyvozo.logger.AppLogger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 *     desc   : 【服务时间】处理相关的工具类
 */
class ServiceTimeUtils {

    /**
     * All helpers live in the companion, so callers use them without creating an instance.
     */
    companion object {
        //星期的文字形式
        private val WEEKDAY_NAMES =
            arrayOf("\u65E5", "\u4E00", "\u4E8C", "\u4E09", "\u56DB", "\u4E94", "\u516D")

        /**
         * 获取当前的时间戳 —— 当前时区的时间戳
         */
        fun getCurrentUnixMillis(): Long {
            // The returned value is epoch milliseconds, which do not depend on the default time
            // zone; the zone only appears in the log.
            val instance = Calendar.getInstance()
            val timeInMillis = instance.timeInMillis
            AppLogger.d("当前的GMT Unix时间戳：${timeInMillis}  时区：${TimeZone.getDefault()}")
            return timeInMillis
        }


        /**
         * 通过【时间戳】（系统默认时区的时间戳）和【格式】，得到格式化的时间
         */
        @SuppressLint("SimpleDateFormat")
        fun formatTimestamp(timestamp: Long, format: String): String {
            // A new formatter is made per call, so no formatter is shared between threads.
            val sdf = SimpleDateFormat(format)
            //这里用系统的默认的时区
            //这里要注意了，sdf.format(date)传入Date对象，该对象时区一定是GMT(+0时区)
            //但由于TimeZone.getDefault()为当前时区，所以，这里需要将format的时区设置为系统当前的时区
            sdf.timeZone = TimeZone.getDefault()
            AppLogger.d("日期格式化为系统默认时区的时间戳：${timestamp}  时区：${TimeZone.getDefault()}")
            // The argument is taken as Unix seconds and multiplied to milliseconds, which the
            // formatter accepts as a Number; for example 1700000000 becomes 1700000000000 ms.
            return sdf.format(timestamp * 1000)
        }

        /**
         * 微论传入的时间是什么格式，最终都通过 Calendar 进行上升到下一个指定的时间戳
         */
        fun roundToServiceSlot(timestamp: Long): Long {
            AppLogger.d("传入的服务时间戳：${timestamp}  时区：${TimeZone.getDefault()}")
            // The input is read as epoch milliseconds, while the result is returned in seconds.
            val calendar = Calendar.getInstance()
            //传进来的timeStamp是当前时区下的时间戳（如果是UTC时间戳的话需要 *1000）
            calendar.timeInMillis = timestamp

            // Each case jumps to the slot after the next quarter, so the result is roughly 15 to
            // 30 minutes ahead: 10:07 becomes 10:30, 10:20 becomes 10:45, 10:35 becomes 11:00 and
            // 10:50 becomes 11:15.
            if (calendar.get(Calendar.MINUTE) < 15) {
                calendar.set(Calendar.MINUTE, 30)
            } else if (calendar.get(Calendar.MINUTE) < 30) {
                calendar.set(Calendar.MINUTE, 45)
            } else if (calendar.get(Calendar.MINUTE) < 45) {
                calendar.set(Calendar.MINUTE, 0)
                // Adding to HOUR_OF_DAY lets Calendar roll over the day, so 23:40 becomes 00:00 of
                // the next day.
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            } else if (calendar.get(Calendar.MINUTE) >= 45) {
                calendar.set(Calendar.MINUTE, 15)
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
            // Seconds are cleared so the result lands on the slot minute.
            calendar.set(Calendar.SECOND, 0)
            AppLogger.d("上升后期望的服务时间戳：${calendar.timeInMillis}")
            return calendar.timeInMillis / 1000 // 返回Unix时间戳（秒）
        }

        /**
         * 构建服务时间选择列表：支持选择【今天】【明天】【后天】 以及 【指定的时间：00:00】
         */
        fun buildServiceTimeList(): List<ServiceTimeInfo> {
            val timeList: MutableList<ServiceTimeInfo> = ArrayList()
            // The hour and minute are read once here, so every cut-off below uses the same moment.
            val now = Date()
            val currentHour = now.hours
            val currentMinute = now.minutes

            // 设置今天、明天和后天的标签
            val days = buildDayLabels(currentHour, currentMinute)

            val minuteStrings = arrayOf("00", "15", "30", "45")
            val allTimeSlots = buildTimeSlots()

            // days holds two entries after 23:30 and three otherwise; only a first entry starting
            // with the today label gets a list trimmed to the current time.
            for (i in 0 until days.size) {
                val day = days[i]
                if (i == 0 && day.startsWith("今天")) {
                    // 今天的时间段：从当前时间开始的时间段
                    val timeSlots: MutableList<String> = ArrayList()
                    for (hour in currentHour..23) {
                        // Within the current hour, minutes 0 to 14 leave :30 and :45, minutes 15
                        // to 29 leave only :45, and 30 or later leave nothing. The first offered
                        // slot therefore equals what roundToServiceSlot returns.
                        if (hour == currentHour) {
                            // 如果是当前小时，只加未来可以选择的时间
                            if (currentMinute < 30) {
                                if (currentMinute < 15) {
                                    // 比如：当前时间为 11:00 ~ 11:14，则只能从 11:30 开始
                                    timeSlots.add("$hour:30")
                                    timeSlots.add("$hour:45")
                                } else if (currentMinute < 30) {
                                    // 比如：当前时间为 11:15 ~ 11:29，则只能从 11:45 开始
                                    timeSlots.add("$hour:45")
                                }
                            }
                        } else {
                            for (minute in 0..3) {
                                // 当前已过 45 分时，下一个小时的 00 分不可选
                                if (minute == 0 && currentMinute >= 45 && hour == currentHour + 1) {
                                    continue
                                }
                                // Hours here are written without zero padding, for example 9:30
                                // rather than 09:30; parseDateTime accepts either form.
                                timeSlots.add(hour.toString() + ":" + minuteStrings[minute])
                            }
                        }
                    }
                    val timeInfo = ServiceTimeInfo()
                    timeInfo.name = day
                    timeInfo.time = timeSlots
                    timeList.add(timeInfo)
                } else {
                    // 明天和后天的时间段：从午夜开始的所有时间点
                    val timeInfo = ServiceTimeInfo()
                    timeInfo.name = day
                    // Past 23:45, tomorrow's 00:00 would be under 15 minutes away, so it is
                    // removed. Between 23:30 and 23:44, today is gone from the list but tomorrow
                    // keeps 00:00.
                    if (day.startsWith("明天") && currentHour == 23 && currentMinute >= 45) {
                        //当前已过 23:45 时，明天的 00:00 不可选，删除掉
                        val timeSlots = ArrayList(allTimeSlots)
                        timeSlots.removeAt(0)
                        timeInfo.time = timeSlots
                        timeList.add(timeInfo)
                    } else {
                        // Days without a cut are given the same list object, so a later change to
                        // one entry's time list shows in the others.
                        timeInfo.time = allTimeSlots
                        timeList.add(timeInfo)
                    }
                }
            }
            return timeList
        }

        /**
         * 构建一天的时间片段
         */
        private fun buildTimeSlots(): ArrayList<String> {
            // Produces 96 zero-padded slots from 00:00 to 23:45 in order; index 0 is always 00:00,
            // which the tomorrow cut relies on.
            val allTimeSlots = ArrayList<String>()
            val hours = arrayOf(
                "00",
                "01",
                "02",
                "03",
                "04",
                "05",
                "06",
                "07",
                "08",
                "09",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15",
                "16",
                "17",
                "18",
                "19",
                "20",
                "21",
                "22",
                "23"
            )
            val minutes = arrayOf("00", "15", "30", "45")
            for (hour in hours.indices) {
                for (minute in 0..3) {
                    allTimeSlots.add(hours[hour] + ":" + minutes[minute])
                }
            }
            return allTimeSlots
        }

        /**
         * 若当前时间已过23:30，今天已无可选时间，只展示“明天”与“后天”；否则展示“今天”“明天”“后天”
         */
        private fun buildDayLabels(currentHour: Int, currentMinute: Int): Array<String> {
            // The 23:30 threshold is shared with getDefaultDayLabel, so the default label stays
            // the first entry of this array.
            return if (currentHour == 23 && currentMinute >= 30) {
                arrayOf(
                    formatDayLabel("明天"),
                    formatDayLabel("后天"),
                )
            } else {
                arrayOf(
                    formatDayLabel("今天"),
                    formatDayLabel("明天"),
                    formatDayLabel("后天")
                )
            }
        }

        /**
         * 格式化【日期】
         */
        private fun formatDayLabel(label: String): String {
            // Any label other than the two future ones, including the today label, keeps the
            // current date.
            val calendar = Calendar.getInstance()
            when (label) {
                "明天" -> {
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                }

                "后天" -> {
                    calendar.add(Calendar.DAY_OF_YEAR, 2)
                }
            }
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
            // WEEKDAY_NAMES from 0. The result is the label followed by the weekday in
            // parentheses.
            val dayOfWeek = WEEKDAY_NAMES[calendar[Calendar.DAY_OF_WEEK] - 1]
            return "$label(周$dayOfWeek)"
        }

        /**
         * 默认展示的日期：若当前时间已过23:30，则默认为“明天”，否则为“今天”
         */
        fun getDefaultDayLabel(): String {
            val now = Date()
            val currentHour = now.hours
            val currentMinute = now.minutes
            // This must keep the same cut-off as buildDayLabels, or the default would name a day
            // missing from the list.
            return if (currentHour == 23 && currentMinute >= 30) {
                formatDayLabel("明天")
            } else {
                formatDayLabel("今天")
            }
        }

        /**
         * 将时间（”明天 01:00“ 或 ”后天 7:15“）转成Unix时间戳
         */
        fun parseTimeToUnix(time: String): Long {
            // Empty input and unparsable text both yield 0, so callers cannot tell them apart by
            // the result.
            if (TextUtils.isEmpty(time)) {
                return 0
            }
            val dateTime = parseDateTime(time) ?: return 0
            AppLogger.d("当前的 Unix时间戳：${dateTime.time}   时区：${TimeZone.getDefault()} ")
            // Date milliseconds are truncated to whole seconds.
            return dateTime.time / 1000
        }

        /**
         * 解析日期时间字符串（ 格式为：”明天 01:00“ 或 ”后天 7:15“），将其转化为Date对象
         */
        private fun parseDateTime(time: String): Date? {
            if (TextUtils.isEmpty(time)) return null
            try {
                val calendar = Calendar.getInstance()
                // The text before the first space selects the day and the text after it the time,
                // so a label with a weekday suffix still matches by prefix. A string with no space
                // throws on parts[1], is caught below and returns null.
                val parts = time.split(" ")
                val datePart = parts[0]
                val timePart = parts[1]

                // 设置日期为今天、明天或后天
                when {
                    // A date part matching neither prefix leaves the date as today; for example
                    // "后天 7:15" becomes the day after tomorrow at 07:15:00 local time.
                    datePart.startsWith("明天") -> {
                        calendar.add(Calendar.DAY_OF_YEAR, 1)
                    }

                    datePart.startsWith("后天") -> {
                        calendar.add(Calendar.DAY_OF_YEAR, 2)
                    }
                }
                // 设置时间
                val timeParts = timePart.split(":")
                // A non-numeric hour or minute throws NumberFormatException, which the catch
                // handles; out-of-range values such as 25 are rolled forward by the lenient
                // Calendar.
                calendar[Calendar.HOUR_OF_DAY] = timeParts[0].toInt()
                calendar[Calendar.MINUTE] = timeParts[1].toInt()
                //这里的秒应该设置为0 ,否则 calendar 本身就包含了当前时间的的 秒
                calendar[Calendar.SECOND] = 0
                return calendar.time
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * 获取本周的 周一00:00:00 Unix时间戳
         */
        fun getWeekStartTimestamp(): Long {
            // The indexed set below is Calendar.set(year, month, day, hour, minute, second) with 0
            // for the last three, which moves the calendar to today's midnight.
            val calendar = Calendar.getInstance()
            //先设置为今天零点
            calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] =
                0
            // Monday gives 1 and Sunday gives 0, which is remapped to 7 so Sunday ends the week.
            // Moving back mondayPlus - 1 days reaches Monday: Wednesday (4) goes back 2 days and
            // Sunday back 6.
            var mondayPlus = calendar[Calendar.DAY_OF_WEEK] - 1
            if (mondayPlus == 0) mondayPlus = 7
            calendar.add(Calendar.DAY_OF_MONTH, -mondayPlus + 1)
            return calendar.timeInMillis / 1000
        }
    }
}
