/*
 * A subscription interface. Connecting without an executor uses defaultExecutor, which
 * DGis.initialize assigns.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

typealias Connection = AutoCloseable

interface Channel<T> {
    fun connect(callback: (T) -> Unit) = connect(defaultExecutor, callback)

    fun connect(executor: Executor, callback: (T) -> Unit): Connection
}
