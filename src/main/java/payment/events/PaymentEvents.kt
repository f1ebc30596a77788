/*
 * Hands each subscriber a view of one shared event stream that hides events carrying that
 * subscriber's own publisher tag; the filter is attached only when collection starts.
 */
package payment.events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class PaymentEvents {
    /**
     * No replay, so collectors see only events emitted after they start collecting.
     */
    private val events = MutableSharedFlow<PaymentEvent>()

    fun getEventsFlow(publisherTag: String): Flow<PaymentEvent> = PaymentEventsFlow(events, publisherTag)

    class PaymentEventsFlow(
        private val flow: Flow<PaymentEvent>,
        private val publisherTag: String
    ) : Flow<PaymentEvent> {

        override suspend fun collect(collector: FlowCollector<PaymentEvent>) {
            flow.collect(PublisherFilteringCollector(collector, publisherTag))
        }

        // Skips events whose tag matches the subscriber's own publisher tag
        class PublisherFilteringCollector<T>(
            private val collector: FlowCollector<T>,
            private val publisherTag: String
        ) : FlowCollector<T> {

            override suspend fun emit(value: T) {
                // With publisher tag "A", an event tagged "A" is dropped, while "B" or null
                // passes.
                if ((value as PaymentEvent).tag != publisherTag) {
                    collector.emit(value)
                }
            }
        }
    }
}
