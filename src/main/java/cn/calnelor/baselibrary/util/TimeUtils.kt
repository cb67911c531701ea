package cn.calnelor.baselibrary.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Formats of times and durations, all in milliseconds.
 */
object TimeUtils {

    /** Validity period from start to end, e.g. 2020.01.01-2020.12.31. */
    fun filterTimeQuantumB(stime: Long, etime: Long): String {
        // A new SimpleDateFormat on each call, since one instance is not safe to share across
        // threads.
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        return "${format.format(Date(stime))}-${format.format(Date(etime))}"
    }

    /** A countdown, e.g. 90061000 ms gives 1天01:01:01; the day part is left out under a day. */
    fun longToStringTime(millis: Long): String {
        val (day, hour, minute, second) = longToStringTimeC(millis)
        val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second)
        return if (day > 0) "${day}天$time" else time
    }

    /** Splits a duration into days, hours, minutes and seconds, in that order. */
    fun longToStringTimeC(time: Long): LongArray {
        // The sub-second remainder is dropped, not rounded.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time)
        // For example, 90061000 ms is 90061 s, which is 1 day, 1 hour, 1 minute and 1 second.
        return longArrayOf(seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** Date and time of a moment, e.g. 2020-01-02 09:30:00. */
    fun longToStringTimeD(time: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
}
