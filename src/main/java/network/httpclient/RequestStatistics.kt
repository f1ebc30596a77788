/*
 * Records per-request timing in memory while enabled and renders it as a text report. add appends
 * one entry per call only while enabled is true, and the list is never cleared. summary walks the
 * entries in insertion order, printing one line each while gathering per-tag counts, error and
 * cache totals, running averages and repeats, then prints a per-tag summary, overall totals and
 * the repeated tags.
 */
package network.httpclient

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object RequestStatistics {
    val isEnabled get() = enabled
    /**
     * Internal, so only this module can switch recording on; isEnabled exposes the flag read-only.
     */
    internal var enabled = false

    /**
     * Grows by one entry per recorded request while recording is enabled.
     */
    private val entries = mutableListOf<RequestLogEntry>()

    fun add(tag: String, success: Boolean, cache: Boolean, executeTimeMs: Long) {
        if (enabled) {
            val calendar = Calendar.getInstance()
            entries += RequestLogEntry(calendar, tag, success, cache, executeTimeMs)
        }
    }

    /**
     * Formats only hours, minutes and seconds, so entries from different days print alike.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    private class RequestLogEntry(val timestamp: Calendar, val tag: String, val isSuccess: Boolean, val isFromCache: Boolean, val executeTimeMs: Long)

    fun summary(): String {
        if (!enabled) return "Disabled"

        val sb = StringBuilder()

        val tagSet = hashSetOf<String>()
        val countMap = hashMapOf<String, Int>()
        val cacheCountMap = hashMapOf<String, Int>()
        val errorCountMap = hashMapOf<String, Int>()
        val minuteCountMap = hashMapOf<String, Int>()
        val resultMinuteCountMap = hashMapOf<String, Float>()
        val avgExecutionTimeMap = hashMapOf<String, Long>()
        val maxExecutionTimeMap = hashMapOf<String, Long>()
        val lastUsageTimestampMap = hashMapOf<String, Long>()
        val repeatSet = hashSetOf<String>()

        var lastCollectedMinute = -1

        // Whenever the minute of the hour changes, folds the previous minute's per-tag counts into
        // resultMinuteCountMap by averaging with the earlier value: counts of 4 and then 6 give (4
        // + 6) / 2 = 5.
        fun useMinuteCount(tag: String, minute: Int) {
            if (minute != lastCollectedMinute) {
                minuteCountMap.forEach { entry ->
                    minuteCountMap[entry.key]?.let { v ->
                        resultMinuteCountMap[entry.key] = resultMinuteCountMap[entry.key]?.let { (it + v.toFloat()) / 2f } ?: v.toFloat()
                    }
                }
                minuteCountMap.clear()
                lastCollectedMinute = minute
            }
            minuteCountMap[tag] = (minuteCountMap[tag] ?: 0) + 1
        }

        var totalFromNetwork = 0
        var totalFromCache = 0

        // Each entry adds one report line such as "12:00:01 TAG OK NETWORK 35 ms".
        entries.forEach { entry ->
            sb.append(timeFormat.format(entry.timestamp.time)).append(" ")
            sb.append(entry.tag).append(" ")
            sb.append(if (entry.isSuccess) "OK" else "ERROR").append(" ")
            sb.append(if (entry.isFromCache) "CACHE" else "NETWORK").append(" ")
            sb.append("${entry.executeTimeMs} ms").append("\n")
            // statistics
            val tag = entry.tag
            countMap[tag] = (countMap[tag] ?: 0) + 1
            if (entry.isFromCache)
                cacheCountMap[tag] = (cacheCountMap[tag] ?: 0) + 1
            if (!entry.isSuccess)
                errorCountMap[tag] = (errorCountMap[tag] ?: 0) + 1

            val minute = entry.timestamp.get(Calendar.MINUTE)
            useMinuteCount(tag, minute)

            // A running pairwise average rather than a mean over all entries: times 100, 200 and
            // 400 give 150, then 275.
            avgExecutionTimeMap[tag] = avgExecutionTimeMap[tag]?.let { (it + entry.executeTimeMs) / 2 } ?: entry.executeTimeMs
            val maxExecute = maxExecutionTimeMap[tag]
            if (maxExecute == null || entry.executeTimeMs > maxExecute)
                maxExecutionTimeMap[tag] = entry.executeTimeMs

            // A tag is listed as a repeat when two consecutive entries for it are at most 3000 ms
            // apart.
            lastUsageTimestampMap[tag]?.let { prev ->
                if (entry.timestamp.timeInMillis - prev <= 3000L) // within 3 seconds
                {
                    repeatSet += tag
                }
            }
            lastUsageTimestampMap[tag] = entry.timestamp.timeInMillis

            tagSet += tag
        }

        sb.append("\n ").append("\n ").append("*** Summary ***").append("\n")

        tagSet.forEach { tag ->
            val count = countMap[tag] ?: 0
            val fromCache = cacheCountMap[tag] ?: 0
            // The network count is everything not served from cache, errors included.
            val fromNetwork = count - fromCache
            val error = errorCountMap[tag] ?: 0
            // Falls back to 0 for tags that have no folded minute count.
            val avg = resultMinuteCountMap[tag] ?: 0
            val avgExecute = avgExecutionTimeMap[tag] ?: 0L
            val maxExecute = maxExecutionTimeMap[tag] ?: 0L
            totalFromNetwork += fromNetwork
            totalFromCache += fromCache
            sb.append("·").append(" ").append(tag).append(" ")
            sb.append("totalCount=$count").append(" ")
            sb.append("totalErrors=$error").append(" ")
            sb.append("totalFromNetwork=$fromNetwork").append(" ")
            sb.append("totalFromCache=$fromCache").append(" ")
            sb.append("average=$avg/min").append(" ")
            sb.append("averageExecute=$avgExecute ms").append(" ")
            sb.append("maxExecute=$maxExecute ms").append("\n")
        }
        sb.append("\n ").append("\n ").append("*** Result ***").append("\n")
        sb.append(" => totalFromNetwork=$totalFromNetwork, totalFromCache=$totalFromCache")
        sb.append("\n ").append("\n ").append("*** Repeats ***").append("\n")
        if (repeatSet.isNotEmpty())
            repeatSet.forEach { sb.append(it).append("\n") }
        else
            sb.append("No repeats detected")
        return sb.toString()
    }

}
