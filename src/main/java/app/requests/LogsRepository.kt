/*
 * Uploads device log text to the server. The text is compressed and Base64-encoded, then put with
 * a title and an id into a body from the inherited RequestBodyBuilder. The HTTP client sends it,
 * and BaseResponseMapper turns the response into a BaseResult.
 */
package app.requests

import android.util.Base64
import app.crypto.CryptoFacade
import endpoint.Endpoint
import app.settings3.ServiceSource
import app.tips.mapper.BaseResponseMapper
import core.result.BaseResult
import network.httpclient.HttpClient
import network.httpclient.transform
import java.util.concurrent.TimeUnit
import calculation.modes.RequestMode

class LogsRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    private val responseMapper = BaseResponseMapper()

    suspend fun send(
        title: String,
        logs: String
    ): BaseResult {

        // The compressed bytes are Base64-encoded with NO_WRAP, so the field value holds no line
        // breaks.
        val encodedLogs = CryptoFacade.Compressor
            .compress(logs)
            .let { compressed ->
                Base64.encodeToString(
                    compressed,
                    Base64.NO_WRAP
                )
            }

        val params = buildBody().apply {
            appendString(key = "type_query", value = "upload_device_logs")
            appendString(key = "title", value = title)
            appendString(key = "logs", value = encodedLogs)
            // When getUserPhone returns null, the id field is sent as the literal N/A instead of
            // being left out.
            appendString(key = "id", value = getUserPhone() ?: "N/A")
        }

        return networkClient
            .newBodyRequest(toImageSource(Endpoint.RequestGroup.IMG), params)
            .withTag("UPLOAD_LOGS")
            .setTimeout(20, TimeUnit.SECONDS)
            .setLogLevel(RequestMode.NO_REQUEST_BODY)
            .execute()
            .transform(responseMapper::toResult)
    }
}
