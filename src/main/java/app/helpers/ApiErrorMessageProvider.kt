/*
 * Turns payment and API error objects into user-facing text taken from Android string resources. A
 * caller normally uses getMessageForApiError, which asks getDescriptionForApiError and falls back
 * to a generic "something went wrong" text. The description step first prefers a non-empty message
 * sent by the server; otherwise it branches on the error's concrete type and, for some types, on a
 * nested code or enum. Money amounts are formatted through PriceFormatter and tariff ids are
 * turned into names through TariffsInteractor. The class holds no mutable state of its own, so any
 * call order works.
 */
package app.helpers

import android.content.Context
import app.core.price.PriceFormatter
import tariffs2.TariffsInteractor
import com.zennomex.R
import payment.errors.AddressInRestrictedZoneError
import payment.errors.AmountLimitError
import payment.errors.ApiErrorCode
import payment.errors.BalanceError
import payment.errors.CountLimitError
import payment.errors.DriverMaxBalanceError
import payment.errors.DriverMinBalanceError
import payment.errors.GenericError
import payment.errors.MaxSumError
import payment.errors.MinSumError
import payment.errors.NetworkError
import payment.errors.NotEnoughMoneyError
import payment.errors.PaymentError
import payment.errors.PaymentTypeDisabledError
import payment.errors.PromoError
import payment.errors.PromoErrorType
import payment.errors.QuestionError
import payment.errors.ServerTimeError
import payment.errors.SimpleError
import payment.errors.TariffNotAllowedError
import tgf.core.constants.PaymentType
import text.format.ApiErrorMessages

/**
 * Implements ApiErrorMessages. The context is used only for string lookups, priceFormat for the
 * amount and balance arguments, and tariffsInteractor only to turn not-allowed tariff ids into
 * display names.
 */
class ApiErrorMessageProvider(
    private val context: Context,
    private val priceFormat: PriceFormatter,
    private val tariffsInteractor: TariffsInteractor
) : ApiErrorMessages {

    /**
     * Used by many GenericError codes below. The fallback in getMessageForApiError reads the same
     * resource directly instead of calling this method, so changing this method does not change
     * that fallback.
     */
    override fun getDefaultMessage(): String {
        return context.getString(R.string.error_smth_went_wrong)
    }

    /**
     * Each branch of getDescriptionForApiError shown here yields a non-null string, so the generic
     * fallback after the elvis only guards the nullable contract of the interface.
     */
    override fun getMessageForApiError(apiError: PaymentError): String {
        return getDescriptionForApiError(apiError) ?: context.getString(R.string.error_smth_went_wrong)
    }

    /**
     * The check order matters: server text is tried first, and only then the local mapping by
     * type. An empty server message counts as absent, so an error carrying "" still gets local
     * text.
     */
    override fun getDescriptionForApiError(apiError: PaymentError): String? {
        // A non-empty message from the server takes precedence over local texts
        apiError.message?.takeIf { it.isNotEmpty() }?.let { return it }
        // The first matching type wins. If any of these error types extend one another, the
        // earlier branch takes the error. Each branch returns on its own, so the outer return only
        // completes the expression.
        return when (apiError) {
            is AmountLimitError -> {
                // The limit goes through PriceFormatter before it fills the resource placeholder,
                // so currency and number style follow that formatter, not the raw value.
                return context.getString(
                    R.string.error_payment_amount_limit,
                    priceFormat.formatPrice(apiError.amountLimit)
                )
            }
            is CountLimitError -> {
                // The count is passed unformatted as the format argument of the resource.
                return context.getString(R.string.error_payment_count_limit, apiError.count)
            }
            is QuestionError -> {
                // There is no dedicated text for this type, so it shares the generic message.
                return context.getString(R.string.error_smth_went_wrong)
            }
            is NotEnoughMoneyError -> {
                return context.getString(R.string.error_payment_not_enough_money)
            }
            is BalanceError -> {
                // The balance is optional on this error. When it is present, the formatted balance
                // is shown; when it is missing, the text is the same one NotEnoughMoneyError gets.
                val balance = apiError.balance
                return if (balance != null) {
                    context.getString(R.string.error_payment_balance, priceFormat.formatPrice(balance))
                } else {
                    context.getString(R.string.error_payment_not_enough_money)
                }
            }
            is PromoError -> {
                // This when is an expression with no else, so adding a PromoErrorType constant
                // breaks compilation until it is mapped here. CAN_NOT_USE, NOT_FOUND and DEFAULT
                // all share the default promo text.
                return when (apiError.subWhat) {
                    PromoErrorType.DEFAULT -> context.getString(R.string.error_promo_default)
                    PromoErrorType.DATE_TIME_INCORRECT -> context.getString(R.string.error_promo_unacceptable_date_time)
                    PromoErrorType.A_IN_INCORRECT -> context.getString(R.string.error_promo_unacceptable_pickup)
                    PromoErrorType.A_OUT_INCORRECT -> context.getString(R.string.error_promo_unacceptable_drop_off)
                    PromoErrorType.TYPE_AUTO_INCORRECT -> context.getString(R.string.error_promo_unacceptable_tariff)
                    PromoErrorType.PAYMENT_INCORRECT -> context.getString(R.string.error_promo_unacceptable_payment)
                    PromoErrorType.MIN_SUM -> context.getString(R.string.error_promo_min_amount_exceeded)
                    PromoErrorType.MIN_PORTERS_EXCEEDED -> context.getString(R.string.error_promo_min_movers_count)
                    PromoErrorType.CAN_NOT_USE -> context.getString(R.string.error_promo_default)
                    PromoErrorType.NOT_FOUND -> context.getString(R.string.error_promo_default)
                }
            }
            is SimpleError -> {
                // Only BUSINESS_CARDS_GROUP is singled out, to pick the company wording. Every
                // other code gets the personal "unacceptable car type" text.
                return when (apiError.type) {
                    ApiErrorCode.BUSINESS_CARDS_GROUP -> context.getString(R.string.error_payment_company_unacceptable_type_auto)
                    else -> context.getString(R.string.error_payment_unacceptable_type_auto)
                }
            }
            is TariffNotAllowedError -> {
                // Ids with no known name are dropped silently. For example, ids 3 and 7, where
                // only 3 has a name, leave one name, so the single-tariff text is used. If every
                // id is dropped, the empty list falls into the several-tariffs branch with an
                // empty joined string.
                val tariffNames = apiError.notAllowedTariffIds
                    .mapNotNull { tariffsInteractor.getTariffName(it.toInt()) }
                // The error code only chooses company versus personal wording. The singular/plural
                // choice below is made by the count of resolved names, not of ids.
                return when (apiError.type) {
                    ApiErrorCode.BUSINESS_CARDS_GROUP -> when {
                        // single() is reached only when the size check has just confirmed exactly
                        // one element. With two names the else branch instead yields text such as
                        // "Economy, Comfort".
                        tariffNames.size == 1 -> context.getString(R.string.error_payment_company_unacceptable_one_tariff, tariffNames.single())
                        else -> context.getString(
                            R.string.error_payment_company_unacceptable_several_tariffs,
                            tariffNames.joinToString(separator = ", ")
                        )
                    }
                    else -> when {
                        // Mirrors the company branch above with personal wording: one resolved
                        // name gets the singular text, and any other count gets the comma-joined
                        // list.
                        tariffNames.size == 1 -> context.getString(R.string.error_payment_unacceptable_one_tariff, tariffNames.single())
                        else -> context.getString(
                            R.string.error_payment_unacceptable_several_tariffs,
                            tariffNames.joinToString(separator = ", ")
                        )
                    }
                }
            }

            is PaymentTypeDisabledError -> {
                // Only account, card and business card payment types have dedicated texts. Any
                // other PaymentType value gets the general "payment unavailable" text.
                return when (apiError.paymentType) {
                    PaymentType.ACCOUNT -> context.getString(R.string.error_payment_pay_with_bonuses_unavailable_with_tariff)
                    PaymentType.CARD -> context.getString(R.string.error_payment_pay_with_bank_card_unavailable)
                    PaymentType.BUSINESS_CARD -> context.getString(R.string.error_payment_pay_with_business_card_unavailable)
                    else -> context.getString(R.string.error_payment_unavailable)
                }
            }
            is ServerTimeError,
            is NetworkError -> {
                // These types get the generic text, not the connection-check text that
                // GenericError gives NETWORK and CURL_TIME_OUT.
                return context.getString(R.string.error_smth_went_wrong)
            }

            is DriverMaxBalanceError,
            is DriverMinBalanceError,
            is MaxSumError,
            is MinSumError -> {
                // The driver balance and sum-limit types carry no dedicated local text and all
                // share the generic message.
                return context.getString(R.string.error_smth_went_wrong)
            }
            is AddressInRestrictedZoneError -> {
                // addressIndex is zero-based, while the text shows a one-based point number as a
                // string. Index 0 becomes "1", and index 2 becomes "3".
                return context.getString(R.string.toast_point_restricted, (apiError.addressIndex + 1).toString())
            }
            is GenericError -> {
                // As with the promo mapping, this when has no else, so every ApiErrorCode constant
                // must appear here. A new code fails compilation until it gets a branch.
                return when (apiError.type) {
                    ApiErrorCode.UNKNOWN -> context.getString(R.string.error_smth_went_wrong)
                    // Network failures and curl timeouts share the "check your connection" text.
                    ApiErrorCode.NETWORK,
                    ApiErrorCode.CURL_TIME_OUT -> context.getString(R.string.error_network_fail_check_connection)
                    ApiErrorCode.BANNED -> context.getString(R.string.error_smth_went_wrong)
                    // Blocked users get a dedicated account-blocked text, while BANNED above gets
                    // the generic one.
                    ApiErrorCode.USER_IN_BLACK_LIST -> context.getString(R.string.error_account_blocked)
                    ApiErrorCode.INCORRECT_USER_CODE -> context.getString(R.string.error_incorrect_user_code)
                    ApiErrorCode.EXPIRED_USER_CODE -> context.getString(R.string.error_expired_user_code)
                    ApiErrorCode.USER_NOT_AUTHORIZED -> context.getString(R.string.error_not_authorized)
                    ApiErrorCode.AUTH_DISABLED_BY_WHITELIST -> context.getString(R.string.error_access_restricted)
                    ApiErrorCode.CANT_CREATE_ORDER -> context.getString(R.string.error_smth_went_wrong)
                    // This branch returns a fixed English literal rather than a resource, so it
                    // reads the same in every locale.
                    ApiErrorCode.FEATURE_NOT_AVAILABLE_FOR_TEST_ACCOUNT -> "feature not available for test account"
                    ApiErrorCode.ONLY_PREPAY -> context.getString(R.string.error_payment_only_prepay)
                    ApiErrorCode.ONLY_FOR_NEW_CLIENTS -> context.getString(R.string.error_only_for_new_client)
                    // Business-card and discount-card variants of the same condition are grouped
                    // in pairs and share the company wording. The pairs that follow use the same
                    // pattern.
                    ApiErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY,
                    ApiErrorCode.DISCOUNT_CARD_STATUS_ONLY_PREPAY -> context.getString(R.string.error_payment_company_only_prepay)
                    ApiErrorCode.BUSINESS_CARD_IN_BLACK_LIST,
                    ApiErrorCode.DISCOUNT_CARD_IN_BLACK_LIST -> context.getString(R.string.error_payment_company_in_black_list)
                    ApiErrorCode.BUSINESS_CARD_CITY_TYPE_NOT_ALLOWED,
                    ApiErrorCode.DISCOUNT_CARD_CITY_TYPE_NOT_ALLOWED -> context.getString(R.string.error_payment_company_unacceptable_type_auto)
                    ApiErrorCode.BUSINESS_CARD_CITY_NOT_ALLOWED,
                    ApiErrorCode.DISCOUNT_CARD_CITY_NOT_ALLOWED -> context.getString(R.string.error_payment_company_unacceptable_city)
                    // This run of codes goes through getDefaultMessage, so they all follow
                    // any change to that method.
                    ApiErrorCode.BANK_CARD_NOT_ENOUGHT_BALANCE -> getDefaultMessage()
                    ApiErrorCode.BANK_CARD_IS_NOT_ALLOWED -> getDefaultMessage()
                    ApiErrorCode.BANK_CARD_MERCHANT_NOT_FOUND -> getDefaultMessage()
                    ApiErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN -> getDefaultMessage()
                    ApiErrorCode.DRIVER_BALANCE_ERROR -> getDefaultMessage()
                    ApiErrorCode.DRIVER_MIN_BALANCE_ERROR -> getDefaultMessage()
                    ApiErrorCode.MIN_SUM_ERROR -> getDefaultMessage()
                    ApiErrorCode.MAX_SUM_ERROR -> getDefaultMessage()
                    ApiErrorCode.WITHDRAW_LIMIT_EXCEEDED -> getDefaultMessage()
                    ApiErrorCode.WITHDRAW_LIMITS_NOT_SET -> getDefaultMessage()
                    ApiErrorCode.REFILL_LIMIT_EXCEEDED -> getDefaultMessage()
                    ApiErrorCode.REFILL_LIMITS_NOT_SET -> getDefaultMessage()
                    ApiErrorCode.COMPANY_BALANCE_ERROR -> getDefaultMessage()
                    ApiErrorCode.DRIVER_BANK_DATA_INVALID -> getDefaultMessage()
                    ApiErrorCode.DRIVER_MAX_BALANCE_ERROR -> getDefaultMessage()
                    ApiErrorCode.ARGUMENTS_INVALID -> getDefaultMessage()
                    // Unlike the neighbouring codes, this one has its own text telling the user
                    // about active orders.
                    ApiErrorCode.CARD_HAS_ACTIVE_ORDER -> context.getString(R.string.error_payment_has_active_orders)
                    ApiErrorCode.INCORRECT_ORDER_DATE_TIME_COULD_NOT_BE_IN_THE_PAST -> context.getString(R.string.error_smth_went_wrong)
                    ApiErrorCode.CANT_USE_ANOTHER_CONTACT_WITH_FAMILY_SCORE -> context.getString(R.string.error_payment_another_passenger_with_family_score)
                    ApiErrorCode.ORDER_DOES_NOT_BELONG_TO_USER -> getDefaultMessage()
                    ApiErrorCode.ORDER_STATUS_IS_NOT_EXECUTED -> getDefaultMessage()
                    ApiErrorCode.ORDER_AUCTION_IS_DISABLED -> context.getString(R.string.error_auction_unavailable)
                    ApiErrorCode.ORDERING_IN_PROCESS -> context.getString(R.string.error_smth_went_wrong)
                    ApiErrorCode.PAYMENT_TYPE_DISABLED -> context.getString(R.string.error_payment_unavailable)
                    ApiErrorCode.PAYMENT_METHOD_IS_UNAVAILABLE_BY_A -> context.getString(R.string.error_payment_unavailable_by_a)
                    ApiErrorCode.PAYMENT_OUT_OF_CASH_ZONE -> context.getString(R.string.error_payment_out_of_cash_zone)
                    // A missing and an incorrect secret word produce the same codeword message.
                    ApiErrorCode.BUSINESS_CARD_NO_SECRET_WORD -> context.getString(R.string.error_payment_company_incorrect_codeword)
                    ApiErrorCode.BUSINESS_CARD_INCORRECT_SECRET_WORD -> context.getString(R.string.error_payment_company_incorrect_codeword)
                    // An incorrect company tax number has its own text, separate from the codeword
                    // and not-found cases.
                    ApiErrorCode.BUSINESS_CARD_INCORRECT_COMPANY_INN -> context.getString(R.string.error_payment_company_incorrect_inn)
                    // This code shares the company-not-found text with the BUSINESS_CARD_NOT_FOUND
                    // and DISCOUNT_CARD_NOT_FOUND pair below.
                    ApiErrorCode.BUSINESS_CARD_DOES_NOT_EXIST -> context.getString(R.string.error_payment_company_not_found)
                    ApiErrorCode.BUSINESS_CARD_CONTACT_ADMIN_TO_ADD -> context.getString(R.string.error_payment_company_to_add_contact_admin)
                    ApiErrorCode.BUSINESS_CARD_TRIPS_COUNT -> context.getString(R.string.error_payment_company_count_trips_limit_exceeded)
                    ApiErrorCode.BUSINESS_CARD_SUM_LIMIT -> context.getString(R.string.error_payment_company_total_sum_trips)
                    ApiErrorCode.BUSINESS_CARD_NOT_FOUND,
                    ApiErrorCode.DISCOUNT_CARD_NOT_FOUND -> context.getString(R.string.error_payment_company_not_found)
                    ApiErrorCode.BUSINESS_CARD_ONE_TRIP_PRICE_LIMIT,
                    ApiErrorCode.DISCOUNT_CARD_ONE_TRIP_PRICE_LIMIT -> context.getString(R.string.error_payment_company_amount_limit_exceeded)
                    ApiErrorCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT -> context.getString(R.string.error_payment_discount_card_not_allowed_payment)
                    ApiErrorCode.NOT_ENOUGH_MONEY -> context.getString(R.string.error_payment_not_enough_money)
                    ApiErrorCode.PROMO_CODE_IS_UNAVAILABLE_FOR_AUCTION -> context.getString(R.string.error_promo_unavailable_for_auction)
                    ApiErrorCode.PARAMETER_ORDER_MINUTES_DELTA_TOO_BIG_OR_TOO_SMALL -> context.getString(R.string.error_smth_went_wrong)
                    ApiErrorCode.PRICE_HASH_DOES_NOT_MATCH -> context.getString(R.string.error_smth_went_wrong)
                    ApiErrorCode.REQUIRED_OPTION_IS_NOT_SETT -> context.getString(R.string.error_tariff_option_required_options_not_set)
                    ApiErrorCode.ALREADY_IN_BLACKLIST -> context.getString(R.string.error_driver_already_blocked)
                    ApiErrorCode.PROMO_ERROR -> context.getString(R.string.error_promo_default)
                    // When this code comes in a GenericError, it gets the generic text. In
                    // SimpleError and TariffNotAllowedError the same code only selects company
                    // wording.
                    ApiErrorCode.BUSINESS_CARDS_GROUP -> context.getString(R.string.error_smth_went_wrong)
                    // A missing calculation asks the user to wait for it to finish. An expired
                    // calculation, a few lines below, gets the generic text instead.
                    ApiErrorCode.CREATE_ORDER_NO_CALCULATION -> context.getString(R.string.error_wait_for_finish_calculation)
                    ApiErrorCode.CREATE_ORDER_NO_PRICE_FOR_TARIFF -> context.getString(R.string.error_smth_went_wrong)
                    ApiErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE -> context.getString(R.string.error_payment_unavailable)
                    ApiErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE_IN_REGION -> context.getString(R.string.error_payment_unavailable_in_region)
                    ApiErrorCode.CREATE_ORDER_PAYMENT_EXPIRED -> context.getString(R.string.error_payment_expired)
                    ApiErrorCode.CREATE_ORDER_CALCULATION_EXPIRED -> context.getString(R.string.error_smth_went_wrong)
                    // An exceeded card amount is shown with the same not-enough-money text as
                    // NOT_ENOUGH_MONEY.
                    ApiErrorCode.BANK_CARD_AMOUNT_EXCEED -> context.getString(R.string.error_payment_not_enough_money)
                    // Fraud errors from the bank card and from processing share one text.
                    ApiErrorCode.BANK_CARD_FRAUD_ERROR,
                    ApiErrorCode.BANK_CARD_PROCESSING_FRAUD_ERROR -> context.getString(R.string.error_payment_bank_card_fraud_error)
                    ApiErrorCode.BANK_CARD_ISSUER_BLOCKED_CARD -> context.getString(R.string.error_payment_bank_card_issuer_blocked_card)
                    ApiErrorCode.BANK_CARD_ISSUER_CARD_FAIL -> context.getString(R.string.error_payment_bank_card_issuer_card_fail)
                    ApiErrorCode.BANK_CARD_ISSUER_FAIL -> context.getString(R.string.error_payment_bank_card_issuer_fail)
                    ApiErrorCode.BANK_CARD_ISSUER_LIMIT_FAIL -> context.getString(R.string.error_payment_bank_card_issuer_limit_fail)
                    ApiErrorCode.BANK_CARD_ISSUER_LIMIT_AMOUNT_FAIL -> context.getString(R.string.error_payment_bank_card_issuer_limit_amount_fail)
                    // A missing card service is presented as a temporary unavailability rather
                    // than as a not-found error.
                    ApiErrorCode.BANK_CARD_SERVICE_NOT_FOUND -> context.getString(R.string.error_payment_bank_card_temporarily_unavailable)
                    ApiErrorCode.BANK_CARD_NOT_FOUND -> context.getString(R.string.error_payment_bank_card_no_found)
                    ApiErrorCode.CALCULATION_ERROR_TO_FIND_PATH -> context.getString(R.string.error_smth_went_wrong)
                    // This code names no point, unlike AddressInRestrictedZoneError, which inserts
                    // the one-based address number into its text.
                    ApiErrorCode.ADDRESS_IN_RESTRICTED_ZONE -> context.getString(R.string.toast_address_restricted)
                    // Editing an order that fails with the default code gets a text saying editing
                    // is temporarily unavailable.
                    ApiErrorCode.EDIT_ORDER_DEFAULT -> context.getString(R.string.error_edit_order_temporary_unavailable)
                }
            }
        }
    }
}
