/*
 * Sends a request that sets the asterisk call type for one order and turns the text response into
 * a CallToPhoneResult.
 */
package app.settings.repository

import app.requests.RequestBodyBuilder as BaseRepository
import endpoint.Endpoint.RequestGroup as RequestCategory
import network.httpclient.HttpClient as HttpClient2
import app.order.result.CallToPhoneResult

class CallRepository(
    private val networkClient: HttpClient2,
    private val requestsSpecificParamsExtended: ClientSettings
) : BaseRepository(requestsSpecificParamsExtended) {

    /**
     * One parser is made per repository and reused for every response.
     */
    private val responseMapper = SettingsParser()

    suspend fun setAsteriskCallType(type: Int, orderId: Long): CallToPhoneResult {
        // The common parameters go in first, then the query-type marker and the call type and
        // order id fields.
        val query = buildBody(requestsParams.commonParams()).apply {
            appendString("type_query", "set_asterisk_call_type")
            appendInt("asterisk_call_type", type)
            appendLong("asterisk_call_order_id", orderId)
        }
        // The call goes out in the GENERAL request group and is awaited before its raw response is
        // mapped.
        return networkClient.createCall(createRequestCall(RequestCategory.GENERAL), query)
            .await()
            .let {
                responseMapper.parseTextResponse(it)
            }
    }
}
