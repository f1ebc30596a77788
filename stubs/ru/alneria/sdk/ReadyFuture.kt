// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// A future that already holds its result.
package ru.alneria.sdk

import java.util.concurrent.Executor

class ReadyFuture<T>(private val value: T) : Future<T> {
    override fun onComplete(executor: Executor, resultCallback: (T) -> Unit, errorCallback: (Exception) -> Unit) {
        executor.execute { resultCallback(value) }
    }

    override fun close() {
    }
}
