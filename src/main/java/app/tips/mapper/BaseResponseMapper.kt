/*
 * Converts network responses with a JSON body into payment errors and BaseResult values, leaving
 * the JSON parsing itself to ErrorParser and PaymentResponseParser. The class is open, so
 * subclasses such as ReasonsResponseMapper reuse its methods. When a result is built from a body,
 * status and error are read from the same JSON object.
 */
package app.tips.mapper

import core.result.BaseResult
import network.result.ErrorResult
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payment.errors.ErrorParser
import payment.errors.ErrorSubGroup
import payment.errors.NetworkError
import payment.errors.PaymentError
import payment.response.PaymentResponseParser
import payments.ClientStatus

open class BaseResponseMapper {

    /**
     * An ErrorResult keeps its throwable inside a NetworkError, and a success body is checked for
     * an error. Any other NetworkResult subtype gives null.
     */
    fun mapResponse(
        response: NetworkResult<JSONObject>,
        subGroup: ErrorSubGroup? = null,
        discountCardUsed: Boolean = false
    ): PaymentError? {
        return when (response) {
            is ErrorResult -> NetworkError(throwable = response.error)
            is SuccessResult -> mapJson(response.data, subGroup, discountCardUsed)
            else -> null
        }
    }

    fun mapJson(
        json: JSONObject,
        subGroup: ErrorSubGroup? = null,
        discountCardUsed: Boolean = false
    ): PaymentError? {
        return ErrorParser.parseError(json, subGroup, discountCardUsed)
    }

    /**
     * Unlike mapResponse, every non-success result, ErrorResult included, becomes an ERROR status
     * with a newly created network error, so the original throwable is not carried over.
     */
    fun toResult(response: NetworkResult<JSONObject>): BaseResult {
        return when (response) {
            is SuccessResult -> toResultFromJson(response.data)
            else -> BaseResult(status = ResultStatus.ERROR, error = ErrorParser.createNetworkError())
        }
    }

    /**
     * Same as toResultFromJson, but passes subGroup and discountCardUsed on to the error parser.
     */
    fun toResultWithSubGroup(
        response: NetworkResult<JSONObject>,
        subGroup: ErrorSubGroup? = null,
        discountCardUsed: Boolean = false
    ): BaseResult {
        return when (response) {
            is SuccessResult -> {
                BaseResult(
                    status = parseStatus(response.data),
                    error = mapJson(response.data, subGroup, discountCardUsed)
                )
            }
            else -> BaseResult(status = ResultStatus.ERROR, error = ErrorParser.createNetworkError())
        }
    }

    fun toResultFromJson(json: JSONObject): BaseResult {
        return BaseResult(
            status = parseStatus(json),
            error = mapJson(json)
        )
    }

    fun parseModel(json: JSONObject): ClientStatus {
        return PaymentResponseParser.parseResultStatus(json)
    }

    /**
     * Delegates to the companion version, so code without an instance parses the status the same
     * way.
     */
    fun parseStatus(json: JSONObject): ResultStatus {
        return Companion.parseStatus(json)
    }

    companion object {

        fun parseStatus(json: JSONObject): ResultStatus {
            return PaymentResponseParser.parseStatus(json)
        }
    }
}
