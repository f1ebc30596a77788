/*
 * Parses business card payment responses: balance history, company limits, the card list, per-key
 * personal balances and company info. Each method returns a typed response whose status and error
 * come from the body on success. On a non-success result or null body, each method returns an
 * ERROR response with empty data, produced from the inherited toPaymentError. Parsing is lenient
 * throughout: optional getters, integer parsing that yields null on failure, and try/catch keep
 * one malformed field from failing the whole response. Company balance strings use a shared
 * convention in which "unlimited" maps to Int.MAX_VALUE.
 */
package app.payment.response

import app.order.error.PaymentMethodType
import app.payment.model.OrderBalance
import app.payment.response3.CompanyCardResponse
import app.payment.response3.ItemsResponse
import app.payment.response3.LimitsResponse
import app.payment.response3.PersonalAccountBalancesResponse
import app.format.date.DateFormats
import java.util.Calendar
import java.util.TimeZone
import network.result.DataResult
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity

/**
 * Deserializes JSON network responses for business card payment choice into error-safe Entities
 */
class BusinessCardParser : ResponseMapper() {
    /**
     * The timeZone is applied when the separate "date" and "time" strings are combined into a
     * Calendar, so the same response can produce different instants for different callers.
     */
    fun parseBalanceHistory(response: Result2<JSONObject>, timeZone: TimeZone): ItemsResponse {
        if (response is SuccessResult) {
            response.body?.let { result ->
                val list = mutableListOf<OrderBalance>()
                result.optJSONArray("array")?.also { array ->
                    for (i in 0 ..< array.length()) {
                        val item = array.getJSONObject(i)
                        // The fractional part of "time" is cut off before parsing, so
                        // "12:30:45.123" is parsed as "<date> 12:30:45". If there is no dot,
                        // indexOf returns -1 and substring throws. That exception, like a parse
                        // failure, is caught, leaving the entry with a null date rather than
                        // dropping it.
                        val convertedDate: Calendar? = try {
                            val time = item.optString("time")
                            DateFormats.dateTimeFormat.parseCalendar(
                                item.optString("date") + " "
                                        + time.substring(0, time.indexOf(".")), timeZone
                            )
                        } catch (_: Exception) {
                            null
                        }
                        val addressIn2 = item.optString("order_a_in_house")
                        // Appends the in-house part only when present, so "Main St 5" plus "2"
                        // gives "Main St 5, 2", while an empty second part leaves the first
                        // unchanged.
                        val addressIn = item.optString("order_a_in") + (if (addressIn2.isNotEmpty()) ", $addressIn2" else "")
                        list.add(
                            OrderBalance(
                                balance = item.optInt("balance"),
                                prevBalance = item.optInt("balance_old"),
                                currencyId = item.optInt("currency", 0),
                                date = convertedDate,
                                orderAddress = addressIn
                            )
                        )
                    }
                }
                // The list is still returned on a success result even if "array" is missing, in
                // which case it is empty.
                return ItemsResponse(result.parseStatus(), result.parsePaymentError(PaymentMethodType.BUSINESS_CARD), list)
            }
        }
        return ItemsResponse(ResultStatus.ERROR, response.toPaymentError(), emptyList())
    }

    /**
     * "unlimited" in any letter case becomes Int.MAX_VALUE with isUnlimited true. A numeric string
     * such as "1500" becomes 1500. Anything non-numeric, including a missing key, becomes 0.
     */
    fun parseCompanyLimits(response: Result2<JSONObject>): LimitsResponse {
        if (response is SuccessResult) {
            response.body?.let { result ->
                val balanceString = result.optString("company_balance")
                val isUnlimited = balanceString.equals("unlimited", ignoreCase = true)
                val movedBalance = (if (!isUnlimited) balanceString.toIntOrNull() ?: 0 else Int.MAX_VALUE)
                // limitSum defaults to -1 when absent, while the other limits and counters default
                // to 0. allowedTariffIds drops non-numeric tokens, so an empty string gives an
                // empty set.
                return LimitsResponse(
                    result = result.parseStatus(),
                    error = result.parsePaymentError(PaymentMethodType.BUSINESS_CARD),
                    limitSum = result.optInt("limit_sum", -1),
                    balance = movedBalance,
                    isUnlimited = isUnlimited,
                    limitSumOneTrip = result.optInt("limit_sum_one_trip", 0),
                    limitCountTrip = result.optInt("limit_count_trip", 0),
                    limitPeriod = result.optInt("limit_count_period", 0),
                    currTrips = result.optInt("curr_sum_trips", 0),
                    limitSumCount = result.optInt("limit_count_sum", 0),
                    currTripsCount = result.optInt("curr_count_trips", 0),
                    allowedTariffIds = result.optString("allowed_types_auto", "")
                        .split(',')
                        .mapNotNull { it.toIntOrNull() }
                        .toSet(),
                    isNotifyAboutPurpose = result.optInt("company_ask_qus", 0) == 1,
                    notifyAboutPurposeText = result.optString("company_qus")
                )
            }
        }
        // The ERROR variant relies on LimitsResponse defaults for every limit field.
        return LimitsResponse(ResultStatus.ERROR, response.toPaymentError())
    }

    /**
     * Builds the business card list, skipping cards of unknown type. Status and error come from
     * the body, as in the other methods.
     */
    fun parseBusinessCards(response: Result2<JSONObject>): DataResult<List<BusinessCardEntity>> {
        if (response is SuccessResult) {
            response.body?.let { result ->
                val list = mutableListOf<BusinessCardEntity>()
                result.optJSONArray("cards")
                    ?.also { array ->
                        for (i in 0 ..< array.length()) {
                            val item = array.getJSONObject(i)
                            // A missing "type_card" is treated as a business card. An id that
                            // byInternalId does not recognise makes it return null, and continue
                            // skips that card entirely instead of failing the list.
                            val cardType = BusinessCardEntity.Type.byInternalId(
                                item.optInt("type_card", BusinessCardEntity.Type.BUSINESS.internalId)
                            ) ?: continue // Ignore unknown card types
                            // Empty tokens are skipped explicitly, and non-numeric ones are
                            // dropped by toIntOrNull. A HashSet removes duplicates, so "3,,3,7"
                            // gives {3, 7}.
                            val avaliableAllCitiesWhereUseCard = HashSet<Int>().apply {
                                item.optString("allowed_cities", "")
                                    .split(",").forEach {
                                        (if (it.isNotEmpty()) it.toIntOrNull() else null)?.also(::add)
                                    }
                            }
                            // Tokens that fromType does not recognise are dropped silently.
                            val availableServices = HashSet<TGFService>().apply {
                                item.optString("allowed_cities_types", "")
                                    .split(",").forEach {
                                        TGFService.fromType(it)?.also(::add)
                                    }

                            }
                            // optLong returns 0 when "card_opt" is absent or not numeric.
                            val options = item.optLong("card_opt")
                            list.add(
                                BusinessCardEntity(
                                    cardId = item.optString("card_id"),
                                    type = cardType,
                                    name = item.optString("card_name"),
                                    companyName = item.optString("company_name"),
                                    companyUid = item.optString("company_id"),
                                    companyInn = item.optString("company_inn"),
                                    companyCity = item.optInt("company_city"),
                                    allowedCities = avaliableAllCitiesWhereUseCard,
                                    allowedServices = availableServices,
                                    cardDiscountFrom = item.optInt("card_discount_from", -1),
                                    cardDiscountTo = item.optInt("card_discount_to", item.optInt("card_discount")),
                                    cardSpecTariff = item.optJSONObject("spec_tariff").let {
                                        // The special tariff is built only when "spec_tariff" is
                                        // an object. Inside it, fixedTariff defaults to "-1" when
                                        // its key is missing.
                                        if (it != null) {
                                            TaximeterTariffEntity(
                                                ta = it.optInt("ta"),
                                                freeWaitingTime = it.optDouble("free_wait_min"),
                                                priceWaitingForFreeTime = it.optDouble("p_min_wait"),
                                                pricePerKm = it.optDouble("p_km"),
                                                pricePerMinute = it.optDouble("p_min"),
                                                minTotalPrice = it.optDouble("p_minimum"),
                                                fixedTariff = it.optString("fixed", "-1"),
                                                minPricePerKm = it.optDouble("km_min"),
                                                minPricePerMinute = it.optDouble("min_min")
                                            )
                                        }else null
                                    },
                                    priceRaisePercent = maxOf(item.optInt("company_overdraft", 0), 0),
                                    balanceStringRaw = item.optString("company_balance").let {
                                        // Same convention as parseCompanyLimits: "unlimited" gives
                                        // Int.MAX_VALUE, "250" gives 250, and unparsable text
                                        // gives 0. The unlimited flag is computed a second time
                                        // for balanceIsUnlimited from the same string.
                                        val isUnlimited = it.equals("unlimited", ignoreCase = true)
                                        val newBalance = if (!isUnlimited) it.toIntOrNull() ?: 0 else Int.MAX_VALUE
                                        newBalance
                                    },
                                    balanceIsUnlimited = item.optString("company_balance").equals("unlimited", ignoreCase = true),
                                    maxPriceMultiplier = item.optDouble("upper_price_percent", 0.0).toFloat(),
                                    placeholderNameWord = item.optString("card_word"),
                                    showWarningOnDelete = item.optInt("delete_warning") != 0,
                                    settDoNotUseZones = item.optString("not_use_zones"),
                                    settOnlyFixedPrice = item.optInt("only_fixed_price", 0) == 1,
                                    options = options
                                )
                            )
                        }
                    }
                // Skipped cards simply do not appear in the list; the status is unaffected.
                return DataResult(result.parseStatus(), result.parsePaymentError(PaymentMethodType.BUSINESS_CARD), list)
            }
        }
        return DataResult(ResultStatus.ERROR, response.toPaymentError(), emptyList())
    }

    /**
     * Keys of the "balances" object are parsed as integers, and non-numeric keys are skipped. For
     * example, {"2":100,"x":5} gives {2=100}, and a non-integer value becomes 0.
     */
    fun parsePersonalBalances(response: Result2<JSONObject>): PersonalAccountBalancesResponse {
        if (response is SuccessResult) {
            response.body?.let { result ->
                val map = HashMap<Int, Int>()
                result.optJSONObject("balances")?.also { balances ->
                    balances.keys()?.forEach { key ->
                        key.toIntOrNull()?.let { map[it] = balances.optInt(key, 0) }
                    }
                }
                return PersonalAccountBalancesResponse(
                    result.parseStatus(),
                    result.parsePaymentError(PaymentMethodType.BUSINESS_CARD),
                    PersonalAccountBalancesEntity(map)
                )
            }
        }
        return PersonalAccountBalancesResponse(ResultStatus.ERROR, response.toPaymentError(), null)
    }

    /**
     * Returns the two company fields as raw strings. The ERROR variant uses empty strings for
     * both.
     */
    fun parseCompanyInfo(response: Result2<JSONObject>): CompanyCardResponse {
        if (response is SuccessResult) {
            response.body?.let { result ->
                return CompanyCardResponse(
                    result.parseStatus(),
                    result.parsePaymentError(PaymentMethodType.BUSINESS_CARD),
                    companyId = result.optString("company_id"),
                    companyBalance = result.optString("card_id")
                )
            }
        }
        return CompanyCardResponse(
            result = ResultStatus.ERROR,
            error = response.toPaymentError(),
            companyId = "",
            companyBalance = ""
        )
    }
}
