/*
 * Maps JSON responses from payment endpoints into typed results: redirect links, SberPay order
 * data, deeplinks, transaction ids, Sber Spasibo limits, and saved bank cards with Google Pay
 * gateway configs. Each method branches on SuccessResult, and any other NetworkResult becomes an
 * ERROR result carrying mapResponse output and empty defaults. The three card entry points share
 * parseBankCardsInternal and differ only in the isSber and isWb flags. Each card is enriched with
 * a bank name and a Spasibo flag that BankCardPreferences looks up by card id.
 */
package app.businesscard

import app.di.factory.BankCardPreferences
import app.payment.result.BankCardsSettingsResult
import app.payment.result.DeeplinkResult
import app.payment.result.PaymentLinkResult
import app.payment.result.PaymentOrderResult
import app.payment.result.SberSpasiboResult
import app.payment.result.TransactionIdResult
import app.tips.mapper.BaseResponseMapper
import network.result.ErrorResult
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payment.errors.ErrorSubGroup
import payment.model.MerchantInfo
import tgf.core.payment.domain.entity.BankCardEntity

/**
 * prefs supplies card data the response does not carry, keyed by the card id from the JSON.
 */
internal class PaymentResponseParser(
    private val prefs: BankCardPreferences
) : BaseResponseMapper() {

    fun parseRedirectUrl(result: NetworkResult<JSONObject>): PaymentLinkResult {
        return if (result is SuccessResult) {
            val url = result.data.optString("url")
            // optString returns "" for a missing key, so an absent or empty "url" turns a
            // successful response into an ERROR here, unlike parseDeeplink.
            if (url.isNotEmpty()) {
                PaymentLinkResult(ResultStatus.OK, null, url)
            } else PaymentLinkResult(ResultStatus.ERROR, mapResponse(result), "")
        } else PaymentLinkResult(ResultStatus.ERROR, mapResponse(result), "")
    }

    fun parseSberPayResponse(result: NetworkResult<JSONObject>): PaymentOrderResult {
        return if (result is SuccessResult) {
            val url = result.data.optString("url")
            val sberPay = result.data.optJSONObject("sberpay")
            // The status is OK whenever the transport succeeded. If the "sberpay" object is
            // missing, its four fields are null and the url may be "".
            PaymentOrderResult(
                ResultStatus.OK,
                null,
                url,
                sberPay?.optString("merchant_login"),
                sberPay?.optString("order_number"),
                sberPay?.optString("invoice_id"),
                sberPay?.optString("app_deeplink")
            )
        } else PaymentOrderResult(ResultStatus.ERROR, mapResponse(result), "", null, null, null, null)
    }

    fun parseDeeplink(result: NetworkResult<JSONObject>): DeeplinkResult {
        return if (result is SuccessResult) {
            val deeplink = result.data.optString("deeplink")
            // An empty or missing deeplink still yields OK.
            DeeplinkResult(ResultStatus.OK, null, deeplink)
        } else DeeplinkResult(ResultStatus.ERROR, mapResponse(result), "")
    }

    fun parseBankCards(result: NetworkResult<JSONObject>): BankCardsSettingsResult {
        return parseBankCardsInternal(result, isSber = false, isWb = false)
    }

    fun parseBankCardsSber(result: NetworkResult<JSONObject>): BankCardsSettingsResult {
        return parseBankCardsInternal(result, isSber = true, isWb = false)
    }

    fun parseBankCardsWb(result: NetworkResult<JSONObject>): BankCardsSettingsResult {
        return parseBankCardsInternal(result, isSber = false, isWb = true)
    }

    fun parseTransactionId(result: NetworkResult<JSONObject>): TransactionIdResult {
        return if (result is SuccessResult) {
            // Status and error come from the payload itself, so a successful transport can still
            // produce a non-OK status, mapped under the bank card error group.
            TransactionIdResult(
                parseStatus(result.data),
                mapJson(result.data, ErrorSubGroup.BANK_CARD),
                result.data.optString("trans_id")
            )
        } else TransactionIdResult(ResultStatus.ERROR, mapResponse(result), "")
    }

    fun parseSberSpasibo(result: NetworkResult<JSONObject>): SberSpasiboResult {
        return if (result is SuccessResult) {
            result.data?.let {
                val sberData = it.optJSONObject("sber_spasibo")
                // Availability is signalled by the presence of "sber_spasibo"; without it the
                // limits are 0 and the rate is 0.0.
                SberSpasiboResult(
                    parseStatus(it),
                    mapJson(it, ErrorSubGroup.BANK_CARD),
                    sberData != null,
                    sberData?.optInt("max_amount") ?: 0,
                    sberData?.optInt("min_amount") ?: 0,
                    sberData?.optDouble("change_rate", 0.0) ?: 0.0
                )
            } ?: SberSpasiboResult(ResultStatus.ERROR, mapResponse(result), false, 0, 0, 0.0)
        } else SberSpasiboResult(ResultStatus.ERROR, mapResponse(result), false, 0, 0, 0.0)
    }

    private fun parseBankCardsInternal(
        result: NetworkResult<JSONObject>,
        isSber: Boolean,
        isWb: Boolean
    ): BankCardsSettingsResult {
        // A null payload ends in fromThrowable(null), and a failed result passes the ErrorResult's
        // error, or null for any other non-success type.
        return if (result is SuccessResult) {
            result.data?.let {
                val bankCards: MutableList<BankCardEntity> = mutableListOf()
                val googlePayConfigs: MutableList<BankCardsSettingsResult.GooglePayConfig> =
                    mutableListOf()

                val cards = it.optJSONArray("array")

                cards?.let { array ->
                    for (i in 0 until array.length()) {
                        val cardJson = array.getJSONObject(i)

                        val cardName = cardJson.optString("CardName")
                        // Keeps the last four characters of CardName, so "411111******1234" gives
                        // "1234"; names shorter than four characters give "".
                        val cardNumber =
                            if (cardName.isNotEmpty() && cardName.length >= 4) cardName.substring(
                                cardName.length - 4
                            ) else ""
                        val cardId = cardJson.optString("CardId")
                        val cardHolder = cardJson.optString("CardHolder")
                        // -1 stands for a missing or non-numeric expiry month or year.
                        val expMonth = cardJson.optInt("ExpMonth", -1)
                        val expYear = cardJson.optInt("ExpYear", -1)
                        val bankName = prefs.getBankName(cardId)
                        // The card type is derived from the full CardName, not from the four-digit
                        // suffix.
                        val type = BankCardEntity.CardType.fromCardNumber(cardName)
                        val isSberSpasiboEnabled = prefs.isSberSpasiboEnabled(cardId)
                        bankCards.add(
                            BankCardEntity(
                                cardId,
                                cardHolder,
                                cardName,
                                cardNumber,
                                expMonth,
                                expYear,
                                bankName,
                                type,
                                isSber,
                                isSberSpasiboEnabled,
                                isWb
                            )
                        )
                    }
                }
                val googleGateways = it.optJSONArray("google_gateways")
                googleGateways?.let { array ->
                    for (i in 0 until array.length()) {
                        val json = array.getJSONObject(i)
                        // "cities" is a comma-separated string whose non-numeric parts are
                        // dropped, so "1,2,x,2" gives {1, 2} and an absent field gives an empty
                        // set.
                        val citiesSet = json.optString("cities").split(",")
                            .mapNotNull { stringToParse -> stringToParse.toIntOrNull() }
                            .toSet()
                        val merchantInfo = MerchantInfo(
                            gateway = json.optString("gateway"),
                            merchantId = json.optString("gateway_mid")
                        )
                        googlePayConfigs.add(BankCardsSettingsResult.GooglePayConfig(citiesSet, merchantInfo))
                    }
                }
                // The card list and the gateway list are filled independently, so either can be
                // empty while the other is populated.
                BankCardsSettingsResult(
                    parseStatus(it),
                    mapJson(it, ErrorSubGroup.BANK_CARD),
                    bankCards,
                    googlePayConfigs,
                    it.optString("service")
                )
            } ?: BankCardsSettingsResult.fromThrowable(null)
        } else
            BankCardsSettingsResult.fromThrowable((result as? ErrorResult)?.error)
    }
}
