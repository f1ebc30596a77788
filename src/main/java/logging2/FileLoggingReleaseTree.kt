/*
 * Timber tree that writes each log call only to the file logger, as the tag, the message and any
 * throwable message.
 */
package logging2

import app.log.FileLogger as LogFileWriter
import timber.log.Timber
class FileLoggingReleaseTree(private val fileLogger: LogFileWriter) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        fileLogger.append("$tag $message${t?.message ?: ""}")
    }
}
