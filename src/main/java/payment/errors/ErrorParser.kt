/*
 * Turns a server JSON response into a typed PaymentError, or null when the response carries no
 * error. parseError looks at the promo fields first and returns a PromoError if they hold
 * anything. Otherwise, on a non-OK status, it walks the "error" string array and asks
 * findErrorType to classify each entry, keeping the first entry that resolves to a code. Some
 * codes are then refined into specific subclasses using extra fields such as limit_error_data,
 * server_time or utc, or using the raw error string. Whatever remains falls back to a GenericError
 * based on the client's blocked status or the server's custom message.
 */
package payment.errors

import date.format.DateFormats
import network.result.ResultStatus
import org.json.JSONObject
import payment.response.PaymentResponseParser
import payments.ClientStatus
import tgf.core.constants.PaymentType
import java.util.concurrent.TimeoutException

object ErrorParser {

    /**
     * Создаёт ошибку, которая означает проблему соединения/связи.
     */
    fun createNetworkError(): PaymentError {
        // No cause is attached, so any two errors made here compare equal under
        // NetworkError.equals.
        return NetworkError(null)
    }

    /**
     * По кастомной ошибке ответа сервера постараться определить, что за ошибка произошла
     */
    private fun findErrorType(
        error: String,
        priferableGroup: ErrorSubGroup?,
        isServerDiscountMode: Boolean,
    ): ApiErrorCode? {
        // Returning null lets parseError's firstNotNullOfOrNull move on to the next entry in the
        // array.
        if (error.isEmpty()) return null

        // This branch is tested before the containment checks below, so a string that matches it
        // is never classified as BANK_CARD_AMOUNT_EXCEED or as a driver-balance error.
        val type = if (error.startsWith(ApiErrorCode.PAYMENT_TYPE_DISABLED.key) ||
            (error.contains("type_money_") && error.contains("disabled"))
        ) {
            // This applies only when the discount-card key passes the test above; it needs an
            // exact match and discount mode, and otherwise the result is the general
            // PAYMENT_TYPE_DISABLED.
            if (error == ApiErrorCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT.key && isServerDiscountMode) {
                ApiErrorCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT
            } else {
                ApiErrorCode.PAYMENT_TYPE_DISABLED
            }
        } else if (error.contains(ApiErrorCode.BANK_CARD_AMOUNT_EXCEED.key)) {
            ApiErrorCode.BANK_CARD_AMOUNT_EXCEED
        } else if (error.contains(ApiErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.key)) {
            ApiErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN
        } else {
            // Entries with an empty key are skipped, and the match ignores case. An entry whose
            // subGroup equals the preferred group beats any other match, and within each bucket
            // the last matching entry in declaration order wins.
            var maybeGoodType: ApiErrorCode? = null
            var maybeGoodGroup: ApiErrorCode? = null
            for (item in ApiErrorCode.entries) {
                if (item.key.isNotEmpty() && item.key.equals(error, ignoreCase = true)) {
                    if (priferableGroup != null && item.subGroup == priferableGroup) {
                        maybeGoodGroup = item
                    } else {
                        maybeGoodType = item
                    }
                }
            }
            maybeGoodGroup ?: maybeGoodType
        }

        // In discount-card mode, each business-card code listed below is swapped for its
        // discount-card counterpart, and every other code is returned unchanged.
        return when {
            !isServerDiscountMode -> {
                type
            }
            else -> {
                when (type) {
                    ApiErrorCode.BUSINESS_CARD_ONE_TRIP_PRICE_LIMIT -> ApiErrorCode.DISCOUNT_CARD_ONE_TRIP_PRICE_LIMIT
                    ApiErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY -> ApiErrorCode.DISCOUNT_CARD_STATUS_ONLY_PREPAY
                    ApiErrorCode.BUSINESS_CARD_IN_BLACK_LIST -> ApiErrorCode.DISCOUNT_CARD_IN_BLACK_LIST
                    ApiErrorCode.BUSINESS_CARD_CITY_TYPE_NOT_ALLOWED -> ApiErrorCode.DISCOUNT_CARD_CITY_TYPE_NOT_ALLOWED
                    ApiErrorCode.BUSINESS_CARD_CITY_NOT_ALLOWED -> ApiErrorCode.DISCOUNT_CARD_CITY_NOT_ALLOWED
                    ApiErrorCode.BUSINESS_CARD_NOT_FOUND -> ApiErrorCode.DISCOUNT_CARD_NOT_FOUND
                    else -> type
                }
            }
        }
    }

    /**
     * Парсит ошибку ответа сервера(ов). Возвращает null, если ошибка вообще отсутствует.
     */
    fun parseError(
        json: JSONObject,
        subGroup: ErrorSubGroup?,
        discountCardUsed: Boolean,
    ): PaymentError? {
        val parser = PaymentResponseParser
        val serverMessage = parser.parseCustomMessage(json)
        val status = parser.parseStatus(json)
        // The client counts as blocked for three statuses; this flag is checked again at
        // CANT_CREATE_ORDER and at the fallback below.
        val blockedByStatus = when (parser.parseResultStatus(json)) {
            ClientStatus.BLOCKED,
            ClientStatus.ORDERS_BLOCKED,
            ClientStatus.ORDERS_FROM_APP_BLOCKED -> true
            else -> false
        }

        // The promo check runs before the status check, so a promo error wins even on a non-OK
        // response. If both promo fields are present but the code is at most 0 and the message is
        // empty, parsing falls through to the rest of the method.
        if (json.has("promo_error") || json.has("promo_error_code")) {
            val promoCode = json.optInt("promo_error_code", -1)
            val promoServerMessage = json.optString("promo_error")
            if (promoCode > 0 || promoServerMessage.isNotEmpty()) {
                // Missing codes default to -1. A positive code not listed here, for example 9,
                // maps to DEFAULT, and 3 to 6 map to DATE_TIME_INCORRECT.
                val promoErrorType = when (promoCode) {
                    1 -> PromoErrorType.NOT_FOUND
                    2 -> PromoErrorType.CAN_NOT_USE
                    11,
                    20 -> PromoErrorType.CAN_NOT_USE
                    3,
                    4,
                    5,
                    6 -> PromoErrorType.DATE_TIME_INCORRECT

                    7 -> PromoErrorType.A_IN_INCORRECT
                    8 -> PromoErrorType.A_OUT_INCORRECT
                    23 -> PromoErrorType.TYPE_AUTO_INCORRECT
                    24 -> PromoErrorType.PAYMENT_INCORRECT
                    25 -> PromoErrorType.CAN_NOT_USE
                    33 -> PromoErrorType.MIN_SUM
                    35 -> PromoErrorType.MIN_PORTERS_EXCEEDED
                    else -> PromoErrorType.DEFAULT
                }
                // An empty promo message is replaced by the general custom message, which may be
                // null.
                val preparedMessage =
                    promoServerMessage.ifEmpty { serverMessage }
                return PromoError(promoErrorType, preparedMessage)
            }
        }

        // Only a non-OK status inspects the array; a missing or empty array drops through to the
        // blocked and message checks.
        if (status != ResultStatus.OK) {
            if (json.has("error")) {
                val errorsArray = json.optJSONArray("error")
                if (errorsArray != null && errorsArray.length() > 0) {
                    // The sequence is lazy, so findErrorType runs only up to the first entry it
                    // recognises.
                    val serverCustomErrorsString = (0 until errorsArray.length()).asSequence().map {
                        errorsArray.getString(it)
                    }

                    // Ищем среди описанных ошибок ту, которая,
                    // вероятно, является проблемой.
                    val errorTypeAndString = serverCustomErrorsString.firstNotNullOfOrNull { item ->
                        val type = findErrorType(
                            error = item,
                            priferableGroup = subGroup,
                            isServerDiscountMode = discountCardUsed,
                        )
                        // The raw string is kept because the payment-type and driver-balance
                        // branches parse it again.
                        type?.let {
                            Pair(it, item)
                        }
                    }

                    // Each refining branch returns only when its extra data is usable; otherwise
                    // control reaches the GenericError below with the recognised code.
                    if (errorTypeAndString != null) {
                        when (errorTypeAndString.first) {
                            ApiErrorCode.MIN_SUM_ERROR -> {
                                // Int.MIN_VALUE marks a missing or non-numeric field, so 0 and
                                // negative limits still produce a MinSumError.
                                val minSum = json.optInt("limit_error_data", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                                if (minSum != null) {
                                    return MinSumError(minSum)
                                }
                            }

                            ApiErrorCode.MAX_SUM_ERROR -> {
                                val maxSum = json.optInt("limit_error_data", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                                if (maxSum != null) {
                                    return MaxSumError(maxSum)
                                }
                            }

                            ApiErrorCode.DRIVER_MIN_BALANCE_ERROR -> {
                                val minBalance = json.optInt("limit_error_data", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                                if (minBalance != null) {
                                    return DriverMinBalanceError(minBalance)
                                }
                            }

                            ApiErrorCode.DRIVER_MAX_BALANCE_ERROR -> {
                                val maxBalance = json.optInt("limit_error_data", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                                if (maxBalance != null) {
                                    return DriverMaxBalanceError(maxBalance)
                                }
                            }

                            ApiErrorCode.PAYMENT_TYPE_DISABLED -> {
                                // The string must equal the full pattern for some PaymentType. For
                                // example, a string that only contains "type_money_" and
                                // "disabled" in other wording finds no type and ends as a
                                // GenericError.
                                val typeId = PaymentType.values().find {
                                    errorTypeAndString.second == "type_money_${it.internalId}_is_disabled"
                                }
                                if (typeId != null) {
                                    return PaymentTypeDisabledError(typeId)
                                }
                            }

                            ApiErrorCode.INCORRECT_ORDER_DATE_TIME_COULD_NOT_BE_IN_THE_PAST -> {
                                // A missing or empty server_time leaves the calendar null.
                                val serverTime = json.optString("server_time").takeIf { it.isNotEmpty() }?.let {
                                    DateFormats.dateTimeFormat.parse(it, null)
                                }

                                // The -1 default marks utc as absent; a present value is
                                // multiplied by 1000, so 1234 becomes 1234000. A ServerTimeError
                                // is returned even when both values are null.
                                val utc = json.optLong("utc", -1)
                                    .takeIf { it != -1L }
                                    ?.let {
                                        it * 1000
                                    }

                                return ServerTimeError(
                                    utc = utc,
                                    calendar = serverTime,
                                    what = errorTypeAndString.first,
                                    message = serverMessage,
                                )
                            }

                            ApiErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN -> {
                                // The limit is the text after the first key-length-plus-one
                                // characters. For a key "k" and the string "k_500", that text is
                                // "500", giving 500. Anything non-numeric or too short yields
                                // null.
                                val limit = if (errorTypeAndString.second.length > (ApiErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.key.length + 1)) {
                                    errorTypeAndString.second.substring(ApiErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.key.length + 1).toIntOrNull()
                                } else {
                                    null
                                }
                                if (limit != null) {
                                    return AmountLimitError(limit, errorTypeAndString.first)
                                }
                            }

                            ApiErrorCode.CURL_TIME_OUT -> {
                                // A server-side curl timeout is surfaced as a network failure, so
                                // isNetworkRelated returns true for it.
                                return NetworkError(TimeoutException("Server say: Curl time out"))
                            }

                            // CANT_CREATE_ORDER from a blocked client is reported as
                            // USER_IN_BLACK_LIST; an unblocked client gets the generic
                            // CANT_CREATE_ORDER below.
                            ApiErrorCode.CANT_CREATE_ORDER -> {
                                if (blockedByStatus) {
                                    return GenericError(
                                        what = ApiErrorCode.USER_IN_BLACK_LIST,
                                        message = serverMessage,
                                    )
                                }
                            }

                            else -> {}
                        }
                    }

                    // A non-empty array always returns here, with UNKNOWN when no entry was
                    // recognised, so the blocked check below is skipped for it.
                    return GenericError(errorTypeAndString?.first ?: ApiErrorCode.UNKNOWN, serverMessage)
                }
            }
        }

        // Reached on an OK status, or on a non-OK status without a usable error array.
        if (blockedByStatus) {
            return GenericError(
                what = ApiErrorCode.USER_IN_BLACK_LIST,
                message = serverMessage,
            )
        }

        // Any leftover custom message still surfaces as an UNKNOWN error.
        if (!serverMessage.isNullOrEmpty()) {
            return GenericError(
                what = ApiErrorCode.UNKNOWN,
                message = serverMessage,
            )
        }

        // A null result means the response holds no detectable error.
        return null
    }
}
