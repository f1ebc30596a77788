package app.logging2

import app.log.FileLogger
import java.util.Locale
import timber.log.Timber

internal class StackTraceFileTree(
    private val fileLogger: FileLogger
) : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        fileLogger.append("$tag $message" + t?.message.orEmpty())
    }

    // Tag format: "<class>.<method>,<line>"
    override fun createStackElementTag(element: StackTraceElement): String {
        return String.format(
            Locale.getDefault(),
            "%s.%s,%d",
            element.className.let { it.substring(it.lastIndexOf('.') + 1) },
            element.methodName,
            element.lineNumber
        )
    }

    private companion object

}
