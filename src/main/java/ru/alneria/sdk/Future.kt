/*
 * Callback-based result of an asynchronous operation. Every overload funnels into the
 * three-argument onComplete, filling a missing executor with defaultExecutor and a missing
 * callback with an empty lambda. So onResult ignores errors and onError ignores results.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

public interface Future<T> : AutoCloseable {
    public fun onComplete(executor: Executor, resultCallback: (T) -> Unit, errorCallback: (Exception) -> Unit)

    public fun onComplete(resultCallback: (T) -> Unit, errorCallback: (Exception) -> Unit) {
        onComplete(defaultExecutor, resultCallback, errorCallback)
    }

    public fun onError(executor: Executor, callback: (Exception) -> Unit) {
        onComplete(executor, {}, callback)
    }

    public fun onError(callback: (Exception) -> Unit) {
        onComplete(defaultExecutor, {}, callback)
    }

    public fun onResult(executor: Executor, callback: (T) -> Unit) {
        onComplete(executor, callback, {})
    }

    public fun onResult(callback: (T) -> Unit) {
        onComplete(defaultExecutor, callback, {})
    }
}
