package logging2

import java.util.Locale
import logging.LogFileWriter
import mj0.a_2

class FileLoggingTree(private val fileLogger: LogFileWriter) : a_2.a_3() {
    override fun m(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.m(priority, tag, message, t)
        // The throwable's message is appended right after the message, with no separator.
        fileLogger.write("$tag $message${t?.message ?: ""}")
    }

    override fun p(element: StackTraceElement): String? {
        val tag = element.className.substring(element.className.lastIndexOf('.') + 1)
        return String.format(Locale.getDefault(),
                "%s.%s,%d",
                tag,
                element.methodName,
                element.lineNumber)
    }

    private companion object
}
