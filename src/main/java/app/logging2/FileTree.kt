/*
 * Forwards every Timber log call, whatever its priority, to the file logger as one appended line.
 */
package app.logging2

import app.log.FileLogger
import timber.log.Timber

internal class FileTree(
    private val fileLogger: FileLogger
) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The throwable's message is joined straight after the text with no separator, and a null
        // tag is written as "null".
        fileLogger.append("$tag $message" + t?.message.orEmpty())
    }
    
}
