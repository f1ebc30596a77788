/*
 * Contract for buffering stored events and exposing released batches as a flow.
 */
package app.clickstream

import analytics.model.StoredEvent
import kotlinx.coroutines.flow.Flow

interface EventsStorage {

    fun store(event: StoredEvent)
    fun observeEvents(): Flow<List<StoredEvent>>

}
