/*
 * Contract for any component that accepts a single clickstream event to track.
 */
package app.clickstream

import analytics.event.ClickstreamEvent

interface ClickstreamSink {
    fun track(clickstreamEvent: ClickstreamEvent)
}
