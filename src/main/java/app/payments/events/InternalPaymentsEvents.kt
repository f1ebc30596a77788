/*
 * Gives each subscriber a view of one shared stream of payment events that leaves out the events
 * it published itself. getEventsFlow wraps the shared flow in a filtering flow, and each collect
 * on that flow subscribes a collector that forwards an event only when its publisher tag differs
 * from the subscriber's tag.
 */
package app.payments.events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class InternalPaymentsEvents {

    private val events = MutableSharedFlow<PaymentEvent>()

    fun getEventsFlow(publisherTag: String): Flow<PaymentEvent> {
        return PublisherFilteredFlow(events, publisherTag)
    }

    // Passes on only the events that were not published under the given tag
    private class PublisherFilteredFlow(
        private val events: Flow<PaymentEvent>,
        private val publisherTag: String
    ) : Flow<PaymentEvent> {

        override suspend fun collect(collector: FlowCollector<PaymentEvent>) {
            events.collect(PublisherFilteredCollector(collector, publisherTag))
        }

        private class PublisherFilteredCollector(
            private val collector: FlowCollector<PaymentEvent>,
            private val publisherTag: String
        ) : FlowCollector<PaymentEvent> {

            override suspend fun emit(value: PaymentEvent) {
                // An event whose tag is null never equals the non-null subscriber tag, so untagged
                // events reach every subscriber.
                if (value.publisherTag != publisherTag) {
                    collector.emit(value)
                }
            }
        }
    }
}
