/*
 * Accepts single clickstream events and exposes them as a flow of event lists.
 */
package app.clickstream

import app.clickstream.model.ClickstreamEventModel
import kotlinx.coroutines.flow.Flow

interface ClickstreamEventsStorage {
    fun addEvent(event: ClickstreamEventModel)
    fun observeEvents(): Flow<List<ClickstreamEventModel>>
}
