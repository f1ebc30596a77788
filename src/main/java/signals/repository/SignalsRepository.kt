/*
 * Sends an authorization code to the server and maps the reply to a StatusResult. authorize builds
 * a GENERAL-group call with two query parameters, executes it with a five-second timeout, and
 * passes the response to ResponseMapper.toBaseResponse.
 */
package signals.repository

import network.httpclient.HttpClient as HttpClient2
import app.requests.RequestBodyBuilder as BaseRepository
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import java.util.concurrent.TimeUnit
import network.result.StatusResult
import payment.network.ResponseMapper

class SignalsRepository constructor(
    private val networkClient: HttpClient2,
    params: RequestsSpecificParams,
) : BaseRepository(params) {

    private val responseMapper = ResponseMapper()

    suspend fun authorize(code: String): StatusResult {
        return networkClient.buildRequest(
            call = createRequestCall(RequestCategory.GENERAL),
            query = newQuery().apply {
                // type_query is always confirm_tcp; only code varies between calls.
                appendString("type_query", "confirm_tcp")
                appendString("code", code)
            }
        )
            .withTimeout(5, TimeUnit.SECONDS)
            .execute()
            .let(responseMapper::toBaseResponse)

    }

}
