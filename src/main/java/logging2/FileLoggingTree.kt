/*
 * Timber debug tree that logs as usual and also appends each entry, with any throwable message, to
 * the file logger.
 */
package logging2

import java.util.Locale
import app.log.FileLogger as LogFileWriter
import timber.log.Timber
class FileLoggingTree(private val fileLogger: LogFileWriter) : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        fileLogger.append("$tag $message${t?.message ?: ""}")
    }

    /**
     * Builds tags such as MainActivity.onCreate,42 from the simple class name, the method name and
     * the line number.
     */
    override fun createStackElementTag(element: StackTraceElement): String? {
        val tag = element.className.substring(element.className.lastIndexOf('.') + 1)
        return String.format(Locale.getDefault(),
                "%s.%s,%d",
                tag,
                element.methodName,
                element.lineNumber)
    }

    private companion object
}
