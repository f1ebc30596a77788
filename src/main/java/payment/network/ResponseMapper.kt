/*
 * Turns network results and JSON bodies into status and error values. Any path that reaches a JSON
 * body uses UserStatusParser for the status and PaymentErrorParser for the error. A non-success
 * result becomes a network error instead. The class is open so that subclasses can reuse these
 * helpers on their own responses.
 */
package payment.network

import app.order.error.NetworkError
import app.order.error.PaymentError
import app.order.error.PaymentErrorParser
import app.order.error.PaymentMethodType
import app.taxi.ClientStatus
import app.userstatus.UserStatusParser
import network.result.StatusResult
import org.json.JSONObject
import network.result.ErrorResult
import network.result.NetworkResult as Result2
import result.ResultStatus
import network.result.SuccessResult

open class ResponseMapper {

    fun obtainApiError(
        response: Result2<JSONObject>,
        subGroup: PaymentMethodType? = null,
        discountCardUsed: Boolean = false,
    ): PaymentError? {
        // An ErrorResult keeps its transport error and a SuccessResult has its body parsed. Any
        // other result yields null rather than an error.
        return when (response) {
            is ErrorResult -> NetworkError(response.error)
            is SuccessResult -> obtainApiError(response.data, subGroup, discountCardUsed)
            else -> null
        }
    }

    fun obtainApiError(
        json: JSONObject,
        subGroup: PaymentMethodType? = null,
        discountCardUsed: Boolean = false,
    ): PaymentError? =
        PaymentErrorParser.parseError(json, subGroup, discountCardUsed)

    /**
     * Unlike obtainBaseResponse, this parses the body without subGroup or discountCardUsed. Any
     * non-success result becomes ERROR with a network error.
     */
    fun toBaseResponse(
        response: Result2<JSONObject>,
    ): StatusResult = if (response is SuccessResult) {
        toBaseResponseFromJson(response.data)
    } else {
        StatusResult(ResultStatus.ERROR, PaymentErrorParser.createNetworkError())
    }

    fun obtainBaseResponse(
        response: Result2<JSONObject>,
        subGroup: PaymentMethodType? = null,
        discountCardUsed: Boolean = false,
    ): StatusResult = if (response is SuccessResult) {
        // Status and error are parsed independently from the same body. Only the error parser
        // receives subGroup and discountCardUsed.
        StatusResult(
            parseStatus(response.data),
            obtainApiError(response.data, subGroup, discountCardUsed)
        )
    } else {
        StatusResult(ResultStatus.ERROR, PaymentErrorParser.createNetworkError())
    }

    fun toBaseResponseFromJson(json: JSONObject): StatusResult =
        StatusResult(parseStatus(json), obtainApiError(json))

    fun parseBonusInfo(json: JSONObject): ClientStatus = UserStatusParser.parseUserStatus(json)

    fun parseStatus(json: JSONObject): ResultStatus = parseResultCode(json)

    /**
     * parseResultCode can be called without an instance, and parseStatus delegates to it.
     */
    companion object Factory {
        fun parseResultCode(json: JSONObject): ResultStatus = UserStatusParser.parseResult(json)
    }
}
