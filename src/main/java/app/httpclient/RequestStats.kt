/*
 * Records each HTTP request (tag, outcome, cache or network source, duration) while enabled and
 * turns the log into a text report. addEntry appends to an in-memory list, and buildReport replays
 * that list once, in order. The replay writes one line per request and fills per-endpoint maps,
 * then prints a per-endpoint summary, overall network and cache totals, and endpoints hit again
 * within three seconds. Both methods share the object's single list and flag.
 */
package app.httpclient

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object RequestStats {

    /**
     * Kept in recording order; each entry is stamped with the current time when added, so the
     * order is also chronological, which the minute and repeat checks in buildReport rely on.
     */
    private val entries: MutableList<LogEntry> = ArrayList<LogEntry>()

    /**
     * Gates both recording and reporting: while false, addEntry drops calls and buildReport
     * returns "Disabled".
     */
    private var enabled = false

    /**
     * Time of day on a 24-hour clock only, so report lines carry no date.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    /**
     * The tag becomes the entry's endpoint key, which groups every statistic in the report.
     */
    fun addEntry(tag: String, success: Boolean, cache: Boolean, executeTimeMs: Long) {
        if (enabled) {
            val entry = LogEntry(Calendar.getInstance(), tag, success, cache, executeTimeMs)
            entries.add(entry)
        }
    }

    fun buildReport(): String {
        if (!enabled) {
            return "Disabled"
        }
        val sb = StringBuilder()

        val endpoints = HashSet<String>()
        val totalCount = HashMap<String, Int>()
        val totalFromCache = HashMap<String, Int>()
        val totalErrors = HashMap<String, Int>()
        val totalMin = HashMap<String, Int>()
        val totalAverage = HashMap<String, Float>()
        val averageExecute = HashMap<String, Long>()
        val maxExecute = HashMap<String, Long>()

        // requests of the same tag repeated within 3 seconds
        val singleRequestsCache = HashMap<String, Long>()
        // Endpoints flagged as repeats; a set, so an endpoint flagged many times prints once.
        val callsLessCheck = HashSet<String>()
        val singleRequests = HashSet<LogEntry>()

        // -1 matches no real minute, so the first entry always opens a new minute bucket with
        // nothing to fold.
        var lastMin = -1
        for (entry in entries) {
            sb.append(timeFormat.format(entry.calendar.time))
                    .append(" ")
                    .append(entry.endpoint)
                    .append(" ")
                    .append(if (entry.success) "OK" else "ERROR")
                    .append(" ")
                    .append(if (entry.fromCache) "CACHE" else "NETWORK")
                    .append(" ")
                    .append("${entry.ms} ms")
                    .append("\n")

            totalCount[entry.endpoint] = (totalCount[entry.endpoint] ?: 0) + 1

            if (entry.fromCache) {
                totalFromCache[entry.endpoint] = (totalFromCache[entry.endpoint] ?: 0) + 1
            }
            if (!entry.success) {
                totalErrors[entry.endpoint] = (totalErrors[entry.endpoint] ?: 0) + 1
            }

            val min = entry.calendar.get(Calendar.MINUTE)
            // On a minute change, every endpoint's count for the ended minute is folded into its
            // running average and the counts start again. Only minute-of-hour is compared: the
            // same minute an hour apart counts as no change.
            if (min != lastMin) {
                for (minuteEntry in totalMin) {
                    val count = totalMin[minuteEntry.key] ?: continue
                    val average = totalAverage[minuteEntry.key]
                    if (average == null) {
                        totalAverage[minuteEntry.key] = count.toFloat()
                    } else {
                        // Each ended minute halves the weight of earlier ones rather than taking a
                        // true mean: counts 4, 2, 6 in successive minutes give 4, then 3, then
                        // 4.5.
                        totalAverage[minuteEntry.key] = (count + average) / 2f
                    }
                }
                totalMin.clear()
                lastMin = min
            }
            totalMin[entry.endpoint] = (totalMin[entry.endpoint] ?: 0) + 1

            val averageMs = averageExecute[entry.endpoint]
            if (averageMs != null) {
                // Same halving scheme for duration, with Long division truncating: 100 then 200 ms
                // gives 150, then 51 ms gives 100 (201 / 2).
                averageExecute[entry.endpoint] = (averageMs + entry.ms) / 2
            } else {
                averageExecute[entry.endpoint] = entry.ms
            }

            val maxMs = maxExecute[entry.endpoint]
            if (maxMs != null) {
                if (entry.ms > maxMs) {
                    maxExecute[entry.endpoint] = entry.ms
                }
            } else {
                maxExecute[entry.endpoint] = entry.ms
            }

            val lastRequestTime = singleRequestsCache[entry.endpoint]
            if (lastRequestTime != null) {
                // Compares only with the previous request of the same endpoint; a gap of exactly
                // 3000 ms still counts as a repeat.
                if (entry.calendar.timeInMillis - lastRequestTime <= 3000) {
                    callsLessCheck.add(entry.endpoint)
                }
            }
            singleRequestsCache[entry.endpoint] = entry.calendar.timeInMillis

            endpoints.add(entry.endpoint)
        }

        sb.append("\n ")
                .append("\n ")
                .append("*** Summary ***")
                .append("\n")

        var allCountFromCache = 0
        var allCountFromNetwork = 0

        for (endpoint in endpoints) {
            val count = totalCount[endpoint] ?: 0
            val countFromCache = totalFromCache[endpoint] ?: 0
            // Network count is everything not served from cache, so failed requests also land in
            // one of the two totals.
            val countFromNetwork = count - countFromCache
            val countErrors = totalErrors[endpoint] ?: 0
            // Missing map values print as 0.
            val average = totalAverage[endpoint] ?: 0
            val averageExecuteTime = averageExecute[endpoint] ?: 0
            val maxExecuteTime = maxExecute[endpoint] ?: 0

            allCountFromCache += countFromCache
            allCountFromNetwork += countFromNetwork

            sb.append("·")
                    .append(" ")
                    .append(endpoint)
                    .append(" ")
                    .append("totalCount=$count")
                    .append(" ")
                    .append("totalErrors=$countErrors")
                    .append(" ")
                    .append("totalFromNetwork=$countFromNetwork")
                    .append(" ")
                    .append("totalFromCache=$countFromCache")
                    .append(" ")
                    .append("average=$average/min")
                    .append(" ")
                    .append("averageExecute=$averageExecuteTime ms")
                    .append(" ")
                    .append("maxExecute=$maxExecuteTime ms")
                    .append("\n")
        }

        sb.append("\n ")
                .append("\n ")
                .append("*** Result ***")
                .append("\n")
                .append(" => totalFromNetwork=$allCountFromNetwork, totalFromCache=$allCountFromCache")
                .append("\n ")
                .append("\n ")
                .append("*** Repeats ***")
                .append("\n")

        // Read from a HashSet, so repeated endpoints print in no set order.
        if (callsLessCheck.isNotEmpty()) {
            callsLessCheck.forEach {
                sb.append(it).append("\n")
            }
        } else {
            sb.append("No repeats detected")
        }

        return sb.toString()
    }

    private class LogEntry(val calendar: Calendar, val endpoint: String, val success: Boolean, val fromCache: Boolean, val ms: Long)

    fun isEnabled() = enabled

}
