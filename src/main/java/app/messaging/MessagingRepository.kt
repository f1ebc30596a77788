/*
 * Sends push-token registration, token removal and notification callback requests to the GENERAL
 * request group, and maps each reply to a BaseResult. Each method builds a body from buildBody()
 * and adds a type_query plus its own fields. It then runs the request through the shared
 * HttpClient with the caller's retry count and parses the reply with one shared
 * BaseResponseMapper.
 */
package app.messaging

import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.tips.mapper.BaseResponseMapper
import core.result.BaseResult
import network.httpclient.HttpClient
import network.httpclient.transform

class MessagingRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * Created once and reused by all three methods through a method reference.
     */
    private val responseParser: BaseResponseMapper = BaseResponseMapper()

    /**
     * A null token is sent as an empty gcm value, and appsflyer_id is added only when appsFlyerId
     * is neither null nor empty.
     */
    suspend fun sendToken(
        token: String?,
        appsFlyerId: String?,
        retryCount: Int
    ): BaseResult {
        val request = buildBody().apply {
            appendString("type_query", "set_user_gcm")
            appendString("gcm", token.orEmpty())
            // The type field takes params.cityId from the inherited builder rather than from a
            // caller argument.
            appendInt("type", params.cityId)
            appendInt("is_enter", 1)
            if (!appsFlyerId.isNullOrEmpty()) {
                appendString("appsflyer_id", appsFlyerId)
            }
        }

        val rawResponse = networkClient
            .newBodyRequest(
                toImageSource(Endpoint.RequestGroup.GENERAL),
                request
            )
            .setRetry(retryCount, 500L)
            .execute()

        return rawResponse.transform(responseParser::toResult)
    }


    /**
     * Phone and code are added as a pair only when both are non-empty; if either is missing, only
     * type_query and gcm are sent.
     */
    suspend fun deleteToken(
        userPhone: String?,
        userCode: String?,
        token: String?,
        retryCount: Int
    ): BaseResult {
        val request = buildBody().apply {
            appendString("type_query", "del_user_gcm")
            appendString("gcm", token.orEmpty())
            if (!userPhone.isNullOrEmpty() && !userCode.isNullOrEmpty()) {
                appendString("user_phone", userPhone)
                appendString("user_code", userCode)
            }
        }

        val rawResponse = networkClient
            .newBodyRequest(
                toImageSource(Endpoint.RequestGroup.GENERAL),
                request
            )
            .setRetry(retryCount, 500L)
            .execute()

        return rawResponse.transform(responseParser::toResult)
    }


    /**
     * A null callbackId is sent as an empty type_id.
     */
    suspend fun sendNotificationCallback(
        type: Int,
        callbackId: String?,
        retryCount: Int
    ): BaseResult {
        val request = buildBody().apply {
            appendString("type_query", "callback_gcm")
            appendInt("type", type)
            appendString("type_id", callbackId.orEmpty())
        }

        val rawResponse = networkClient
            .newBodyRequest(
                toImageSource(Endpoint.RequestGroup.GENERAL),
                request
            )
            .setRetry(retryCount, 500L)
            .execute()

        return rawResponse.transform(responseParser::toResult)
    }

}
