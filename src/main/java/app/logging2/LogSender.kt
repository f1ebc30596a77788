/*
 * Extends the file logger so that it uploads stored log files and console logs through the logs
 * repository. The uploads run on the class's own supervisor scope on the Default dispatcher.
 * sendLogs picks a day, gets that day's files from collectLogs, and uploads each non-empty file
 * with a numbered subject. sendConsoleLogs sends the console log in a single request. The maximum
 * log age reported to the base class is two days.
 */
package app.logging2

import app.core3.DeviceUuid
import app.core3.FeatureFlags
import app.log.FileLoggerImpl
import app.payment.data.LogsRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class LogSender(
    logsDir: File,
    deviceUUID: DeviceUuid,
    private val repository: LogsRepository
) : FileLoggerImpl(logsDir, channelCodePrefix = deviceUUID.channelCode) {

    // Failures while sending logs are silently ignored.
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    
    private val dateFormat2 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val retentionPeriodMillis = TimeUnit.DAYS.toMillis(2L)

    override fun getMaxAgeMillis(): Long = retentionPeriodMillis

    /**
     * Runs in the scope's context, so the work happens on the Default dispatcher with that scope's
     * handler and job.
     */
    override suspend fun sendLogs(subDays: Int): Boolean = withContext(scope.coroutineContext) {
        val calendar = Calendar.getInstance()
        // Only a negative value moves the day back, so -1 selects yesterday while 0 or any
        // positive value keeps today.
        if (subDays < 0) calendar.add(Calendar.DAY_OF_YEAR, subDays)
        val logFiles = collectLogs(calendar)

        if (logFiles.isEmpty()) {
            false
        } else {
            var isSubmitted = false
            logFiles.forEachIndexed { index, file ->
                val content = readLog(file)
                if (!content.isNullOrEmpty()) {
                    // The date is the selected day, and parts are numbered from 1, so the second
                    // of three files ends in "2/3".
                    val subject =
                        "${FeatureFlags.brandName} ${dateFormat2.format(calendar.time)} ${index + 1}/${logFiles.size}"
                    if (repository.sendLogs(subject, content).isSuccess) {
                        isSubmitted = true
                    }
                }
            }
            // This is true if at least one upload succeeded, and a failed or skipped file does not
            // reset it.
            isSubmitted
        }
    }

    override suspend fun sendConsoleLogs(): Boolean = withContext(scope.coroutineContext) {
        val content = readConsoleLogs()
        if (!content.isNullOrEmpty()) {
            val subject = "${FeatureFlags.brandName} console logs"
            repository.sendLogs(subject, content).isSuccess
        } else {
            false
        }
    }
}
