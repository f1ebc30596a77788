package logging2

import logging.LogFileWriter
import mj0.a_2

class FileLoggingReleaseTree(private val fileLogger: LogFileWriter) : a_2.c_2() {
    /**
     * Unlike FileLoggingTree, super is not called, so entries go only to the file.
     */
    override fun m(priority: Int, tag: String?, message: String, t: Throwable?) {
        fileLogger.write("$tag $message${t?.message ?: ""}")
    }
}
