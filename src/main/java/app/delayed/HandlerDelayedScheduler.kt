package app.delayed

import android.os.Handler
import android.os.Looper
import android.os.Message

class HandlerDelayedScheduler(looper: Looper) : Handler(looper), DelayedScheduler {

    private val pendingRunnables = mutableMapOf<Int, Runnable>()

    override fun scheduleRunnable(message: Int, delay: Long, runnable: Runnable) {
        // Drops any queued message with this id so only the latest schedule fires.
        removeMessages(message)
        pendingRunnables[message] = runnable
        sendEmptyMessageDelayed(message, delay)
    }

    override fun handleMessage(msg: Message) {
        // An entry is removed when it runs, so an executed runnable is not kept.
        if (pendingRunnables.containsKey(msg.what)) {
            pendingRunnables.remove(msg.what)?.run()
        } else {
            // Ids not registered here fall back to default Handler handling.
            super.handleMessage(msg)
        }
    }

}
