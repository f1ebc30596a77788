/*
 * Turns a server JSON reply into a typed PaymentError, or into null when the reply carries no
 * error. parseError checks the promo fields first. For a non-OK result it then scans the "error"
 * string array, using findErrorType to match each string to an AuthErrorCode, and builds a
 * specific subclass from that code plus extra JSON fields. When none of this yields an error, the
 * client's blocked status and the custom message decide a last fallback. findErrorType uses the
 * discount-card flag and the payment method subgroup to choose between codes that share a message.
 */
package app.order.error

import app.format.date.DateFormats
import app.taxi.ClientStatus
import app.userstatus.UserStatusParser
import java.util.Calendar
import java.util.concurrent.TimeoutException
import org.json.JSONObject
import result.ResultStatus
import tgf.core.constants.PaymentType

object PaymentErrorParser {

    /**
     * Builds a NetworkError with no cause; its isRetryable is true, so callers can offer a retry.
     */
    fun createNetworkError(): PaymentError {
        return NetworkError(null)
    }

    fun parseError(
        json: JSONObject,
        subGroup: PaymentMethodType?,
        discountCardUsed: Boolean,
    ): PaymentError? {
        // All three values are read up front. The custom message feeds nearly every result, and
        // the blocked status is used both for CANT_CREATE_ORDER and for the final fallback.
        val customMessage = UserStatusParser.parseCustomMessage(json)
        val statusCode: ResultStatus = UserStatusParser.parseResult(json)
        val parseUserStatus: ClientStatus = UserStatusParser.parseUserStatus(json)
        // Any one of the three blocking statuses counts as blocked.
        val userBlocked =
            parseUserStatus == ClientStatus.BLOCKED || parseUserStatus == ClientStatus.ORDERS_BLOCKED || parseUserStatus == ClientStatus.ORDERS_FROM_APP_BLOCKED
        // Promo fields are checked before the result status, so a promo error is returned even
        // when the status is OK.
        if (json.has("promo_error") || json.has("promo_error_code")) {
            // A missing code reads as -1 and missing text reads as an empty string. The promo
            // branch runs only for a positive code or for non-empty text; for example, code 0 with
            // text "x" still yields DEFAULT.
            val i = json.optInt("promo_error_code", -1)
            val string = json.optString("promo_error")
            if (i > 0 || string.isNotEmpty()) {
                val orderValidationError =
                    when (i) {
                        24 -> OrderValidationError.PAYMENT_INCORRECT
                        23 -> OrderValidationError.TYPE_AUTO_INCORRECT
                        11, 20 -> OrderValidationError.CAN_NOT_USE
                        8 -> OrderValidationError.A_OUT_INCORRECT
                        7 -> OrderValidationError.A_IN_INCORRECT
                        33 -> OrderValidationError.MIN_SUM
                        35 -> OrderValidationError.MIN_PORTERS_EXCEEDED
                        3, 4, 5, 6 -> OrderValidationError.DATE_TIME_INCORRECT
                        1, 2, 25 -> OrderValidationError.CAN_NOT_USE
                        else -> OrderValidationError.DEFAULT
                    }
                // The promo text wins over the general custom message when both exist.
                val message = if (string.isNotEmpty()) string else customMessage
                return PromoError(orderValidationError, message)
            }
        }

        // Error strings are read only for a non-OK result. An OK reply without promo fields goes
        // straight to the fallback below.
        if (statusCode != ResultStatus.OK) {
            if (json.has("error")) {
                val jsonArrayErrors = json.optJSONArray("error")
                // A missing or empty array also skips to the fallback below; it does not yield
                // UNKNOWN.
                if (jsonArrayErrors != null && jsonArrayErrors.length() > 0) {
                    var validationError: Pair<AuthErrorCode, String>? = null
                    // The first string that findErrorType recognises decides the result, and later
                    // strings are ignored. For example, in ["foo", known, other], "foo" is skipped
                    // and known is used.
                    for (idx in 0 until jsonArrayErrors.length()) {
                        val error = jsonArrayErrors.getString(idx)
                        val tmpError = findErrorType(error, subGroup, discountCardUsed)
                        if (tmpError != null) {
                            validationError = Pair(tmpError, error)
                            break
                        }
                    }
                    if (validationError != null) {
                        val error = validationError
                        val paymentType: AuthErrorCode = error.first
                        val errorDescription: String = error.second
                        // Codes that need extra data build a richer error. Whenever that data
                        // can't be found, the code falls back to a plain ValidationError with the
                        // matched code.
                        return when (paymentType) {
                            AuthErrorCode.PAYMENT_TYPE_DISABLED -> {
                                var disabledPaymentType: PaymentType? = null
                                val types: Array<PaymentType> = PaymentType.values()
                                for (paymentTypeCandidate: PaymentType in types) {
                                    // Only an exact "type_money_<internalId>_is_disabled" string
                                    // names the disabled type. A description matched by prefix but
                                    // not in this form yields a ValidationError.
                                    if (errorDescription == "type_money_" + paymentTypeCandidate.internalId + "_is_disabled") {
                                        disabledPaymentType = paymentTypeCandidate
                                        break
                                    }
                                }

                                if (disabledPaymentType == null) {
                                    ValidationError(validationError.first, customMessage)
                                } else PaymentTypeDisabledError(disabledPaymentType)
                            }

                            AuthErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN -> {
                                // The number follows the code's message and one separator
                                // character. For example, with a 10-character message, a
                                // 14-character description gives the substring from index 11, so
                                // "500" becomes 500. A description of 11 characters or fewer, or a
                                // non-numeric tail, gives null.
                                val indexOfDriverBalanceMin: Int =
                                    AuthErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.getMessage().length
                                val balanceLimit: Int? =
                                    if (errorDescription.length <= indexOfDriverBalanceMin + 1) null else {
                                        val numericString: String =
                                            errorDescription.substring(indexOfDriverBalanceMin + 1)
                                        numericString.toIntOrNull()
                                    }
                                if (balanceLimit == null) {
                                    ValidationError(validationError.first, customMessage)
                                } else AmountLimitError(balanceLimit, paymentType)
                            }

                            AuthErrorCode.INCORRECT_ORDER_DATE_TIME_COULD_NOT_BE_IN_THE_PAST -> {
                                val serverTime: Calendar?
                                if (json.optString("server_time")
                                        .isNotEmpty()
                                ) {
                                    // server_time is parsed only when it is present and non-empty;
                                    // otherwise the error carries no server time.
                                    serverTime = DateFormats.dateTimeShortFormat
                                        .parse(json.optString("server_time"), null)
                                } else {
                                    serverTime = null
                                }
                                // "utc" comes in seconds, -1 means it is absent
                                val utcSeconds: Long = json.optLong("utc", -1)
                                // Seconds are multiplied by 1000, so 120 gives 120000; an absent
                                // value is stored as null.
                                val utcMillis: Long? = if (utcSeconds != -1L) utcSeconds * 1000 else null
                                ServerTimeMismatchError(serverTime, utcMillis, paymentType, customMessage)
                            }

                            // A server-side timeout becomes a NetworkError with a TimeoutException
                            // cause, so isRetryable reports true.
                            AuthErrorCode.CURL_TIME_OUT -> NetworkError(
                                TimeoutException("Server say: Curl time out")
                            )

                            AuthErrorCode.CANT_CREATE_ORDER -> {
                                // For a blocked client, this generic failure is reported as
                                // USER_IN_BLACK_LIST.
                                if (userBlocked) {
                                    ValidationError(
                                        AuthErrorCode.USER_IN_BLACK_LIST,
                                        customMessage
                                    )
                                } else {
                                    ValidationError(
                                        validationError.first,
                                        customMessage
                                    )
                                }
                            }

                            AuthErrorCode.MAX_SUM_ERROR,
                            AuthErrorCode.MIN_SUM_ERROR,
                            AuthErrorCode.DRIVER_MIN_BALANCE_ERROR,
                            AuthErrorCode.DRIVER_MAX_BALANCE_ERROR -> {
                                // optInt's default of Integer.MIN_VALUE turns a missing or
                                // non-integer limit_error_data into null. A literal value of
                                // Integer.MIN_VALUE is treated the same way.
                                val limitError =
                                    if (json.optInt(
                                            "limit_error_data",
                                            Integer.MIN_VALUE
                                        ) == Integer.MIN_VALUE
                                    ) null else json.optInt(
                                        "limit_error_data"
                                    )
                                // Each of the four codes maps to its own limit error, which
                                // carries the number.
                                if (limitError == null) ValidationError(validationError.first, customMessage) else when (paymentType) {
                                    AuthErrorCode.MAX_SUM_ERROR -> PaymentTypeDisabledError2(
                                        limitError
                                    )

                                    AuthErrorCode.MIN_SUM_ERROR -> PaymentSumDisabledError(
                                        limitError
                                    )

                                    AuthErrorCode.DRIVER_MIN_BALANCE_ERROR -> DriverMinBalanceError(
                                        limitError
                                    )

                                    AuthErrorCode.DRIVER_MAX_BALANCE_ERROR -> DriverMaxBalanceError(
                                        limitError
                                    )

                                    else -> ValidationError(validationError.first, customMessage)
                                }
                            }

                            else -> ValidationError(validationError.first, customMessage)
                        }
                    } else {
                        // The array was non-empty, but none of its strings was recognised.
                        return ValidationError(AuthErrorCode.UNKNOWN, customMessage)
                    }
                }
            }
        }

        // Reached when nothing above returned. A blocked client wins over a non-empty custom
        // message, and when there is neither, the reply counts as no error.
        if (userBlocked) {
            return ValidationError(AuthErrorCode.USER_IN_BLACK_LIST, customMessage)
        } else if (customMessage != null && customMessage.isNotEmpty()) {
            return ValidationError(AuthErrorCode.UNKNOWN, customMessage)
        } else {
            return null
        }
    }

    /**
     * Maps one server error string to an AuthErrorCode, or returns null when nothing matches.
     * Fixed substring rules run first, and only if they fail are all codes compared by message.
     */
    private fun findErrorType(
        error: String,
        paymentType: PaymentMethodType?,
        discountCardUsed: Boolean,
    ): AuthErrorCode? {
        if (error.isEmpty()) {
            return null
        } else {
            // && binds tighter than ||, so this is either a prefix match on the disabled message,
            // or a string that contains "type_money_" and also ends with "disabled".
            val paymentTypeDisabled =
                error.startsWith(AuthErrorCode.PAYMENT_TYPE_DISABLED.getMessage()) || error.contains(
                    "type_money_"
                ) && error.endsWith("disabled")
            // Otherwise a string containing the bank-card-exceed message wins, then one containing
            // the driver-balance-min message; the bank-card check runs first when both occur.
            var preferredErrorType: AuthErrorCode? =
                if (paymentTypeDisabled) {
                    // The discount-card code is chosen only on an exact message match while a
                    // discount card is in use. Every other disabled string becomes
                    // PAYMENT_TYPE_DISABLED.
                    if (error == AuthErrorCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT.getMessage() && discountCardUsed) {
                        AuthErrorCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT
                    } else AuthErrorCode.PAYMENT_TYPE_DISABLED
                } else if (error.contains(
                        AuthErrorCode.BANK_CARD_AMOUNT_EXCEED.getMessage()
                    )
                ) AuthErrorCode.BANK_CARD_AMOUNT_EXCEED else if (error.contains(AuthErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.getMessage())) AuthErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN else null
            if (preferredErrorType == null) {
                preferredErrorType = null
                // Matches whose subgroup equals the given payment method go here, and all others
                // go to preferredErrorType. In both cases a later match in enum order replaces an
                // earlier one.
                var potentialErrorType: AuthErrorCode? = null
                val errors: Array<AuthErrorCode> = AuthErrorCode.values()
                for (errorCode in errors) {
                    // The comparison is case-insensitive over the whole string, and codes with an
                    // empty message are skipped.
                    if (errorCode.getMessage().isNotEmpty() && errorCode
                            .getMessage()
                            .equals(error, true)
                    ) {
                        if (paymentType != null && errorCode.getSubGroup() == paymentType) {
                            potentialErrorType = errorCode
                        } else {
                            preferredErrorType = errorCode
                        }
                    }
                }
                // A subgroup-specific match beats a generic one, so two codes that share a message
                // resolve to the one in the caller's subgroup.
                if (potentialErrorType != null) {
                    preferredErrorType = potentialErrorType
                }
            }

            // With a discount card the business card errors are reported as discount card errors
            if (discountCardUsed) {
                // Codes that aren't listed, including null, pass through unchanged.
                when (preferredErrorType) {
                    AuthErrorCode.BUSINESS_CARD_ONE_TRIP_PRICE_LIMIT -> {
                        preferredErrorType = AuthErrorCode.DISCOUNT_CARD_ONE_TRIP_PRICE_LIMIT
                    }

                    AuthErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY -> {
                        preferredErrorType = AuthErrorCode.DISCOUNT_CARD_STATUS_ONLY_PREPAY
                    }

                    AuthErrorCode.BUSINESS_CARD_IN_BLACK_LIST -> {
                        preferredErrorType = AuthErrorCode.DISCOUNT_CARD_IN_BLACK_LIST
                    }

                    AuthErrorCode.BUSINESS_CARD_CITY_TYPE_NOT_ALLOWED -> {
                        preferredErrorType = AuthErrorCode.DISCOUNT_CARD_CITY_TYPE_NOT_ALLOWED
                    }

                    AuthErrorCode.BUSINESS_CARD_CITY_NOT_ALLOWED -> {
                        preferredErrorType = AuthErrorCode.DISCOUNT_CARD_CITY_NOT_ALLOWED
                    }

                    AuthErrorCode.BUSINESS_CARD_NOT_FOUND -> {
                        preferredErrorType = AuthErrorCode.DISCOUNT_CARD_NOT_FOUND
                    }

                    else -> {}
                }
            }
            return preferredErrorType
        }
    }
}
