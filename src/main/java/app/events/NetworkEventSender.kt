/*
 * Encodes an events package to JSON and posts it to the configured endpoint, then logs whether the
 * returned status counted as success; the status changes only the log message, not what the caller
 * gets back.
 */
package app.events

import app.events.config.RequestConfig
import app.events.model.EventsPackage
import app.network.NetworkClient
import kotlinx.serialization.json.Json

class NetworkEventSender(
    private val settings: RequestConfig,
    private val networkClient: NetworkClient
) : EventSender {

    override suspend fun sendEvents(eventsPackage: EventsPackage) {
        val json = Json
        val body = json.encodeToString(EventsPackage.serializer(), eventsPackage)

        val statusCode = networkClient.post(settings.endpointUrl(), body)
        // Inclusive range: 204 counts as sent, while 207 does not.
        if (statusCode in 200..206) {
            settings.logger().log("NetworkDelegate", "Data sent successfully")
        } else {
            settings.logger().log("NetworkDelegate", "Data not sent")
        }
    }

    private companion object
}
