package app.events

import app.events.model.EventsPackage

/** Abstraction for sending an events package to a backend. */
interface EventSender {
    /**
     * Returns nothing, so callers cannot tell whether delivery succeeded.
     */
    suspend fun sendEvents(eventsPackage: EventsPackage)
}
