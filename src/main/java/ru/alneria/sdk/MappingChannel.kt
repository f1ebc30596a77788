/*
 * Applies transform to each value from source, and closing the returned handle closes the source
 * connection itself.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class MappingChannel<T, R>(val source: Channel<T>, val transform: (T) -> R) : Channel<R> {
    override fun connect(executor: Executor, callback: (R) -> Unit): AutoCloseable {
        return source.connect(executor) { value -> callback(transform(value)) }
    }
}
