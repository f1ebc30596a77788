/*
 * Collects every value of flow into sink through a SinkFlowCollector, suspending until collection
 * ends.
 */
package app.lifecycle.flow

import kotlinx.coroutines.flow.Flow

suspend fun FlowCollectionJob(flow: Flow<Any?>, sink: CollectSink) {
    flow.collect(SinkFlowCollector(sink))
}
