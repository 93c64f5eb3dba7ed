/*
 * Provides date helpers: formatting the current time with a pattern, and checking whether a
 * year-month-day string names today's date in the device's default calendar.
 */
package com.belvirex.myads.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {


    fun getCurrentTime(pattern: String?): String {
        var pattern = pattern
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss. Locale.CHINA fixes the locale
        // used for formatting.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss"
        }
        val curDate = Date(System.currentTimeMillis())
        val formatter: SimpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)
        return formatter.format(curDate)
    }

    /**
     * 判断给定字符串时间是否为今日
     *
     * @param sDate
     * @return boolean
     */
    fun isToday(sDate: String?): Boolean {
        if (TextUtils.isEmpty(sDate)) return false
        var isToday = false
        val time: Calendar = Calendar.getInstance()
        // Expects at least three dash-separated numeric parts: year, month, day. A time after the
        // day, as in getCurrentTime's default pattern, makes the third part non-numeric, so the
        // call throws instead of returning false.
        val timeArry = sDate!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        time.set(Calendar.YEAR, timeArry[0].toInt())
        // Calendar months count from zero, hence the -1.
        time.set(Calendar.MONTH, timeArry[1].toInt() - 1)
        time.set(Calendar.DAY_OF_MONTH, timeArry[2].toInt())
        val today: Calendar = Calendar.getInstance()

        // Only year, month and day are compared, so the current time of day left in both instances
        // does not affect the result.
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)
            && time.get(Calendar.MONTH) == today.get(Calendar.MONTH)
            && time.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
        ) {
            isToday = true
        }
        return isToday
    }
}
