/*
 * Runs each submitted runnable later on the main thread by posting it to the main looper's queue.
 */
package ru.alneria.sdk.platform

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal object UiThreadExecutor: Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(r: Runnable) {
        handler.post(r);
    }
}
