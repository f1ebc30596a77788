/*
 * Implements the sink by converting each event with the event builder and sending the result to
 * the analytics repository at once, with no buffering here.
 */
package app.clickstream

import analytics.builder.EventBuilder
import analytics.event.ClickstreamEvent
import analytics.repository.AnalyticsRepository

class ClickstreamTracker(
    private val analyticsRepository: AnalyticsRepository,
    private val eventBuilder: EventBuilder
) : ClickstreamSink {

    override fun track(clickstreamEvent: ClickstreamEvent) {
        analyticsRepository.send(eventBuilder.build(clickstreamEvent))
    }

}
