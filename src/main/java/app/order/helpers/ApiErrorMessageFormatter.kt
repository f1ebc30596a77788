/*
 * Turns order and payment error objects into user-facing text, reading localized strings through
 * the context and filling format arguments where an error carries data. getMessage decides through
 * one ordered chain: a non-empty custom message from the error wins, then the error's runtime type
 * decides, and for promo and validation errors a nested code picks the string. Amounts go through
 * the price formatter, and tariff ids go through the tariffs interactor to get display names.
 * Error types the chain does not match end with the generic default message, and
 * getDetailedMessage delegates to getMessage.
 */
package app.order.helpers

import android.content.Context
import app.device.PriceFormatter
import app.order.error.AddressRestrictedError
import app.order.error.AmountLimitError
import app.order.error.AuthErrorCode
import app.order.error.BalanceError
import app.order.error.CountError
import app.order.error.DriverMaxBalanceError
import app.order.error.DriverMinBalanceError
import app.order.error.GenericError
import app.order.error.NetworkError
import app.order.error.NotEnoughMoneyError
import app.order.error.OrderValidationError
import app.order.error.PaymentError
import app.order.error.PaymentSumDisabledError
import app.order.error.PaymentTypeDisabledError
import app.order.error.PaymentTypeDisabledError2
import app.order.error.PromoError
import app.order.error.QuestionError
import app.order.error.ServerTimeMismatchError
import app.order.error.TariffNotAllowedError
import app.order.error.ValidationError
import tariffs2.TariffsInteractor
import com.zennomex.R
import numberformat.ApiErrorMessages
import tgf.core.constants.PaymentType

/**
 * Keeps no state beyond the three injected collaborators; each call builds a fresh string from
 * resources and the error's own fields.
 */
class ApiErrorMessageFormatter(
        private val context: Context,
        private val priceFormat: PriceFormatter,
        private val tariffsInteractor: TariffsInteractor
) : ApiErrorMessages {

    /**
     * Generic fallback text, returned by getMessage for unmatched error types and for the many
     * codes that have no dedicated string.
     */
    override fun getDefaultMessage(): String {
        return context.getString(R.string.error_smth_went_wrong)
    }

    /**
     * Branches are tested top to bottom and the first true one wins, so an error that is an
     * instance of two checked classes gets the earlier branch's text, and reordering branches can
     * change results. The when yields null only from its else branch, and the trailing elvis
     * replaces that null with the default message.
     */
    override fun getMessage(apiError: PaymentError): String {
        return when {
            // Server-supplied custom text takes priority over every typed mapping below; null or
            // empty counts as absent, so an empty string falls through to the type checks.
            apiError.customMessage.isNullOrEmpty() == false -> apiError.customMessage
            // The nested when is used as an expression with no else, so it must cover every
            // sub-reason; a new one needs its own branch here. DEFAULT and CAN_NOT_USE share the
            // general promo text.
            apiError is PromoError -> when (apiError.subWhat) {
                OrderValidationError.DEFAULT -> {
                    context.getString(R.string.error_promo_default)
                }
                OrderValidationError.DATE_TIME_INCORRECT -> {
                    context.getString(R.string.error_promo_unacceptable_date_time)
                }
                OrderValidationError.A_IN_INCORRECT -> {
                    context.getString(R.string.error_promo_unacceptable_pickup)
                }
                OrderValidationError.A_OUT_INCORRECT -> {
                    context.getString(R.string.error_promo_unacceptable_drop_off)
                }
                OrderValidationError.TYPE_AUTO_INCORRECT -> {
                    context.getString(R.string.error_promo_unacceptable_tariff)
                }
                OrderValidationError.PAYMENT_INCORRECT -> {
                    context.getString(R.string.error_promo_unacceptable_payment)
                }
                OrderValidationError.MIN_SUM -> {
                    context.getString(R.string.error_promo_min_amount_exceeded)
                }
                OrderValidationError.MIN_PORTERS_EXCEEDED -> {
                    context.getString(R.string.error_promo_min_movers_count)
                }
                OrderValidationError.CAN_NOT_USE -> {
                    context.getString(R.string.error_promo_default)
                }
            }
            // The limit passes through the price formatter before going into the template, so its
            // display follows that formatter rather than the raw number.
            apiError is AmountLimitError -> {
                context.getString(R.string.error_payment_amount_limit,
                        priceFormat.formatPrice(apiError.amountLimit)
                )
            }
            // The count goes into the template as it is, without formatting.
            apiError is CountError -> {
                context.getString(R.string.error_payment_count_limit,
                        apiError.count)
            }
            apiError is QuestionError -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            apiError is NotEnoughMoneyError -> {
                context.getString(R.string.error_payment_not_enough_money)
            }
            // A null balance falls to the not-enough-money text; a present balance is
            // price-formatted and shown in the balance template.
            apiError is BalanceError -> {
                apiError.balance?.let {
                    context.getString(R.string.error_payment_balance, priceFormat.formatPrice(it))
                } ?: context.getString(R.string.error_payment_not_enough_money)
            }
            // Company wording is chosen only when the error type is BUSINESS_CARDS_GROUP; any
            // other type gets the personal wording.
            apiError is GenericError -> {
                if (apiError.errorType == AuthErrorCode.BUSINESS_CARDS_GROUP) {
                    context.getString(R.string.error_payment_company_unacceptable_type_auto)
                } else {
                    context.getString(R.string.error_payment_unacceptable_type_auto)
                }
            }
            apiError is TariffNotAllowedError -> {
                // Each id is converted with toInt and looked up; ids without a name are dropped by
                // mapNotNull, so the counts below are of resolved names, not of ids. For example,
                // ids 3 and 7 where only 3 has a name give one name and the single-tariff
                // template.
                val notAllowedTariffsNames =
                        apiError.notAllowedTariffIds.mapNotNull {
                            tariffsInteractor.getTariffName(it.toInt())
                        }
                // Business-card-group errors get company wording; the split between one and
                // several names is the same in both halves.
                if (apiError.errorType == AuthErrorCode.BUSINESS_CARDS_GROUP) {
                    // Exactly one resolved name uses the singular template through single(); zero
                    // or two or more go to the plural template joined with ", ", so an empty list
                    // passes an empty string as the argument.
                    if (notAllowedTariffsNames.count() == 1) {
                        context.getString(R.string.error_payment_company_unacceptable_one_tariff,
                                notAllowedTariffsNames.single())
                    } else {
                        context.getString(R.string.error_payment_company_unacceptable_several_tariffs,
                                notAllowedTariffsNames.joinToString(separator = ", "))
                    }
                } else {
                    if (notAllowedTariffsNames.count() == 1) {
                        context.getString(R.string.error_payment_unacceptable_one_tariff,
                                notAllowedTariffsNames.single())
                    } else {
                        context.getString(R.string.error_payment_unacceptable_several_tariffs,
                                notAllowedTariffsNames.joinToString(separator = ", "))
                    }
                }

            }
            // Three payment types have dedicated texts; every other PaymentType falls to the
            // general payment-unavailable text through else.
            apiError is PaymentTypeDisabledError -> {
                when (apiError.paymentType) {
                    PaymentType.ACCOUNT -> {
                        context.getString(R.string.error_payment_pay_with_bonuses_unavailable_with_tariff)
                    }
                    PaymentType.CARD -> {
                        context.getString(R.string.error_payment_pay_with_bank_card_unavailable)
                    }
                    PaymentType.BUSINESS_CARD -> {
                        context.getString(R.string.error_payment_pay_with_business_card_unavailable)
                    }
                    else -> {
                        context.getString(R.string.error_payment_unavailable)
                    }
                }
            }
            // From here through PaymentSumDisabledError each type returns the generic text, the
            // same text unmatched types get from the final fallback.
            apiError is ServerTimeMismatchError -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            apiError is NetworkError -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            apiError is DriverMaxBalanceError -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            apiError is DriverMinBalanceError -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            apiError is PaymentTypeDisabledError2 -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            apiError is PaymentSumDisabledError -> {
                context.getString(R.string.error_smth_went_wrong)
            }
            // addressIndex is shown one-based: index 0 becomes "1" in the restricted-point toast.
            apiError is AddressRestrictedError -> {
                context.getString(R.string.toast_point_restricted,
                        (apiError.addressIndex + 1).toString())
            }

            // This inner when has no else and is used as an expression, so it must cover every
            // errorType value; adding a new code means adding a branch here or the build fails.
            // Codes listed together on one branch share one string.
            apiError is ValidationError -> when (apiError.errorType) {
                // Both transport failures ask the user to check the connection.
                AuthErrorCode.NETWORK,
                AuthErrorCode.CURL_TIME_OUT -> {
                    context.getString(R.string.error_network_fail_check_connection)
                }
                AuthErrorCode.UNKNOWN -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.ONLY_FOR_NEW_CLIENTS -> {
                    context.getString(R.string.error_only_for_new_client)
                }
                AuthErrorCode.ORDER_DOES_NOT_BELONG_TO_USER,
                AuthErrorCode.ORDER_STATUS_IS_NOT_EXECUTED -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.BANNED -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.USER_IN_BLACK_LIST -> {
                    context.getString(R.string.error_account_blocked)
                }
                AuthErrorCode.INCORRECT_USER_CODE -> {
                    context.getString(R.string.error_incorrect_user_code)
                }
                AuthErrorCode.EXPIRED_USER_CODE -> {
                    context.getString(R.string.error_expired_user_code)
                }
                AuthErrorCode.USER_NOT_AUTHORIZED -> {
                    context.getString(R.string.error_not_authorized)
                }
                AuthErrorCode.AUTH_DISABLED_BY_WHITELIST -> {
                    context.getString(R.string.error_access_restricted)
                }
                AuthErrorCode.CANT_CREATE_ORDER -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.ONLY_PREPAY -> {
                    context.getString(R.string.error_payment_only_prepay)
                }
                // Business-card and discount-card variants of the same restriction are grouped so
                // both get the company wording; the same pairing repeats in the branches below.
                AuthErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY,
                AuthErrorCode.DISCOUNT_CARD_STATUS_ONLY_PREPAY -> {
                    context.getString(R.string.error_payment_company_only_prepay)
                }
                AuthErrorCode.BUSINESS_CARD_IN_BLACK_LIST,
                AuthErrorCode.DISCOUNT_CARD_IN_BLACK_LIST -> {
                    context.getString(R.string.error_payment_company_in_black_list)
                }
                AuthErrorCode.BUSINESS_CARD_CITY_TYPE_NOT_ALLOWED,
                AuthErrorCode.DISCOUNT_CARD_CITY_TYPE_NOT_ALLOWED -> {
                    context.getString(R.string.error_payment_company_unacceptable_type_auto)
                }
                AuthErrorCode.BUSINESS_CARD_CITY_NOT_ALLOWED,
                AuthErrorCode.DISCOUNT_CARD_CITY_NOT_ALLOWED -> {
                    context.getString(R.string.error_payment_company_unacceptable_city)
                }
                AuthErrorCode.CARD_HAS_ACTIVE_ORDER -> {
                    context.getString(R.string.error_payment_has_active_orders)
                }
                AuthErrorCode.INCORRECT_ORDER_DATE_TIME_COULD_NOT_BE_IN_THE_PAST -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.CANT_USE_ANOTHER_CONTACT_WITH_FAMILY_SCORE -> {
                    context.getString(R.string.error_payment_another_passenger_with_family_score)
                }
                AuthErrorCode.ORDER_AUCTION_IS_DISABLED -> {
                    context.getString(R.string.error_auction_unavailable)
                }
                AuthErrorCode.ORDERING_IN_PROCESS -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.PAYMENT_TYPE_DISABLED -> {
                    context.getString(R.string.error_payment_unavailable)
                }
                AuthErrorCode.PAYMENT_METHOD_IS_UNAVAILABLE_BY_A -> {
                    context.getString(R.string.error_payment_unavailable_by_a)
                }
                AuthErrorCode.PAYMENT_OUT_OF_CASH_ZONE -> {
                    context.getString(R.string.error_payment_out_of_cash_zone)
                }
                // A missing and a wrong secret word both produce the incorrect-codeword text.
                AuthErrorCode.BUSINESS_CARD_NO_SECRET_WORD -> {
                    context.getString(R.string.error_payment_company_incorrect_codeword)
                }
                AuthErrorCode.BUSINESS_CARD_INCORRECT_SECRET_WORD -> {
                    context.getString(R.string.error_payment_company_incorrect_codeword)
                }
                AuthErrorCode.BUSINESS_CARD_INCORRECT_COMPANY_INN -> {
                    context.getString(R.string.error_payment_company_incorrect_inn)
                }
                AuthErrorCode.BUSINESS_CARD_DOES_NOT_EXIST -> {
                    context.getString(R.string.error_payment_company_not_found)
                }
                AuthErrorCode.BUSINESS_CARD_CONTACT_ADMIN_TO_ADD -> {
                    context.getString(R.string.error_payment_company_to_add_contact_admin)
                }
                AuthErrorCode.BUSINESS_CARD_TRIPS_COUNT -> {
                    context.getString(R.string.error_payment_company_count_trips_limit_exceeded)
                }
                AuthErrorCode.BUSINESS_CARD_SUM_LIMIT -> {
                    context.getString(R.string.error_payment_company_total_sum_trips)
                }
                AuthErrorCode.BUSINESS_CARD_NOT_FOUND,
                AuthErrorCode.DISCOUNT_CARD_NOT_FOUND -> {
                    context.getString(R.string.error_payment_company_not_found)
                }
                AuthErrorCode.BUSINESS_CARD_ONE_TRIP_PRICE_LIMIT,
                AuthErrorCode.DISCOUNT_CARD_ONE_TRIP_PRICE_LIMIT -> {
                    context.getString(R.string.error_payment_company_amount_limit_exceeded)
                }
                AuthErrorCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT -> {
                    context.getString(R.string.error_payment_discount_card_not_allowed_payment)
                }
                AuthErrorCode.PROMO_CODE_IS_UNAVAILABLE_FOR_AUCTION -> {
                    context.getString(R.string.error_promo_unavailable_for_auction)
                }
                AuthErrorCode.PARAMETER_ORDER_MINUTES_DELTA_TOO_BIG_OR_TOO_SMALL -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.PRICE_HASH_DOES_NOT_MATCH -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.REQUIRED_OPTION_IS_NOT_SETT -> {
                    context.getString(R.string.error_tariff_option_required_options_not_set)
                }
                AuthErrorCode.PROMO_ERROR -> {
                    context.getString(R.string.error_promo_default)
                }
                AuthErrorCode.ALREADY_IN_BLACKLIST -> {
                    context.getString(R.string.error_driver_already_blocked)
                }
                // As a ValidationError code, BUSINESS_CARDS_GROUP gets the generic text, unlike
                // GenericError and TariffNotAllowedError, where the same code selects company
                // wording.
                AuthErrorCode.BUSINESS_CARDS_GROUP -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.CREATE_ORDER_NO_CALCULATION -> {
                    context.getString(R.string.error_wait_for_finish_calculation)
                }
                AuthErrorCode.CREATE_ORDER_NO_PRICE_FOR_TARIFF -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE -> {
                    context.getString(R.string.error_payment_unavailable)
                }
                AuthErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE_IN_REGION -> {
                    context.getString(R.string.error_payment_unavailable_in_region)
                }
                AuthErrorCode.CREATE_ORDER_PAYMENT_EXPIRED -> {
                    context.getString(R.string.error_payment_expired)
                }
                AuthErrorCode.CREATE_ORDER_CALCULATION_EXPIRED -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                // An exceeded bank card amount reuses the not-enough-money text also used by
                // NOT_ENOUGH_MONEY and NotEnoughMoneyError.
                AuthErrorCode.BANK_CARD_AMOUNT_EXCEED -> {
                    context.getString(R.string.error_payment_not_enough_money)
                }
                AuthErrorCode.BANK_CARD_FRAUD_ERROR,
                AuthErrorCode.BANK_CARD_PROCESSING_FRAUD_ERROR -> {
                    context.getString(R.string.error_payment_bank_card_fraud_error)
                }
                AuthErrorCode.BANK_CARD_ISSUER_BLOCKED_CARD -> {
                    context.getString(R.string.error_payment_bank_card_issuer_blocked_card)
                }
                AuthErrorCode.BANK_CARD_ISSUER_CARD_FAIL -> {
                    context.getString(R.string.error_payment_bank_card_issuer_card_fail)
                }
                AuthErrorCode.BANK_CARD_ISSUER_FAIL -> {
                    context.getString(R.string.error_payment_bank_card_issuer_fail)
                }
                AuthErrorCode.BANK_CARD_ISSUER_LIMIT_FAIL -> {
                    context.getString(R.string.error_payment_bank_card_issuer_limit_fail)
                }
                AuthErrorCode.BANK_CARD_ISSUER_LIMIT_AMOUNT_FAIL -> {
                    context.getString(R.string.error_payment_bank_card_issuer_limit_amount_fail)
                }
                // A missing card service is shown to the user as a temporarily unavailable card.
                AuthErrorCode.BANK_CARD_SERVICE_NOT_FOUND -> {
                    context.getString(R.string.error_payment_bank_card_temporarily_unavailable)
                }
                AuthErrorCode.BANK_CARD_NOT_FOUND -> {
                    context.getString(R.string.error_payment_bank_card_no_found)
                }
                AuthErrorCode.CALCULATION_ERROR_TO_FIND_PATH -> {
                    context.getString(R.string.error_smth_went_wrong)
                }
                AuthErrorCode.ADDRESS_IN_RESTRICTED_ZONE -> {
                    context.getString(R.string.toast_address_restricted)
                }
                AuthErrorCode.EDIT_ORDER_DEFAULT -> {
                    context.getString(R.string.error_edit_order_temporary_unavailable)
                }
                AuthErrorCode.NOT_ENOUGH_MONEY -> {
                    context.getString(R.string.error_payment_not_enough_money)
                }
                // Returned as a literal instead of a string resource, so this text is the same in
                // every locale.
                AuthErrorCode.FEATURE_NOT_AVAILABLE_FOR_TEST_ACCOUNT ->
                    "feature not available for test account"
                // Each code from here through ARGUMENTS_INVALID resolves to the default message
                // through getDefaultMessage.
                AuthErrorCode.BANK_CARD_NOT_ENOUGHT_BALANCE ->
                    getDefaultMessage()
                AuthErrorCode.BANK_CARD_IS_NOT_ALLOWED ->
                    getDefaultMessage()
                AuthErrorCode.BANK_CARD_MERCHANT_NOT_FOUND ->
                    getDefaultMessage()
                AuthErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN ->
                    getDefaultMessage()
                AuthErrorCode.DRIVER_BALANCE_ERROR ->
                    getDefaultMessage()
                AuthErrorCode.DRIVER_MIN_BALANCE_ERROR ->
                    getDefaultMessage()
                AuthErrorCode.MIN_SUM_ERROR, AuthErrorCode.MAX_SUM_ERROR,
                AuthErrorCode.WITHDRAW_LIMIT_EXCEEDED,
                AuthErrorCode.WITHDRAW_LIMITS_NOT_SET,
                AuthErrorCode.REFILL_LIMIT_EXCEEDED,
                AuthErrorCode.REFILL_LIMITS_NOT_SET,
                AuthErrorCode.COMPANY_BALANCE_ERROR,
                AuthErrorCode.DRIVER_BANK_DATA_INVALID,
                AuthErrorCode.DRIVER_MAX_BALANCE_ERROR,
                AuthErrorCode.ARGUMENTS_INVALID -> getDefaultMessage()
            }
            else -> null
        } ?: getDefaultMessage()
    }

    /**
     * getMessage already returns a non-null String, so this returns the same text as getMessage
     * for every input.
     */
    override fun getDetailedMessage(apiError: PaymentError): String {
        return getMessage(apiError) ?: context.getString(R.string.error_smth_went_wrong)
    }
}
