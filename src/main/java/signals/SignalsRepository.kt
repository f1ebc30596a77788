/*
 * Sends a code-confirmation request through the given HttpClient and turns the reply into a
 * BaseResult with BaseResponseMapper. Each authorize call starts from the base body that
 * RequestBodyBuilder builds for the service source.
 */
package signals

import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.tips.mapper.BaseResponseMapper
import core.result.BaseResult
import endpoint.Endpoint
import network.httpclient.HttpClient
import request.encryption.WithEncryptionRequest
import java.util.concurrent.TimeUnit

class SignalsRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    private val mapper = BaseResponseMapper()

    suspend fun authorize(code: String): BaseResult {
        val requestBody = buildBody()
        // The query type and the code are added on top of the base fields, so they travel with
        // every parameter from buildBody.
        requestBody.appendString("type_query", "confirm_tcp")
        requestBody.appendString("code", code)

        // The request goes out wrapped in WithEncryptionRequest for the GENERAL group, and its
        // timeout is set to five seconds before execute.
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), requestBody)
            .setTimeout(5, TimeUnit.SECONDS)
            .execute()
            .let(mapper::toResult)
    }

}
