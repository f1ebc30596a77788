/*
 * Buffers stored events in memory under one lock and hands them out in batches to whichever flow
 * collector is attached. A batch is released when an urgent event arrives, when the buffer reaches
 * the configured batch size, or when the scheduled timer fires, and every flush schedules the next
 * timer run.
 */
package app.clickstream

import analytics.config.RequestConfig
import analytics.model.StoredEvent
import app.scheduler.TaskScheduler
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class EventsStorageImpl(
    private val settings: RequestConfig,
    private val timer: TaskScheduler
) : EventsStorage {

    private val lock = Any()
    private val events = mutableListOf<StoredEvent>()
    private var listener: EventsListener? = null

    init {
        scheduleFlush()
    }

    override fun store(event: StoredEvent) {
        synchronized(lock) {
            events.add(event)

            // The flush here re-enters the same lock, which synchronized allows; with a batch size
            // of 3, the third ordinary event releases all three.
            if (event.isUrgent()) {
                flush()
            } else {
                flushIfFull()
            }
        }
    }

    override fun observeEvents(): Flow<List<StoredEvent>> = callbackFlow {
        val callback = object : EventsListener {
            override fun onEventsReady(events: List<StoredEvent>) {
                trySend(events)
            }
        }
        // Only one collector is served: a new collection replaces the previous callback.
        listener = callback

        awaitClose {
            // The identity check stops an older collector that is closing from removing a newer
            // collector's callback.
            synchronized(lock) { if (listener === callback) listener = null }
        }
    }

    private fun flushIfFull() {
        if (events.size >= settings.batchSize()) {
            flush()
        }
    }

    // копирует накопленные события и очищает буфер
    private fun takeEvents(): List<StoredEvent> {
        val list = events.toList()
        events.clear()
        return list
    }

    private fun flush() {
        synchronized(lock) {
            if (events.isNotEmpty()) {
                // With no listener the safe call skips takeEvents entirely, so events stay
                // buffered until a collector attaches and a later flush runs.
                listener?.onEventsReady(takeEvents())
            }

            scheduleFlush()
        }
    }

    private fun scheduleFlush() {
        timer.schedule(1, settings.flushDelay()) { flush() }
    }

    private interface EventsListener {
        fun onEventsReady(events: List<StoredEvent>)
    }
}
