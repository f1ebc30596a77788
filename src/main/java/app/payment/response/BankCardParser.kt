/*
 * Turns bank card payment responses into response objects that the rest of the payment code reads.
 * Every public method follows one pattern: a SuccessResult with a body is read field by field
 * through optional getters, so missing keys become defaults rather than exceptions. Any other
 * outcome falls through to an ERROR response built by the inherited toPaymentError. Plain and Sber
 * card lists share one private builder. The builder also reads per-card data kept on the device
 * through the injected preferences, so both the response and local storage shape each card.
 */
package app.payment.response

import app.payment.model.GatewayConfig
import app.payment.response3.CardsAndPayConfigResponse
import app.payment.response3.LinkResponse
import app.payment.response3.PaymentLinkResponse
import app.payment.response3.SberSpasiboResponse
import app.payment.response3.TransactionResponse
import app.order.error.PaymentMethodType
import context.factory.BankCardPreferences
import org.json.JSONObject
import payment.network.ResponseMapper
import result.ErrorResult
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.payment.domain.entity.BankCardEntity

/**
 * Deserializes JSON network responses for bank card payment choice into error-safe Entities
 */
class BankCardParser(private val prefs: BankCardPreferences) : ResponseMapper() {

    /**
     * Builds the card list and the Google Pay gateway entries from one body. The only difference
     * between the plain and Sber variants is the isSberCard flag stamped on every card. If the
     * response is not a SuccessResult, or its body is null, control drops to the throwable-based
     * fallback at the end.
     */
    private fun parseCardList(response: Result2<JSONObject>, isSberCard: Boolean): CardsAndPayConfigResponse {
        if (response is SuccessResult) {
            response.body?.let { result ->
                val list = mutableListOf<BankCardEntity>()
                // Despite its name, this list holds Google Pay gateway entries, each tying a set
                // of city ids to a gateway config.
                val validatedUserCities = mutableListOf<CardsAndPayConfigResponse.GooglePayEntry>()
                result.optJSONArray("array")?.let { array ->
                    for (i in 0..<array.length()) {
                        val item = array.getJSONObject(i)
                        val nameCard: String = item.optString("CardName")
                        // The hidden number and the SBP flag are not read from the JSON but looked
                        // up in the preferences by CardId, so they only reflect what was stored
                        // locally for that id.
                        list.add(
                            BankCardEntity(
                                idCard = item.optString("CardId"),
                                holder = item.optString("CardHolder"),
                                name = nameCard,
                                alias = when {
                                    // The alias is the last four characters of CardName, so
                                    // "****5678" gives "5678". A name shorter than four characters
                                    // gives an empty alias instead of throwing.
                                    nameCard.length >= 4 -> nameCard.substring(nameCard.length - 4)
                                    else -> ""
                                },
                                monthExpiry = item.optInt("ExpMonth", -1),
                                yearExpiry = item.optInt("ExpYear", -1),
                                hiddenNumber = prefs.getBankCardNumber(item.optString("CardId")),
                                type = BankCardEntity.CardType.fromId(item.optString("CardName")),
                                isSberCard = isSberCard,
                                isSbpEnabled = prefs.isSbpEnabled(item.optString("CardId"))
                            )
                        )
                    }
                }
                @Suppress("SpellCheckingInspection")
                result.optJSONArray("google_gateways")?.let { array ->
                    for (i in 0..<array.length()) {
                        val item = array.getJSONObject(i)
                        // The comma list is parsed leniently: "1,2,x" gives {1, 2}, and a missing
                        // or empty "cities" value splits to [""], which gives an empty set.
                        validatedUserCities.add(
                            CardsAndPayConfigResponse.GooglePayEntry(
                                item.optString("cities")
                                    .split(",")
                                    .mapNotNull { it.toIntOrNull() }
                                    .toSet(),
                                config = GatewayConfig(
                                    gateway = item.optString("gateway"),
                                    merchantId = item.optString("gateway_mid")
                                )
                            )
                        )
                    }
                }
                // Status and error come from the body itself, so a transport success can still
                // carry a server-side error here.
                return CardsAndPayConfigResponse(
                    result = result.parseStatus(),
                    error = result.parsePaymentError(PaymentMethodType.BANK_CARD),
                    service = result.optString("service"),
                    retrieveCards = list,
                    retrievePolygonsForGooglePay = validatedUserCities
                )
            }
        }
        // Reached on a non-success result or a null body. In the null-body case the cause is null
        // because the response is not an ErrorResult.
        return CardsAndPayConfigResponse.factory.fromThrowable((response as? ErrorResult)?.cause)
    }

    /**
     * Treats an empty or missing "url" as failure even on a SuccessResult, so callers get either a
     * non-empty link with OK or an empty one with ERROR.
     */
    fun parseRedirectUrl(response: Result2<JSONObject>): LinkResponse {
        if (response is SuccessResult) {
            response.body.optString("url").takeIf { it.isNotEmpty() }?.let {
                return LinkResponse(ResultStatus.OK, null, it)
            }
        }
        return LinkResponse(ResultStatus.ERROR, response.toPaymentError(), "")
    }

    /**
     * Unlike the other methods, a SuccessResult always yields OK here without reading a status
     * from the body. The Sber fields stay null when the "sberpay" object is absent, while url
     * falls back to the optString default.
     */
    fun parseSberPayLink(response: Result2<JSONObject>): PaymentLinkResponse {
        if (response is SuccessResult) {
            response.body.let {
                val sberPaySerializableEntity = it.optJSONObject("sberpay")
                return PaymentLinkResponse(
                    result = ResultStatus.OK,
                    messageToUi = null,
                    url = it.optString("url"),
                    merchantLogin = sberPaySerializableEntity?.optString("merchant_login"),
                    orderNumber = sberPaySerializableEntity?.optString("order_number"),
                    invoiceID = sberPaySerializableEntity?.optString("invoice_id"),
                    appDeeplink = sberPaySerializableEntity?.optString("app_deeplink")
                )
            }
        }
        return PaymentLinkResponse(
            result = ResultStatus.ERROR,
            messageToUi = response.toPaymentError(),
            url = "",
            merchantLogin = null,
            orderNumber = null,
            invoiceID = null,
            appDeeplink = null
        )
    }

    /**
     * Non-Sber card list; see parseCardList.
     */
    fun parseBankCards(response: Result2<JSONObject>): CardsAndPayConfigResponse {
        return parseCardList(response, false)
    }

    fun parseTransactionId(response: Result2<JSONObject>): TransactionResponse {
        if (response is SuccessResult) {
            response.body.let {
                return TransactionResponse(
                    result = it.parseStatus(),
                    error = it.parsePaymentError(PaymentMethodType.BANK_CARD),
                    id = it.optString("trans_id")
                )
            }
        }
        return TransactionResponse(
            result = ResultStatus.ERROR,
            error = response.toPaymentError(),
            id = ""
        )
    }

    /**
     * Permission is signalled only by the presence of the "sber_spasibo" object. When it is
     * absent, the flag is false and all amounts and the rate are zero. When it is present, missing
     * inner keys also default to 0.
     */
    fun parseSberSpasibo(response: Result2<JSONObject>): SberSpasiboResponse {
        if (response is SuccessResult) {
            response.body?.let {
                val isAllow = it.optJSONObject("sber_spasibo")
                return SberSpasiboResponse(
                    result = it.parseStatus(),
                    error = it.parsePaymentError(PaymentMethodType.BANK_CARD),
                    isAllowedSberSpasibo = isAllow != null,
                    maxAmount = isAllow?.optInt("max_amount") ?: 0,
                    minAmount = isAllow?.optInt("min_amount") ?: 0,
                    changeRate = isAllow?.optDouble("change_rate", 0.0) ?: 0.0
                )
            }
        }
        return SberSpasiboResponse(
            result = ResultStatus.ERROR,
            error = response.toPaymentError(),
            isAllowedSberSpasibo = false,
            maxAmount = 0,
            minAmount = 0,
            changeRate = 0.0
        )
    }

    /**
     * Same parsing as parseBankCards, but every card is marked as a Sber card.
     */
    fun parseSberBankCards(response: Result2<JSONObject>): CardsAndPayConfigResponse {
        return parseCardList(response, true)
    }
}
