package app.data.repository

import app.order.options.CallToPhoneResult
import app.requests.RequestBodyBuilder
import app.settings.parser.ConfigParser
import app.settings3.ExtendedServiceSource
import endpoint.Endpoint.RequestGroup
import network.httpclient.HttpClient
import request.encryption.WithEncryptionRequest

/**
 * Репозиторий для работы с изменением типа звонка на заказ
 */
class CallRepository(
    private val networkClient: HttpClient,
    private val requestsSpecificParamsExtended: ExtendedServiceSource
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    private val mapper = ConfigParser()

    /**
     * Устанавливает тип звонка на заказ
     * @param type - тип звонка
     * @param orderId - идентификатор заказа
     * @return результат смены типа звонка
     */
    suspend fun setAsteriskCallType(
        type: Int,
        orderId: Long
    ): CallToPhoneResult {
        // определяем тело запроса
        val body = buildBody(params.allServices).apply {
            // The body carries all services' parameters plus the operation name, call type and
            // order id; type and orderId are not checked here.
            appendString(TYPE_QUERY, SET_ASTERISK_CALL_TYPE)
            appendInt(KEY_ASTERISK_CALL_TYPE, type)
            appendLong(KEY_ASTERISK_CALL_ORDER_ID, orderId)
        }

        // Uses the GENERAL endpoint and sets no cache details, unlike the settings requests.
        val call = networkClient.newBodyRequest(WithEncryptionRequest(RequestGroup.GENERAL), body)
        val response = call.execute()

        // The result comes from parseOrderResponse.
        return mapper.parseOrderResponse(response)
    }


    private companion object {
        const val TYPE_QUERY = "type_query"
        const val SET_ASTERISK_CALL_TYPE = "set_asterisk_call_type"

        const val KEY_ASTERISK_CALL_TYPE = "asterisk_call_type"
        const val KEY_ASTERISK_CALL_ORDER_ID = "asterisk_call_order_id"
    }
}
