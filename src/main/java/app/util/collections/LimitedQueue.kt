package app.util.collections

import java.util.LinkedList

/**
 * Queue which maintains size of [limit] by removing items from the end of the queue. Thread unsafe.
 */
class LimitedQueue<E>(private val limit: Int) {

    init {
        // Zero and negative limits are rejected at construction.
        if (limit <= 0) {
            throw IllegalArgumentException("Limit must be >=0. Current value: $limit")
        }
    }
    private val items = LinkedList<E>()

    fun add(item: E) {
        // Newest items sit at the front, so the oldest is the one dropped from the end.
        items.addFirst(item)
        if (items.size > limit) {
            items.removeLast()
        }
    }

    fun snapshot(): List<E> {
        // Returns a copy, newest first, which later adds do not affect.
        return ArrayList(items)
    }

    override fun toString(): String {
        return "[size=${items.size}, limit=${limit}]"
    }
}
