/*
 * Uploads a titled block of device logs. send Base64-encodes the log bytes and adds them, with the
 * title and the user's phone, to the common body. It then posts to the IMG category with a
 * 20-second timeout and request-body logging turned off. The reply is mapped to a StatusResult.
 */
package app.payment.data

import android.util.Base64
import network.result.StatusResult
import network.httpclient.HttpClient as HttpClient2
import client.applyTo
import codec.Encoders
import calculation.modes.RequestMode as LogLevel
import params.RequestsSpecificParams
import payment.network.ResponseMapper
import server.RequestCategories
import java.util.concurrent.TimeUnit

/**
 * Repository for uploading device logs to the server.
 */
class LogsRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val logsParser = ResponseMapper()

    suspend fun send(
        title: String?,
        logs: String?
    ): StatusResult {
        // NO_WRAP keeps the whole encoded value on one line, with no inserted newlines.
        val encodedLogs = Base64.encodeToString(Encoders.Bytes.encode(logs), Base64.NO_WRAP)
        
        val body = buildBody().apply {
            appendString("type_query", "upload_device_logs")
            appendString("title", title)
            appendString("logs", encodedLogs)
            
            // When there is no phone, id is sent as the literal N/A, so the field is always
            // present.
            val currentPhone = userPhone ?: "N/A"
            appendString("id", currentPhone)
        }
        val result = networkClient
            .newUrlRequest(RequestCategories.RequestCategory.IMG.createRequestCall(), body)
            .withTag("UPLOAD_LOGS")
            .withTimeout(20L, TimeUnit.SECONDS)
            .withLogLevel(LogLevel.NO_REQUEST_BODY)
            .execute()
        return result.applyTo(logsParser::obtainBaseResponse)
    }
}
