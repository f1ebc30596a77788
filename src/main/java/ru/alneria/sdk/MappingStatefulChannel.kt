/*
 * Stateful counterpart of MappingChannel, in which pushed values and the current value both pass
 * through transform.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class MappingStatefulChannel<T : Any, R : Any>(val source: StatefulChannel<T>, val transform: (T) -> R) : StatefulChannel<R> {
    override fun connect(executor: Executor, callback: (R) -> Unit): AutoCloseable {
        return source.connect(executor) { value -> callback(transform(value)) }
    }

    /**
     * Recomputed on every read without caching, so transform runs once per access.
     */
    override val value: R get() = transform(source.value)
}
