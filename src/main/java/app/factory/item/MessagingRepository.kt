/*
 * Sends push-token requests to the backend: registering a token, deleting it, and reporting a
 * notification callback. Each method starts from the base repository's query, tags it with a
 * type_query value and sends it through the GENERAL request group. The request is retried up to
 * retryCount failures, 500 ms apart. The response is mapped by a single ResponseMapper into a
 * StatusResult.
 */
package app.factory.item

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import payment.network.ResponseMapper
import endpoint.Endpoint.RequestGroup as RequestCategory
import network.result.StatusResult
import params.RequestsSpecificParams

class MessagingRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams,
) : app.payment.data.BaseRepository(requestsSpecificParams) {

    private val responseMapper = ResponseMapper()

    /**
     * Phone and code are added only when both are non-empty; otherwise the deletion request
     * carries just the token.
     */
    suspend fun deleteToken(userPhone: String?, userCode: String?, token: String, retryCount: Int): StatusResult {
        val query = createQuery()
        query.appendString("type_query", "del_user_gcm")
        query.appendString("gcm", token)
        if (!userPhone.isNullOrEmpty() && !userCode.isNullOrEmpty()) {
            query.appendString("user_phone", userPhone)
            query.appendString("user_code", userCode)
        }
        return networkClient.createRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withRetry(failCount = retryCount, delayMs = 500)
            .execute()
            .applyTo(responseMapper::obtainBaseResponse)
    }

    suspend fun sendNotificationCallback(type: Int, callbackId: String, retryCount: Int): StatusResult {
        val query = createQuery()
        query.appendString("type_query", "callback_gcm")
        query.appendInt("type", type)
        // The callbackId is sent under the type_id key, and type carries the numeric callback
        // kind.
        query.appendString("type_id", callbackId)
        return networkClient.createRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withRetry(failCount = retryCount, delayMs = 500)
            .execute()
            .applyTo(responseMapper::obtainBaseResponse)
    }

    suspend fun sendToken(token: String, retryCount: Int): StatusResult {
        val query = createQuery()
        query.appendString("type_query", "set_user_gcm")
        query.appendString("gcm", token)
        // type comes from the base class's request parameters, and is_enter is always sent as 1.
        query.appendInt("type", requestsParams.getType())
        query.appendInt("is_enter", 1)
        return networkClient.createRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withRetry(failCount = retryCount, delayMs = 500)
            .execute()
            .applyTo(responseMapper::obtainBaseResponse)
    }
}
