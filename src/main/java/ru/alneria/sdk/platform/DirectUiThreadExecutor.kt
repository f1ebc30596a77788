/*
 * Runs each task on the main thread, at once when already there and otherwise by posting it to the
 * main looper.
 */
package ru.alneria.sdk.platform

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal object DirectUiThreadExecutor: Executor
{
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(r: Runnable)
    {
        if (handler.looper.thread != Thread.currentThread())
            handler.post(r)
        else
            r.run()
    }
}
