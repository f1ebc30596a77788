/*
 * A Future completed from outside through setValue, setError or setNativeException, each of which
 * stores the outcome, leaves RUNNING, disposes the native pointer and posts every queued listener
 * to its executor. All state sits behind the instance lock, and every posted callback re-checks
 * the status under that lock, so a close in between suppresses it.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class FutureImpl<T>(private val nativePtr: Long) : Future<T> {
    private var _value: T? = null

    private var error: Exception? = null

    /**
     * Moves from RUNNING to READY or ERROR, and from any status to CANCELED, after which setters
     * and onComplete do nothing.
     */
    private var status = Status.RUNNING

    enum class Status {
        RUNNING, READY, ERROR, CANCELED
    }

    /**
     * Callbacks registered while RUNNING, dispatched once a completion arrives.
     */
    private val listeners = ArrayList<FutureListener<T>>(0)

    companion object {
        @JvmStatic
        external fun dispose(nativePtr: Long)
    }

    private fun disposeNative() {
        dispose(nativePtr)
    }

    @Synchronized
    private fun setNativeException(message: String) {
        setError(NativeException(message))
    }

    @Synchronized
    public override fun close() {
        // Only a running future still holds its native pointer, since completion already disposed
        // it.
        if (status == Status.RUNNING) {
            disposeNative()
        }
        _value = null
        error = null
        status = Status.CANCELED
    }

    @Synchronized
    public fun setError(error: Exception) {
        if (status == Status.CANCELED) {
            return
        }

        // Evaluated only when JVM assertions are enabled.
        assert(status == Status.RUNNING) { "Duplicate set of error for future" }

        disposeNative()

        this.error = error
        this.status = Status.ERROR

        listeners.forEach { listener ->
            listener.executor.execute {
                synchronized(this@FutureImpl) {
                    if (status != Status.CANCELED) {
                        // Reads the field when the task runs, not when it is queued; close nulls
                        // it, but then status is CANCELED and this line is skipped.
                        listener.errorCallback(this@FutureImpl.error!!)
                    }
                }
            }
        }
    }

    @Synchronized
    public fun setValue(value: T) {
        if (status == Status.CANCELED) {
            return
        }

        assert(status == Status.RUNNING) { "Duplicate set of value for future" }

        disposeNative()

        this._value = value
        this.status = Status.READY

        listeners.forEach { listener ->
            listener.executor.execute {
                synchronized(this@FutureImpl) {
                    if (status != Status.CANCELED) {
                        listener.resultCallback(_value as T)
                    }
                }
            }
        }
    }

    @Synchronized
    public override fun onComplete(executor: Executor, resultCallback: (T) -> Unit, errorCallback: (Exception) ->
    Unit) {
        // A finished future dispatches at once, while a CANCELED one calls neither callback.
        when (status) {
            Status.READY -> {
                executor.execute {
                    synchronized(this@FutureImpl) {
                        if (status != Status.CANCELED) {
                            resultCallback(_value as T)
                        }
                    }
                }
            }
            Status.ERROR -> {
                executor.execute {
                    synchronized(this@FutureImpl) {
                        if (status != Status.CANCELED) {
                            errorCallback(error!!)
                        }
                    }
                }
            }
            Status.RUNNING -> {
                listeners.add(FutureListener(executor, resultCallback, errorCallback))
            }
            else -> {}
        }
    }
}
