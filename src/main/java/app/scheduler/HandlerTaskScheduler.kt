/*
 * Runs delayed tasks on the given looper, keyed by an int id; schedule cancels the pending message
 * with that id and overwrites its runnable, so only the latest runs.
 */
package app.scheduler

import android.os.Handler
import android.os.Looper
import android.os.Message

class HandlerTaskScheduler constructor(
    looper: Looper
) : Handler(looper), TaskScheduler {

    private val pendingTasks = LinkedHashMap<Int, Runnable>()

    override fun schedule(message: Int, delay: Long, runnable: Runnable) {
        removeMessages(message)
        pendingTasks[message] = runnable

        sendEmptyMessageDelayed(message, delay)
    }

    override fun handleMessage(msg: Message) {
        val message = msg.what
        if (pendingTasks.containsKey(message)) {
            // Removing before running lets the task reschedule its own id; unknown ids go to
            // Handler's default handling.
            pendingTasks.remove(message)?.run()
        } else {
            super.handleMessage(msg)
        }
    }
}
