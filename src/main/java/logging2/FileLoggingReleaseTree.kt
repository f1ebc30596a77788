package logging2

import logging.LogFileWriter
import timber.log.Timber
class FileLoggingReleaseTree(private val fileLogger: LogFileWriter) : Timber.Tree() {
    /**
     * Unlike FileLoggingTree, super is not called, so entries go only to the file.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        fileLogger.write("$tag $message${t?.message ?: ""}")
    }
}
