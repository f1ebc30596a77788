/*
 * Turns server JSON replies about business cards into result objects: balances keyed by user id,
 * company and card ids, the card list, balance history and company limits. Each public method has
 * the same shape. A SuccessResult with non-null data is read field by field; its status comes from
 * parseStatus and its error from mapJson with the BUSINESS_CARD subgroup. A null body or any other
 * NetworkResult gives ERROR status, an error from mapResponse and an empty or default payload.
 * Card entries go through the private parseCard, which can drop a card, and absent fields fall
 * back to org.json defaults or the constants below instead of failing.
 */
package app.businesscard

import app.tips.mapper.BaseResponseMapper
import core.result.ResponseResult
import date.format.DateFormats
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payment.errors.ErrorSubGroup
import payment.model.BalanceInfo
import app.payment.result.CompanyCardResult
import app.payment.result.CompanyLimitsResult
import app.payment.result.PaymentItemsResult
import app.payment.result.PersonalBalancesResult
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity
import java.util.TimeZone

/**
 * Парсер ответов сервера для бизнес-карт.
 * Обеспечивает преобразование JSON-ответов в доменные модели.
 */
class BusinessCardResponseParser : BaseResponseMapper() {
    
    /**
     * Keys and fallback values shared by every parse method. The same key can appear under two
     * names, as card_id does in both JSON_KEY_CARD_ID and FIELD_CARD_ID.
     */
    private companion object {
        // Ключи JSON ответа сервера
        private const val JSON_KEY_COMPANY_ID = "company_id"
        private const val JSON_KEY_CARD_ID = "card_id"
        private const val JSON_KEY_CARDS = "cards"
        private const val JSON_KEY_BALANCES = "balances"
        private const val JSON_KEY_ARRAY = "array"
        
        // Ключи полей карты
        private const val FIELD_TYPE_CARD = "type_card"
        private const val FIELD_ALLOWED_CITIES = "allowed_cities"
        private const val FIELD_ALLOWED_CITY_TYPES = "allowed_cities_types"
        private const val FIELD_CARD_DISCOUNT_FROM = "card_discount_from"
        private const val FIELD_CARD_DISCOUNT_TO = "card_discount_to"
        /**
         * Fallback source for the upper discount bound, read only when card_discount_to is absent.
         */
        private const val FIELD_CARD_DISCOUNT = "card_discount"
        private const val FIELD_UPPER_PRICE_PERCENT = "upper_price_percent"
        private const val FIELD_CARD_ID = "card_id"
        private const val FIELD_CARD_NAME = "card_name"
        private const val FIELD_COMPANY_NAME = "company_name"
        private const val FIELD_COMPANY_INN = "company_inn"
        private const val FIELD_COMPANY_CITY = "company_city"
        private const val FIELD_COMPANY_OVERDRAFT = "company_overdraft"
        private const val FIELD_COMPANY_BALANCE = "company_balance"
        private const val FIELD_CARD_WORD = "card_word"
        /**
         * Any non-zero delete_warning turns the warning on, but only_fixed_price counts only an
         * exact 1, so a value of 2 enables the first and not the second.
         */
        private const val FIELD_DELETE_WARNING = "delete_warning"
        private const val FIELD_NOT_USE_ZONES = "not_use_zones"
        private const val FIELD_ONLY_FIXED_PRICE = "only_fixed_price"
        /**
         * Card options are read as a Long, with 0 when the field is absent.
         */
        private const val FIELD_CARD_OPT = "card_opt"
        /**
         * Nested object that becomes a TaximeterTariffEntity when present; without it the card has
         * no tariff. Inside it, optDouble without a default gives NaN for each missing number, ta
         * reads as 0 and fixed defaults to "-1".
         */
        private const val FIELD_SPEC_TARIFF = "spec_tariff"
        
        // Ключи объекта операции
        private const val FIELD_TIME = "time"
        private const val FIELD_DATE = "date"
        private const val FIELD_BALANCE = "balance"
        private const val FIELD_BALANCE_OLD = "balance_old"
        private const val FIELD_CURRENCY = "currency"
        private const val FIELD_ORDER_A_IN_HOUSE = "order_a_in_house"
        /**
         * Street part of the order address; order_a_in_house is appended to it after a comma when
         * non-empty.
         */
        private const val FIELD_ORDER_A_IN = "order_a_in"

        // Ключи лимитов компании
        private const val FIELD_LIMIT_SUM = "limit_sum"
        private const val FIELD_LIMIT_SUM_ONE_TRIP = "limit_sum_one_trip"
        private const val FIELD_LIMIT_COUNT_TRIP = "limit_count_trip"
        private const val FIELD_LIMIT_COUNT_PERIOD = "limit_count_period"
        private const val FIELD_CURR_SUM_TRIPS = "curr_sum_trips"
        private const val FIELD_LIMIT_COUNT_SUM = "limit_count_sum"
        private const val FIELD_CURR_COUNT_TRIPS = "curr_count_trips"
        private const val FIELD_ALLOWED_TYPES_AUTO = "allowed_types_auto"
        private const val FIELD_COMPANY_ASK_QUS = "company_ask_qus"
        private const val FIELD_COMPANY_QUS = "company_qus"

        // Ключи спец-тарифа
        private const val FIELD_TA = "ta"
        private const val FIELD_FREE_WAIT_MIN = "free_wait_min"
        private const val FIELD_P_MIN_WAIT = "p_min_wait"
        private const val FIELD_P_KM = "p_km"
        private const val FIELD_P_MIN = "p_min"
        private const val FIELD_P_MINIMUM = "p_minimum"
        private const val FIELD_FIXED = "fixed"
        private const val FIELD_KM_MIN = "km_min"
        private const val FIELD_MIN_MIN = "min_min"
        
        // Значения по умолчанию
        private const val DEFAULT_INT = 0
        private const val DEFAULT_STRING = ""
        private const val DEFAULT_FLOAT = 0f
        /**
         * Serves both as the default overdraft and as its lower clamp, so a sent value of -50
         * becomes 0 and a card never ends with a negative overdraft.
         */
        private const val DEFAULT_OVERDRAFT = 0
        /**
         * Marks a card_discount_from the server did not send, keeping it apart from a real zero
         * discount.
         */
        private const val DEFAULT_DISCOUNT_UNSET = -1
    }
    
    // ==================== Парсинг балансов ====================
    
    /**
     * Парсит ответ сервера с балансами счетов.
     * 
     * @param response Ответ сервера
     * @return Результат с балансами счетов (балансы равны null при ошибке)
     */
    fun parseAccountBalances(response: NetworkResult<JSONObject>): PersonalBalancesResult {
        return when (response) {
            is SuccessResult -> {
                // A success with no body is still reported as ERROR, with a null balances entity
                // rather than an empty one.
                val json = response.data ?: return PersonalBalancesResult(
                    status = ResultStatus.ERROR,
                    error = mapResponse(response),
                    balances = null
                )
                val balances = mutableMapOf<Int, Int>()
                val balancesJson = json.optJSONObject(JSON_KEY_BALANCES)
                
                // Keys are user ids as strings. A key that is not an integer is skipped, and a
                // value that cannot be read as an int becomes 0, so {"12":500,"x":3} gives
                // {12=500}. A missing balances object leaves the map empty, but it is still
                // wrapped in a non-null entity.
                balancesJson?.keys()?.forEach { key ->
                    key.toIntOrNull()?.let { userId ->
                        balances[userId] = balancesJson.optInt(key, DEFAULT_INT)
                    }
                }
                
                // Используем entity-класс для сохранения балансов
                PersonalBalancesResult(
                    status = parseStatus(json),
                    error = mapJson(json, ErrorSubGroup.BUSINESS_CARD),
                    balances = PersonalAccountBalancesEntity(map = balances)
                )
            }
            else -> PersonalBalancesResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                balances = null
            )
        }
    }
    
    // ==================== Парсинг ID карт ====================
    
    /**
     * Парсит ответ сервера с ID компании и карты.
     * 
     * @param response Ответ сервера
     * @return Спарсенный результат с ID компании и карты
     */
    fun parseCardIds(response: NetworkResult<JSONObject>): CompanyCardResult {
        return when (response) {
            is SuccessResult -> {
                // A missing body sets both ids to the empty DEFAULT_STRING, the same as a failed
                // response.
                val json = response.data
                    ?: return CompanyCardResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response),
                        companyId = DEFAULT_STRING,
                        cardId = DEFAULT_STRING
                    )
                // optString gives an empty string for an absent key, so a missing id looks the
                // same as an empty one.
                CompanyCardResult(
                    status = parseStatus(json),
                    error = mapJson(json, ErrorSubGroup.BUSINESS_CARD),
                    companyId = json.optString(JSON_KEY_COMPANY_ID),
                    cardId = json.optString(JSON_KEY_CARD_ID)
                )
            }
            else -> CompanyCardResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                companyId = DEFAULT_STRING,
                cardId = DEFAULT_STRING
            )
        }
    }
    
    // ==================== Парсинг списка бизнес-карт ====================
    
    /**
     * Парсит ответ сервера со списком бизнес-карт.
     * 
     * @param response Ответ сервера
     * @return Спарсенный результат со списком бизнес-карт
     */
    fun parseBusinessCards(response: NetworkResult<JSONObject>): ResponseResult<List<BusinessCardEntity>> {
        return when (response) {
            is SuccessResult -> {
                val json = response.data
                    ?: return ResponseResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response),
                        response = emptyList()
                    )
                
                val cards = mutableListOf<BusinessCardEntity>()
                // Without a cards array the result holds an empty list, but its status and error
                // are still read from the body.
                val jsonCards = json.optJSONArray(JSON_KEY_CARDS)
                
                jsonCards?.let {
                    for (i in 0 until jsonCards.length()) {
                        // getJSONObject throws JSONException when an element is not an object, and
                        // nothing here catches it, so every element must be an object.
                        val cardJson = jsonCards.getJSONObject(i)
                        // Cards of unknown type come back null and are left out, so the list can
                        // be shorter than the array.
                        parseCard(cardJson)?.let { cards.add(it) }
                    }
                }

                ResponseResult(
                    status = parseStatus(json),
                    error = mapJson(json, ErrorSubGroup.BUSINESS_CARD),
                    response = cards
                )
            }
            else -> ResponseResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                response = emptyList()
            )
        }
    }
    
    /**
     * Парсит отдельную бизнес-карту из JSON.
     * 
     * @param json JSON объект карты
     * @return Объект карты или null, если тип карты неизвестен
     */
    private fun parseCard(json: JSONObject): BusinessCardEntity? {
        // A missing type_card is treated as BUSINESS. A type id that is present but not recognised
        // makes fromInternalId return null, and the whole card is dropped.
        val type = BusinessCardEntity.Type.fromInternalId(
            json.optInt(FIELD_TYPE_CARD, BusinessCardEntity.Type.BUSINESS.internalId)
        ) ?: return null
        
        // Парсинг разрешенных городов
        val allowedCities = hashSetOf<Int>()
        // City ids arrive as one comma-separated string. Empty and non-numeric pieces are dropped,
        // so "1,,3,x" gives {1, 3}, and an absent field gives an empty set.
        json.optString(FIELD_ALLOWED_CITIES, DEFAULT_STRING)
            .split(",")
            .mapNotNull { it.takeIf { str -> str.isNotEmpty() }?.toIntOrNull() }
            .forEach { allowedCities.add(it) }
        
        // Парсинг типов городов
        val cityTypes = hashSetOf<TGFService>()
        // Each comma-separated piece goes to TGFService.fromName as it stands, without trimming;
        // pieces it maps to null are dropped, and the set removes repeats.
        json.optString(FIELD_ALLOWED_CITY_TYPES, DEFAULT_STRING)
            .split(",")
            .mapNotNull { TGFService.fromName(it) }
            .forEach { cityTypes.add(it) }
        
        // Парсинг скидок
        val cardDiscountFrom = json.optInt(FIELD_CARD_DISCOUNT_FROM, DEFAULT_DISCOUNT_UNSET)
        // The upper bound prefers card_discount_to and falls back to card_discount, which itself
        // reads as 0 when absent. A card with only {"card_discount":10} gets from = -1 and to =
        // 10.
        val cardDiscountTo = json.optInt(FIELD_CARD_DISCOUNT_TO, 
            json.optInt(FIELD_CARD_DISCOUNT))
        // Read as a double, then narrowed to Float; an absent field gives 0.
        val upperPricePercent = json.optDouble(FIELD_UPPER_PRICE_PERCENT, 
            DEFAULT_FLOAT.toDouble()).toFloat()
        
        // Парсинг спец-тарифа
        val specialTariff = json.optJSONObject(FIELD_SPEC_TARIFF)?.let { tariffJson ->
            TaximeterTariffEntity(
                tariffId = tariffJson.optInt(FIELD_TA),
                freeWaitingMinutes = tariffJson.optDouble(FIELD_FREE_WAIT_MIN),
                pricePaidWaitingMinute = tariffJson.optDouble(FIELD_P_MIN_WAIT),
                priceKm = tariffJson.optDouble(FIELD_P_KM),
                priceMinute = tariffJson.optDouble(FIELD_P_MIN),
                priceMinimum = tariffJson.optDouble(FIELD_P_MINIMUM),
                statFixed = tariffJson.optString(FIELD_FIXED, "-1"),
                includedFreeKm = tariffJson.optDouble(FIELD_KM_MIN),
                includedFreeMinutes = tariffJson.optDouble(FIELD_MIN_MIN)
            )
        }
        
        // Парсинг баланса компании
        val companyOverdraft = kotlin.math.max(
            json.optInt(FIELD_COMPANY_OVERDRAFT, DEFAULT_OVERDRAFT), 
            DEFAULT_OVERDRAFT
        )
        // Balance comes as a string. "unlimited" in any letter case gives Int.MAX_VALUE with the
        // unlimited flag set, and an integer string such as "1500" gives 1500. Anything else,
        // including an empty value or a decimal such as "12.5", gives 0 because toIntOrNull
        // rejects it.
        val companyBalanceStr = json.optString(FIELD_COMPANY_BALANCE)
        val isUnlimitedBalance = companyBalanceStr.equals("unlimited", ignoreCase = true)
        val companyBalance = if (isUnlimitedBalance) Int.MAX_VALUE else companyBalanceStr.toIntOrNull() ?: 0
        
        // Создание entity-класса напрямую
        return BusinessCardEntity(
            cardId = json.optString(FIELD_CARD_ID),
            cardType = type,
            cardName = json.optString(FIELD_CARD_NAME),
            companyName = json.optString(FIELD_COMPANY_NAME),
            companyId = json.optString(JSON_KEY_COMPANY_ID),
            companyInn = json.optString(FIELD_COMPANY_INN),
            companyCity = json.optInt(FIELD_COMPANY_CITY),
            balance = companyBalance,
            unlimitedBalance = isUnlimitedBalance,
            overdraft = companyOverdraft,
            discountFrom = cardDiscountFrom,
            discountTo = cardDiscountTo,
            upperPricePercent = upperPricePercent,
            secretCodeWord = json.optString(FIELD_CARD_WORD),
            showWarningBeforeDelete = json.optInt(FIELD_DELETE_WARNING) != 0,
            settDoNotUseZones = json.optString(FIELD_NOT_USE_ZONES),
            settOnlyFixedPrice = json.optInt(FIELD_ONLY_FIXED_PRICE, 0) == 1,
            options = json.optLong(FIELD_CARD_OPT),
            allowedServices = cityTypes,
            allowedCityIds = allowedCities,
            taximeterTariff = specialTariff
        )
    }
    
    // ==================== Парсинг истории операций ====================
    
    /**
     * Парсит ответ сервера с историей операций.
     *
     * @param response Ответ сервера
     * @param timeZone Часовой пояс
     * @return Спарсенный результат с историей операций
     */
    fun parseBalanceHistory(
        response: NetworkResult<JSONObject>,
        timeZone: TimeZone?
    ): PaymentItemsResult {
        return when (response) {
            is SuccessResult -> {
                // A success without a body is reported as ERROR with no items.
                val json = response.data
                    ?: return PaymentItemsResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response),
                        items = emptyList()
                    )
                
                val infos = mutableListOf<BalanceInfo>()
                // History entries sit under the generic array key. When it is absent, the result
                // has no items but keeps the status parsed from the body.
                val array = json.optJSONArray(JSON_KEY_ARRAY)
                
                if (array != null) {
                    for (i in 0 until array.length()) {
                        // As with cards, an element that is not an object throws out of this
                        // method.
                        val obj = array.getJSONObject(i)
                        
                        // Парсинг даты/времени
                        val calendar = try {
                            // The time is cut at its first dot, so 12:30:45.250 becomes 12:30:45,
                            // then joined to the date with a space and parsed in timeZone, which
                            // may be null. A time without a dot makes indexOf return -1, so
                            // substring throws. That failure, like any parse failure, leaves the
                            // date null, and the entry is still kept.
                            val time = obj.optString(FIELD_TIME)
                            val dateString = "${obj.optString(FIELD_DATE)} " + 
                                time.substring(0, time.indexOf("."))
                            DateFormats.dateTimeSecondsFormat.parse(dateString, timeZone)
                        } catch (_: Exception) {
                            null
                        }
                        
                        // Формирование адреса
                        val house = obj.optString(FIELD_ORDER_A_IN_HOUSE)
                        // The house is appended after a comma only when present: "Main St" with
                        // house "5" gives "Main St, 5", and with no house just "Main St". The if
                        // expression is the right operand of +, so it applies only to the suffix.
                        val fullAddress = obj.optString(FIELD_ORDER_A_IN) + 
                            if (house.isNotEmpty()) ", $house" else ""
                        
                        // Balance, previous balance and currency id each default to 0 when absent,
                        // so a zero here may mean the field was missing.
                        infos.add(
                            BalanceInfo(
                                balance = obj.optInt(FIELD_BALANCE),
                                prevBalance = obj.optInt(FIELD_BALANCE_OLD),
                                currencyId = obj.optInt(FIELD_CURRENCY, 0),
                                date = calendar,
                                orderAddress = fullAddress
                            )
                        )
                    }
                }

                PaymentItemsResult(
                    status = parseStatus(json),
                    error = mapJson(json, ErrorSubGroup.BUSINESS_CARD),
                    items = infos
                )
            }
            else -> PaymentItemsResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                items = emptyList()
            )
        }
    }

    // ==================== Парсинг лимитов компании ====================

    /**
     * Парсит ответ сервера с лимитами бизнес-карты.
     *
     * @param response Ответ сервера
     * @return Спарсенный результат с лимитами компании
     */
    fun parseCompanyLimits(response: NetworkResult<JSONObject>): CompanyLimitsResult {
        return when (response) {
            is SuccessResult -> {
                // On a missing body or a failed response, only status and error are set, and every
                // limit field keeps its constructor default.
                val json = response.data
                    ?: return CompanyLimitsResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response)
                    )

                // Same balance rule as in parseCard: "unlimited" in any case gives Int.MAX_VALUE
                // and sets the flag, and anything else is an integer or 0.
                val companyBalanceStr = json.optString(FIELD_COMPANY_BALANCE)
                val isUnlimitedBalance = companyBalanceStr.equals("unlimited", ignoreCase = true)
                val companyBalance = if (isUnlimitedBalance) Int.MAX_VALUE else companyBalanceStr.toIntOrNull() ?: 0

                // amountLimit defaults to -1, while the other counters default to 0. Allowed
                // tariff ids are comma-separated integers; bad pieces are dropped and duplicates
                // merge, so "3,3,x,7" gives {3, 7}. The pre-order question is flagged only when
                // company_ask_qus is exactly 1, although its text is read either way.
                CompanyLimitsResult(
                    status = parseStatus(json),
                    error = mapJson(json, ErrorSubGroup.BUSINESS_CARD),
                    amountLimit = json.optInt(FIELD_LIMIT_SUM, -1),
                    companyBalance = companyBalance,
                    unlimitedBalance = isUnlimitedBalance,
                    oneTripAmountLimit = json.optInt(FIELD_LIMIT_SUM_ONE_TRIP, 0),
                    tripsCountLimit = json.optInt(FIELD_LIMIT_COUNT_TRIP, 0),
                    tripsCountLimitPeriod = json.optInt(FIELD_LIMIT_COUNT_PERIOD, 0),
                    totalTripsAmount = json.optInt(FIELD_CURR_SUM_TRIPS, 0),
                    limitTripsAmount = json.optInt(FIELD_LIMIT_COUNT_SUM, 0),
                    currentTripsCount = json.optInt(FIELD_CURR_COUNT_TRIPS, 0),
                    allowedTariffIds = json.optString(FIELD_ALLOWED_TYPES_AUTO, "")
                        .split(',')
                        .mapNotNull { it.toIntOrNull() }
                        .toSet(),
                    needAskPreOrderQuestion = json.optInt(FIELD_COMPANY_ASK_QUS, 0) == 1,
                    preOrderQuestion = json.optString(FIELD_COMPANY_QUS)
                )
            }
            else -> CompanyLimitsResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response)
            )
        }
    }
}
