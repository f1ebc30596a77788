/*
 * An already-failed Future. Each callback registration schedules the stored exception on the given
 * executor, and close turns pending or later deliveries into no-ops.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class ErrorFuture<T>(private val error: Exception) : Future<T> {
    private var canceled: AtomicBoolean = AtomicBoolean(false)

    private constructor(nativeExceptionMessage: String) : this(NativeException(nativeExceptionMessage))

    override fun close() {
        canceled.set(true)
    }

    override fun onComplete(executor: Executor, resultCallback: (T) -> Unit, errorCallback: (Exception) ->
    Unit) {
        if (canceled.get()) {
            return
        }

        executor.execute {
            // Checked again because close may run after scheduling but before the task executes.
            if (canceled.get()) {
                return@execute
            }

            errorCallback(error)
        }
    }
}
