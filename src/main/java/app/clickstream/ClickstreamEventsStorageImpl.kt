/*
 * Buffers clickstream events and hands them to the current flow collector in batches. addEvent
 * queues under the lock and flushes at once for urgent events or when the queue reaches
 * maxPendingEvents; otherwise a timer flush runs after flushIntervalMs, first scheduled at
 * construction and rescheduled by every flush. observeEvents installs a bridge that forwards each
 * batch with trySend, and only the latest collector receives batches.
 */
package app.clickstream

import app.clickstream.model.ClickstreamEventModel
import app.clickstream.settings.ClickstreamSettings
import app.delayed.DelayedScheduler
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ClickstreamEventsStorageImpl(
    private val settings: ClickstreamSettings,
    private val timer: DelayedScheduler
) : ClickstreamEventsStorage {

    private val pendingEvents = mutableListOf<ClickstreamEventModel>()
    private var listener: EventsListener? = null
    private val lock = Any()

    init {
        scheduleFlush()
    }

    override fun addEvent(event: ClickstreamEventModel) {
        synchronized(lock) {
            pendingEvents.add(event)
            if (event.isUrgent()) {
                // synchronized is reentrant, so flush can take the lock again while addEvent holds
                // it.
                flush()
            } else {
                flushIfFull()
            }
        }
    }

    override fun observeEvents(): Flow<List<ClickstreamEventModel>> = callbackFlow<List<ClickstreamEventModel>> {
        val bridge = ListenerBridge(listener = this)
        // Replaces any earlier collector's bridge; that collector then stops receiving batches.
        synchronized(lock) { listener = bridge }
        // Clears the listener when collection stops, unless a newer collector has replaced it.
        awaitClose {
            synchronized(lock) {
                if (listener === bridge) ClearListenerAction(storage = this@ClickstreamEventsStorageImpl).invoke()
            }
        }
    }

    private fun flushIfFull() {
        if (pendingEvents.size >= settings.maxPendingEvents) {
            flush()
        }
    }

    private fun flush() {
        synchronized(lock) {
            if (pendingEvents.isNotEmpty()) {
                // With no listener the safe call skips drainEvents, so events stay queued for a
                // later flush that has a collector.
                listener?.onEventsReady(events = drainEvents())
            }
            // Every flush, timed or triggered, schedules another timed one.
            scheduleFlush()
        }
    }

    private fun scheduleFlush() {
        timer.scheduleRunnable(
            priority = 1,
            delayMs = settings.flushIntervalMs,
            job = { flush() }
        )
    }

    private fun drainEvents(): List<ClickstreamEventModel> {
        val eventsList = pendingEvents.toList()
        pendingEvents.clear()
        return eventsList
    }

    fun interface EventsListener {
        fun onEventsReady(events: List<ClickstreamEventModel>)
    }

    private class ListenerBridge(
        private val listener: ProducerScope<List<ClickstreamEventModel>>
    ) : EventsListener {
        override fun onEventsReady(events: List<ClickstreamEventModel>) {
            // trySend does not suspend; its result is ignored, so a batch the channel does not
            // accept is dropped.
            listener.trySend(element = events)
        }
    }

    private class ClearListenerAction(
        private val storage: ClickstreamEventsStorageImpl
    ) : () -> Unit {
        override fun invoke() {
            storage.listener = null
        }
    }
}
