/*
 * Extends the base file logger so that stored logs can be uploaded through the logs repository.
 * Uploads run on an IO scope whose supervisor job keeps one failed coroutine from cancelling the
 * others, and whose handler swallows the exception. Console logs go as a single upload. Each log
 * file from collectLogs goes as its own request, titled with the app name, the date and a position
 * such as 2/3.
 */
package logging2

import app.core.resources.BuildFlavor
import app.core.resources.StoreNameProvider
import app.requests.LogsRepository
import app.log.FileLoggerImpl as BaseFileLogger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class FileLogger(
        logsDir: File,
        deviceUUID: StoreNameProvider,
        private val repository: LogsRepository
) : BaseFileLogger(logsDir, deviceUUID.getStoreName()) {

    /**
     * This context is shared by both send methods through withContext.
     */
    private val scope = CoroutineScope(
        SupervisorJob()
            .plus(Dispatchers.IO)
            .plus(LoggerExceptionHandler(CoroutineExceptionHandler.Key))
    )
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Two days, or 172,800,000 ms, given to the base class.
     */
    override fun maxAgeMillis() = TimeUnit.DAYS.toMillis(2)

    /**
     * Returns false when the console logs are missing or empty, and otherwise whether the upload
     * succeeded.
     */
    override suspend fun sendConsoleLogs(): Boolean {
        return withContext(scope.coroutineContext) {
            readConsoleLogs()
                ?.takeIf { it.isNotEmpty() }
                ?.let { logFile ->
                    repository.send("${BuildFlavor.getAppName()} console logs", logFile)
                        .isOk
                }
                ?: false
        }
    }

    override suspend fun sendLogs(subDays: Int): Boolean {
        return withContext(scope.coroutineContext) {
            var result = false
            val calendar = Calendar.getInstance()
            // Only a negative value moves the date back, so -1 selects yesterday. Zero or a
            // positive value keeps today.
            if (subDays < 0) {
                calendar.add(Calendar.DAY_OF_YEAR, subDays)
            }

            val files = collectLogs(calendar)
            if (files.isNotEmpty()) {
                files.forEachIndexed { fileIndex, file ->
                    read(file)
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { logFile ->
                            val title = "${BuildFlavor.getAppName()}" +
                                " ${dateFormat.format(calendar.time)}" +
                                " ${fileIndex + 1}/" +
                                files.size
                            val response = repository.send(title, logFile)
                            // Becomes true once any file uploads successfully, and a later failure
                            // does not reset it.
                            result = result || response.isOk
                        }
                }
            }
            result
        }
    }
}
