/*
 * Turns server JSON responses into client-side settings results: activation status, a phone text,
 * per-city configuration, movers and rent-time rules per city, and the full client settings. Each
 * public parse...Response method first checks that the response is a SuccessResult with data. If
 * it is not, it returns an ERROR result with the mapResponse output and empty or null payloads;
 * otherwise it hands the JSON to the matching parse method. The parsers read fields with defaults
 * and skip malformed entries instead of failing, then take status and error from the same JSON
 * through parseStatus and parseJson. parseCity, parseAuctionChances and parseTileSource are
 * helpers shared by more than one parser, and the class declares no fields of its own.
 */
package parser

import android.graphics.Color
import app.order.result.ActivatedResult
import app.order.result.CallToPhoneResult
import app.order.result.CityConfigResult
import app.order.result.MoversRentConfigResult
import app.order.result.SettingsResult
import app.daypart.DayPeriodHelper
import extensions.optDoubleOrNull
import extensions.optIntOrNull
import app.format.date.DateFormats
import geo.GeoUtils
import payment.network.ResponseMapper
import app.city.ApiEndpoint
import app.city.BasePriceRule
import app.city.BiddingConfig
import app.city.CashbackRule
import app.city.City
import app.city.CityInfo
import app.city.CityZone
import app.city.CountThreshold
import app.city.DirectUrl
import app.city.MapTiles
import app.city.NamedItem
import app.city.SettingsEntity
import app.city.TariffTimeRules
import org.json.JSONObject
import result.Result2
import result.ResultStatus
import result.SuccessResult
import app.server2.ServerAddress
import app.time.NtpClock as ServerTimeClock
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.settings.domain.entity.AdEntity
import tgf.core.settings.domain.entity.CurrencyEntity
import tgf.core.settings.domain.entity.DefaultDiscountCardEntity
import tgf.core.settings.domain.entity.KistochkiDetailsEntity
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import tgf.core.settings.domain.entity.RestrictedZonePointType
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.TimeZone

/**
 * [SettingsParser] Парсер конфигурации системы и настроек клиента
 */
class SettingsParser : ResponseMapper() {

    /**
     * The activation flag is true only when the integer field "s" is exactly 1. A missing or
     * non-numeric "s" reads as 0 and gives false.
     */
    fun parseStatusResponse(response: Result2<JSONObject>): ActivatedResult {
        // The safe cast yields null for any non-success Result2, and also for a success that
        // carries no data. Both cases take the error branch.
        val json = (response as? SuccessResult<JSONObject>)?.data
        return if (json == null) {
            // On failure the activation flag is always false, and the error detail comes from
            // mapResponse applied to the whole response.
            ActivatedResult(ResultStatus.ERROR, mapResponse(response), false)
        } else ActivatedResult(parseStatus(json), parseJson(json), json.optInt("s") == 1)
    }

    /**
     * The text result carries the "d_p" string. An empty or missing "d_p" becomes null, so callers
     * can test for absence instead of comparing with an empty string.
     */
    fun parseTextResponse(response: Result2<JSONObject>): CallToPhoneResult {
        val json = (response as? SuccessResult<JSONObject>)?.data
        return if (json == null) {
            CallToPhoneResult(ResultStatus.ERROR, mapResponse(response), null)
        } else CallToPhoneResult(parseStatus(json), parseJson(json), json.optString("d_p").takeIf { it.isNotEmpty() })
    }

    /**
     * Unlike the status parsers, this one keeps the SuccessResult itself, because its cached flag
     * has to be forwarded to parseCities.
     */
    fun parseCitiesResponse(response: Result2<JSONObject>): CityConfigResult {
        val success = response as? SuccessResult<JSONObject>
        val json = success?.data
        return if (success == null || json == null) {
            // On failure every map is empty, cached is false and the app config string is empty.
            // The field order matches the CityConfigResult built at the end of parseCities.
            CityConfigResult(ResultStatus.ERROR, mapResponse(response), false, emptyMap(),
                emptyMap(), emptyMap(), emptyMap(), emptyMap(), "")
        } else parseCities(json, success.isCached())
    }

    /**
     * Builds several maps keyed by city id in one pass over "cities": the City itself, its
     * cashback rules, its price acceleration flag and its auction settings. Order options are
     * keyed by option id. A city id that appears twice is overwritten by the later entry in each
     * map.
     */
    fun parseCities(json: JSONObject, cached: Boolean): CityConfigResult {
        val orderOptions = HashMap<Int, NamedItem>()
        val cities = HashMap<Int, City>()
        val cashbackSettings = HashMap<Int, ArrayList<CashbackRule>>()
        val priceAccelerationSettings = HashMap<Int, Boolean>()
        val auctionSettings = HashMap<Int, BiddingConfig>()
        // Order options are stored under their "id_option" value, so two options with the same id
        // leave only the last one.
        if (json.has("options")) {
            val optionsJsonArray = json.getJSONArray("options")
            for (i in 0 until optionsJsonArray.length()) {
                val optionJson = optionsJsonArray.getJSONObject(i)
                val id = optionJson.optInt("id_option")
                val index = optionJson.optInt("id_option")
                val name = optionJson.optString("name")
                val description = optionJson.optString("description")
                orderOptions[id] = NamedItem(index, name, description)
            }
        }
        if (json.has("cities")) {
            val citiesJsonArray = json.getJSONArray("cities")
            if (citiesJsonArray.length() > 0) {
                for (i in 0 until citiesJsonArray.length()) {
                    val cityJson = citiesJsonArray.getJSONObject(i)
                    // parseCity calls getJSONObject("phones"), so a city without a "phones" object
                    // throws out of this method. That is not caught here.
                    val city = parseCity(cityJson)
                    cities[city.id] = city
                    // Кешбеки
                    val cashbacksList = ArrayList<CashbackRule>()
                    // "csb" is a semicolon-separated list of type:percent[:startHour[:endHour]].
                    // For example "1:5:8:20" yields payment type 1, percent 0.05, hours 8 to 20.
                    // "1:5" yields hours 0 and 0.
                    val cashbackSettingsStr = cityJson.optString("csb").orEmpty()
                    for (s in cashbackSettingsStr.split(";")) {
                        val p = s.split(":")
                        // Parts with fewer than two fields are skipped. This includes the single
                        // empty part produced by splitting an empty string.
                        if (p.size < 2) continue
                        val type = p[0].toIntOrNull()
                        val percent = p[1].toDoubleOrNull()
                        val startTime = if (p.size >= 3) p[2].toIntOrNull() else null
                        val endTime = if (p.size >= 4) p[3].toIntOrNull() else null
                        // Entries with a non-numeric type or a non-numeric or non-positive percent
                        // are dropped. So are types that PaymentType.findById does not resolve, on
                        // the next line.
                        if (type == null || percent == null || percent <= 0) continue
                        val paymentType = PaymentType.findById(type) ?: continue
                        cashbacksList.add(
                            CashbackRule(
                                type = paymentType,
                                percent = percent / 100.0,
                                startHour = startTime ?: 0,
                                endHour = endTime ?: 0
                            )
                        )
                    }
                    // A city gets a cashback entry only when at least one rule survived, so a
                    // missing key means no cashback rules.
                    if (cashbacksList.isNotEmpty()) {
                        cashbackSettings[city.id] = cashbacksList
                    }
                    // Активация функции "ускорение цены"
                    priceAccelerationSettings[city.id] = cityJson.optInt("en_acc", 0) == 1
                    // Настройки аукциона
                    cityJson.optJSONObject("auc")?.let { auc ->
                        // Включено/выключено
                        val enabled = auc.optInt("en", 0) == 1
                        // Действует для таксометра
                        val taxo = auc.optInt("taxo", 0) == 1
                        // Увеличивать стартовую цену заказа
                        val hPrice = auc.optInt("hpr", 0) == 1
                        // Время проведения аукциона для свободного заказа
                        val ttlSec = auc.optInt("ttl", 30)
                        // Время проведения аукциона для предоплаченного заказа
                        val ttlPaidSec = auc.optInt("ttlp", 30)
                        // Максимальное число открытых заказов
                        val maxOpenCount = auc.optIntOrNull("mxoc")
                        // Минимальная цена заказа
                        val minPrice = auc.optInt("mnp", 0)
                        // Минимальная надбавка к цене заказа
                        val minPricePercentBid = auc.optInt("mnpp", 0).div(100f)
                        // Максимальная надбавка к цене заказа
                        val maxPricePercentBid = auc.optInt("mxpp", 300).div(100f)
                        // Шаг цены
                        val priceStep = auc.optInt("pstp", 10)
                        // Отключить для TA
                        val disabledTariffAreas = auc.optString("dis_ta")
                            .split(",")
                            .mapNotNull { it.toIntOrNull() }
                            .toSet()
                        // Шансы выпадения цены
                        val auctionChanceSett = auc.optString("auction_chance_sett")
                        // Bid bounds are percent integers divided by 100: "mnpp" 50 gives 0.5, and
                        // the default "mxpp" of 300 gives 3.0. In "dis_ta", "3,7" gives {3, 7},
                        // while an empty string gives an empty set because the lone empty part
                        // fails toIntOrNull.
                        val chanceSett = parseAuctionChances(auctionChanceSett)
                        // Only cities that carry an "auc" object get an entry. Callers have to
                        // treat a missing key as no per-city auction configuration.
                        auctionSettings[city.id] = BiddingConfig(
                            enabled, taxo,
                            hPrice, ttlSec, ttlPaidSec, maxOpenCount,
                            minPrice, minPricePercentBid, maxPricePercentBid,
                            priceStep, disabledTariffAreas, chanceSett
                        )
                    }
                }
            }
        }
        // Status and error are read after all parsing, from the same root object that holds
        // "cities" and "options".
        val status = parseStatus(json)
        val error = parseJson(json)
        return CityConfigResult(status, error, cached, cities, orderOptions,
            cashbackSettings, priceAccelerationSettings, auctionSettings, json.optString("app_config"))
    }

    /**
     * Used both for each city in the city list and for the single "city" object in the full
     * settings, so both produce City values by the same rules.
     */
    private fun parseCity(cityJson: JSONObject): City {
        val phones = cityJson.getJSONObject("phones")
        // "timezone" wins when present. Otherwise "tmz" is used, and if neither exists the value
        // is an empty string.
        val timeZone = cityJson.optString("timezone", cityJson.optString("tmz"))
        // The offset is given in hours and converted to minutes, for example "3" gives 180 and
        // "5.5" gives 330. A non-numeric value gives null.
        val tmzOffset = timeZone.toDoubleOrNull()?.let { (it * 60).toInt() }
        // Without a numeric offset, the device's default raw offset in milliseconds is divided by
        // 60000, so both branches pass minutes to getTimeZoneForOffset.
        val rawOffset = tmzOffset ?: (TimeZone.getDefault().rawOffset / 60000)
        val zone = DayPeriodHelper.getTimeZoneForOffset(rawOffset)
        val baseLanguage = cityJson.optString("base_lang")
        // A phone value of "+0" becomes an empty string. The same rule is applied to each of the
        // four phone fields that follow.
        val operatorPhone = phones.optString("operator").let { p -> if (p == "+0") "" else p }
        val okkPhone = phones.optString("okk").let { p -> if (p == "+0") "" else p }
        val bkPhone = phones.optString("bk").let { p -> if (p == "+0") "" else p }
        val smsPhone = phones.optString("sms_order").let { p -> if (p == "+0") "" else p }
        return City(
            id = cityJson.optInt("id"),
            zoneId = cityJson.optString("zone", ""),
            name = cityJson.optString("name", ""),
            location = LatLng(cityJson.optDouble("center_lat"),
                cityJson.optDouble("center_lng")),
            cashWorkradius = cityJson.optInt("radius_cash_km", 75),
            currencyId = cityJson.optInt("id_currency", 0),
            type = TGFService.fromValue(cityJson.optString("type")),
            operatorPhone = operatorPhone,
            okkPhone = okkPhone,
            bkPhone = bkPhone,
            smsOrderNumber = smsPhone,
            mapTiles = parseTileSource(cityJson.optString("map_tiles2")),
            defaultZone = zone,
            imgGroup = cityJson.optInt("img_group", 0),
            defaultType = cityJson.optInt("default_type_auto", -1),
            baseLanguage = baseLanguage.ifEmpty { null },
            fullBase = cityJson.optInt("ap_time", 10),
            // Настройки системы Бонусов
            bonusesPercentage = cityJson.optIntOrNull("bonuses_proc"),
            bonusesMinPrimaryPrice = cityJson.optInt("bonuses_min_primary_price", 0)
        )
    }


    /**
     * Same shape as the other response wrappers, but without a cached flag. On failure both maps
     * are empty.
     */
    fun parseBranchesResponse(response: Result2<JSONObject>): MoversRentConfigResult {
        val json = (response as? SuccessResult<JSONObject>)?.data
        return if (json == null) {
            MoversRentConfigResult(ResultStatus.ERROR,
                mapResponse(response),
                emptyMap(), emptyMap())
        } else parseBranches(json)
    }

    /**
     * Builds two maps keyed by city id: rent-time rules and per-count movers minimum prices. Both
     * are taken only from branches marked as default.
     */
    fun parseBranches(json: JSONObject): MoversRentConfigResult {
        val rentTimesMap = HashMap<Int, ArrayList<TariffTimeRules>>()
        val moversMap = HashMap<Int, ArrayList<CountThreshold>>()
        json.optJSONArray("branches")?.let { arr ->
            for (i in 0 until arr.length()) {
                arr.optJSONObject(i)?.let { branch ->
                    if (branch.optInt("is_default") == 1) {
                        val cityId = branch.optInt("city", -1)
                        if (cityId != -1) {
                            // Кофигурирование времени аренды
                            val branchRentTimesAr = arrayListOf<TariffTimeRules>()
                            branch.optJSONArray("rent_times")?.let { branchesRentTimes ->
                                for (t in 0 until branchesRentTimes.length()) {
                                    branchesRentTimes.optJSONObject(t)?.let { rentTimesJson ->
                                        val carClassIds = rentTimesJson.optJSONArray("car_class_ids")
                                        val rentTimes = rentTimesJson.optJSONArray("rent_times")
                                        if (carClassIds != null && rentTimes != null) {
                                            // Both arrays must be present and non-empty, otherwise
                                            // the entry adds no rule.
                                            val classesCount = carClassIds.length()
                                            val timesCount = rentTimes.length()
                                            if (classesCount > 0 && timesCount > 0) {
                                                // Class ids that are not integers read as 0, and
                                                // duplicates collapse in the set.
                                                val classes = List(classesCount) { c -> carClassIds.optInt(c, 0) }.toSet()
                                                var isVarRent = false
                                                val times = ArrayList<Int>()
                                                // Формируем список фиксированных возможных значений времени
                                                for (tm in 0 until timesCount) {
                                                    // A missing or non-integer time reads as 60. The
                                                    // value 31 is not added as a time; it only sets the
                                                    // variable-rent flag.
                                                    val rentTime = rentTimes.optInt(tm, 60)
                                                    if (rentTime == 31) {
                                                        isVarRent = true
                                                    } else {
                                                        // Duplicates are dropped. For example [60, 31, 120,
                                                        // 60] gives times [60, 120], isVarRent true and a
                                                        // maximum of 120.
                                                        if (!times.contains(rentTime)) {
                                                            times.add(rentTime)
                                                        }
                                                    }
                                                }
                                                times.sort()
                                                // times.last() is the largest value after the sort.
                                                // If every entry was 31, times is empty and the item
                                                // is skipped.
                                                if (times.isNotEmpty()) branchRentTimesAr.add(TariffTimeRules(classes, times, times.last(), isVarRent))
                                            }
                                        }
                                    }
                                }
                            }
                            // When several default branches name the same city, their rules are
                            // appended to that city's existing list instead of replacing it.
                            if (branchRentTimesAr.isNotEmpty()) {
                                if (rentTimesMap.containsKey(cityId)) {
                                    rentTimesMap[cityId]?.addAll(branchRentTimesAr)
                                } else rentTimesMap[cityId] = branchRentTimesAr
                            }
                            // Формируем список для расчета дополнительных грузчиков
                            val moversAr = arrayListOf<CountThreshold>()
                            // Each "porters_price_min" item becomes a count with its minimum
                            // price. Items lacking either field, and so reading as -1, are
                            // skipped.
                            branch.optJSONArray("porters_price_min")?.let { arrMin ->
                                for (t in 0 until arrMin.length()) {
                                    arrMin.optJSONObject(t)?.let { moversCount ->
                                        val count = moversCount.optInt("porters_count", -1)
                                        val minPrice = moversCount.optInt("price_min", -1)
                                        if (count != -1 && minPrice != -1) {
                                            moversAr.add(CountThreshold(count, minPrice))
                                        }
                                    }
                                }
                            }
                            // Thresholds are merged per city the same way as rent rules, in the
                            // order they appear in the JSON, with no sorting or de-duplication.
                            if (moversAr.isNotEmpty()) {
                                if (moversMap.containsKey(cityId)) {
                                    moversMap[cityId]?.addAll(moversAr)
                                } else moversMap[cityId] = moversAr
                            }
                        }
                    }
                }
            }
        }
        // A response without "branches" still returns a result with the parsed status and two
        // empty maps.
        return MoversRentConfigResult(parseStatus(json), parseJson(json),
            rentTimesMap, moversMap)
    }

    /**
     * Same pattern as parseCitiesResponse: it keeps the SuccessResult so that the cached flag
     * reaches parseFull. On failure no SettingsEntity is produced.
     */
    fun parseFullResponse(response: Result2<JSONObject>): SettingsResult {
        val success = response as? SuccessResult<JSONObject>
        val json = success?.data
        return if (success == null || json == null) {
            SettingsResult(ResultStatus.ERROR,
                mapResponse(response),
                false, null)
        } else parseFull(json, cached = success.isCached())
    }

    /**
     * Reads the whole client settings object in sections, each into its own local value. These are
     * combined into one SettingsEntity at the end. Some sections depend on earlier ones: the city
     * info list uses the parsed zones, the currency lookup uses the city, and the ad time check
     * uses the city's default zone.
     */
    fun parseFull(si: JSONObject, cached: Boolean): SettingsResult {
        // Настраеваемый набор ограниченных способов оплаты для конкретных городов
        val restrictedPaymentsByCities = HashMap<Int, Set<PaymentType>>()
        if (si.has("not_available_payments_added")) {
            si.optJSONArray("not_available_payments_added")?.let { dcArr ->
                for (a in 0 until dcArr.length()) {
                    // getJSONObject throws if an array item is not an object. That exception is
                    // not caught in this method.
                    dcArr.getJSONObject(a).let { obj ->
                        val cityId = obj.optInt("c", -1)
                        val paymentTypes = obj.optString("n")
                        // Entries without a city or with an empty "n" list are skipped. A later
                        // entry for the same city replaces the earlier set.
                        if (cityId != -1 && paymentTypes.isNotEmpty()) {
                            val types = ArrayList<PaymentType>()
                            for (t in paymentTypes.split(",")) {
                                // Ids that are not integers are looked up as -1. Only ids that
                                // findById resolves end up in the set.
                                PaymentType.findById(t.toIntOrNull() ?: -1)?.also { types.add(it) }
                            }
                            restrictedPaymentsByCities[cityId] = types.toSet()
                        }
                    }
                }
            }
        }
        // Список задействованных зон городов (рабочих регионов)
        val zones = ArrayList<CityZone>()
        // Only zone objects that have a "lines" key are kept, and a missing "zones_map" gives an
        // empty list.
        val zonesAr = si.optJSONArray("zones_map")
            ?.let { arr -> (0 until arr.length()).map { arr.getJSONObject(it) } }
            ?.filter { it.has("lines") }.orEmpty()
        zonesAr.forEach { area ->
            val polygon = area.optJSONObject("lines")
            if (polygon != null) {
                val cityId = area.optInt("city")
                val tariffType = TGFService.fromValue(area.optString("type"))
                val index = area.optInt("sort", 0)
                val polygonPoints = polygon.optString("region")
                // The "region" string of the polygon is decoded with the 6.0 argument, the same
                // value used for restricted zones later.
                val decodedPolyline = GeoUtils.decodePolyline(polygonPoints, 6.0)
                val active = area.optInt("active") == 1
                zones.add(CityZone(cityId, tariffType, index, decodedPolyline, active))
            }
        }
        // Города
        val cityInfoList = ArrayList<CityInfo>()
        // For each city entry, one CityInfo is added per active zone of that city. A city with no
        // active zone is left out, and a city with two active zones appears twice, once per zone.
        si.optJSONArray("cities_ids")?.let { arr ->
            for (i in 0 until arr.length()) {
                val cityObj = arr.getJSONObject(i)
                val cityId = cityObj.optInt("id")
                val timeZone = cityObj.optString("timezone", "")
                // Same hour-to-minute conversion and device fallback as in parseCity, but only the
                // "timezone" key is read here.
                val tmzOffset = timeZone.toDoubleOrNull()?.let { (it * 60).toInt() }
                val rawOffset = tmzOffset ?: (TimeZone.getDefault().rawOffset / 60000)
                val tmz = DayPeriodHelper.getTimeZoneForOffset(rawOffset)
                // Активные зоны города
                zones.filter { z -> z.isActive && z.cityId == cityId }.forEach { zone ->
                    if (zone.polygon.size > 2) {
                        // City-name prefixes "г. " and "g. " are removed wherever they occur in
                        // the name, not only at the start.
                        val cityName = cityObj.optString("name", "").replace("г. ", "")
                            .replace("g. ", "")
                        val tariffType = TGFService.fromValue(cityObj.optString("type"))
                        val hasDosta = cityObj.optInt("use_in_selector") == 1
                        val location = LatLng(cityObj.optDouble("lat"),
                            cityObj.optDouble("lng"))
                        val currencyId = cityObj.optInt("id_currency", 0)
                        val map = parseTileSource(cityObj.optString("map_tiles2"))
                        val payDriverOnCancel = cityObj.optInt("pay_driver_on_cancel", 0)
                        val imgGroup = cityObj.optIntOrNull("img_group")
                        cityInfoList.add(CityInfo(cityId, cityName, tariffType, hasDosta, location, currencyId, tmz, map, payDriverOnCancel, zone, imgGroup))
                    }
                }
            }
        }
        // Entries are ordered by their zone's sort value, highest first. For example sorts 1, 5, 3
        // come out as 5, 3, 1.
        cityInfoList.sortByDescending { it.zone.sort }
        // Валюты
        val currencies = ArrayList<CurrencyEntity>()
        val refillBonuses = HashMap<Int, SettingsEntity.RefillBonus>()
        val jsonCurrencies = si.optJSONArray("currencies")
        if (jsonCurrencies != null) {
            for (i in 0 until jsonCurrencies.length()) {
                val currencyObj = jsonCurrencies.getJSONObject(i)
                val id = currencyObj.optInt("id")
                val icon = currencyObj.optString("icon", "")
                val isoName = currencyObj.optString("iso_name", "")
                val isoCode = currencyObj.optString("iso_code", "")
                val name = currencyObj.optString("name", "")
                val code = currencyObj.optString("c_code", "")
                val precision = currencyObj.optInt("precision", 0)
                // Every currency entry is kept. Missing strings become empty and a missing
                // precision becomes 0.
                val currencyEntity = CurrencyEntity(id, icon, isoName, isoCode, name, code, precision)
                currencies.add(currencyEntity)
                if (currencyObj.has("user_balance_bonus")) {
                    // getJSONArray throws if "user_balance_bonus" exists but is not an array. That
                    // happens outside the try below, so it is not caught here.
                    val jsonRefillBonuses = currencyObj.getJSONArray("user_balance_bonus")
                    try {
                        for (b in 0 until jsonRefillBonuses.length()) {
                            val bonusObj = jsonRefillBonuses.getJSONObject(b)
                            val dateFrom = try {
                                // A date that fails to parse becomes null, and the bonus object is
                                // then skipped by the check below.
                                DateFormats.dateTimeFormat.parseCalendar(bonusObj.optString("date_from"), null)
                            } catch (e: Exception) {
                                null
                            }
                            val percentages = bonusObj.optString("percent").takeIf { it.isNotEmpty() }
                            // Пропускаем если нет настроек
                            if (dateFrom == null || percentages == null) continue
                            // Диапазоны бонусов за пополнение
                            val bonusTiers = ArrayList<SettingsEntity.BonusTier>()
                            // "percent" is a semicolon list of rangeStart:percent. For example
                            // "0:5;1000:10" gives tiers (0, 5) and (1000, 10), and parts with
                            // fewer than two fields are skipped.
                            for (p in percentages.split(";")) {
                                val pp = p.split(":")
                                if (pp.size < 2) continue
                                // toInt throws on non-integer text. The surrounding try then
                                // abandons all remaining bonus objects of this currency, while
                                // tiers already collected stay in the map.
                                val rangeStart = pp[0].toInt()
                                val percent = pp[1].toInt()
                                bonusTiers.add(SettingsEntity.BonusTier(rangeStart, percent))
                            }
                            // Later bonus objects for the same currency only add tiers. The
                            // RefillBonus keeps the dateFrom of the first one stored.
                            if (refillBonuses.containsKey(id)) {
                                refillBonuses[id]?.addTiers(bonusTiers)
                            } else {
                                SettingsEntity.RefillBonus(
                                    currencyId = id,
                                    dateFrom = dateFrom.timeInMillis
                                ).also { it.addTiers(bonusTiers); refillBonuses[id] = it }
                            }
                        }
                    } catch (e: Exception) {
                        // Прекращаем разбор бонусов при некорректных данных
                    }
                }
            }
        }
        // Серверное время
        val currentServerTimeMs = si.optLong("utc", -1).let { l -> if (l > 0) l * 1000 else System.currentTimeMillis() }
        // Настройки города
        val city = si.optJSONObject("city")?.let { parseCity(it) }
        // Недоступные способы оплаты
        val restrictedPaymentsList = si.optString("not_available_payments").orEmpty()
        // Each of these payment-type lists is a comma list of ids. Non-integers are looked up as
        // -1, and only ids that findById resolves are kept, so an empty string produces no entries
        // from numbers.
        val restrictedPaymentsSet = restrictedPaymentsList.split(",")
            .mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        val restrictedPaymentsSetForTaxometr = si.optString("taxometr_not_available_payments").orEmpty()
            .split(",").mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        val restrictedPaymentsSetForEdit = si.optString("av_payments_for_edit").orEmpty().split(",")
            .mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        val restrictedT4BonusesPayments = si.optString("bonuses_not_available_payments").orEmpty().split(",")
            .mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        // Дисконтные карты
        val discountCards = ArrayList<DefaultDiscountCardEntity>()
        si.optJSONArray("cards")?.let { arr ->
            for (i in 0 until arr.length()) {
                val cardObj = arr.getJSONObject(i)
                val allowedCities = HashSet<Int>()
                // Empty and non-integer parts are dropped, so an empty "allowed_cities" gives an
                // empty set.
                for (s in cardObj.optString("allowed_cities", "").split(",")) {
                    val allowedCityId = if (s.isNotEmpty()) s.toIntOrNull() else null
                    if (allowedCityId != null) {
                        allowedCities.add(allowedCityId)
                    }
                }
                val allowedCityTypes = HashSet<TGFService>()
                for (s in cardObj.optString("allowed_cities_types", "").split(",")) {
                    // Each type name is resolved with TGFService.fromValue, and only non-null
                    // results are added.
                    TGFService.fromValue(s)?.let { allowedCityTypes.add(it) }
                }
                val cardId = cardObj.optString("card_id")
                val cardDiscount = cardObj.optInt("card_discount")
                val cardName = cardObj.optString("card_name")
                // The card option is read as a long and defaults to 0. The card type defaults to 0
                // as well.
                val cardOpt = cardObj.optLong("card_opt", 0)
                val cardType = cardObj.optInt("type_card", 0)
                discountCards.add(DefaultDiscountCardEntity(cardId, cardDiscount, cardName, cardOpt, cardType, allowedCities, allowedCityTypes))
            }
        }
        // Рекламные баннеры, действующие на текущее время
        val ads = ArrayList<AdEntity>()
        si.optJSONArray("array")?.let { arr ->
            val now = ServerTimeClock.now()
            for (i in 0 until arr.length()) {
                val adObj = arr.getJSONObject(i)
                try {
                    // Dates are parsed in the city's default zone, or with null when no city was
                    // parsed.
                    val dateFrom = DateFormats.dateTimeFormat.parseMillis(adObj.optString("date_from"), city?.defaultZone)
                    val dateTo = DateFormats.dateTimeFormat.parseMillis(adObj.optString("date_to"), city?.defaultZone)
                    // An ad is dropped only when both dates parsed and the current time lies
                    // outside them. For example, with from=100, to=200 and now=250 it is dropped.
                    // If either date is null the ad is kept.
                    if (dateFrom != null && dateTo != null && (dateFrom > now || now > dateTo)) {
                        continue
                    }
                } catch (e: Exception) {
                    // An exception while parsing either date drops the ad.
                    continue
                }
                val bgColor = try {
                    // If the colour string cannot be parsed, the colour falls back to -1, which as
                    // an Android colour int is opaque white.
                    Color.parseColor(adObj.optString("bg_color"))
                } catch (e: Exception) {
                    -1
                }
                ads.add(AdEntity(adObj.optString("name"), bgColor, adObj.optString("image_h"), adObj.optString("image_v")))
            }
        }
        // Точки "Кисточки"
        val kistEnabled = si.optInt("kist_en", 0) == 1
        val kistochkiDetails = ArrayList<KistochkiDetailsEntity>()
        // The locations are parsed only when "kist_en" is 1. Otherwise the list stays empty
        // whatever "kist_locs" holds.
        if (kistEnabled) {
            val kistPhone = si.optString("kist_ph")
            val kistLocations = si.optString("kist_locs")
            if (kistLocations.isNotEmpty()) {
                // Locations are separated by "|" and fields by ";". Entries with fewer than four
                // fields or with non-numeric coordinates are skipped, and every entry shares the
                // one "kist_ph" phone.
                for (loc in kistLocations.split("|")) {
                    val p = loc.split(";")
                    if (p.size >= 4) {
                        val lat = p[0].toDoubleOrNull()
                        val lng = p[1].toDoubleOrNull()
                        if (lat != null && lng != null) {
                            kistochkiDetails.add(KistochkiDetailsEntity(LatLng(lat, lng), p[2], kistPhone, p[3]))
                        }
                    }
                }
            }
        }
        // Акции
        val promoArray = si.optJSONArray("prmt")
        val gpEnabled = si.optInt("gp_en", 0) == 1
        // Promotions count as enabled only when "prmt" has at least one element and "gp_en" is 1.
        val promoEnabled = promoArray != null && promoArray.length() > 0 && gpEnabled
        val gpBonus = if (gpEnabled) si.optDouble("gp_o_b", 0.0) else 0.0
        // The bonus is a percent turned into a fraction, for example 15 gives 0.15. It stays 0.0
        // when disabled or non-positive.
        val gpBonusPart = if (gpBonus > 0.0) gpBonus / 100.0 else 0.0
        // % от стоимости поездки для бонусов
        val bonusesPercentageOfOrderPrice = si.optIntOrNull("bonuses_proc_of_order")
        val bonusesMinPrimaryPrice = si.optInt("bonuses_min_primary_price", 0)
        // Внешняя ссылка "Стать водителем"
        val isExtBecomeDriver = si.optInt("become_driver_use_external_link", 0) == 1
        // Показ грузовых машин на радаре для такси
        val showGruzInTaxi = si.optInt("show_gruz_car_markers_with_taxi", 0) == 1
        val becomeDriverExternalLink = si.optString("become_driver_link")
        // Города с кнопкой "Доста"
        val refillForce = si.optString("dosta_button_cities").split(",")
            .mapNotNull { it.toIntOrNull() }.toSet()
        // Способы оплаты для принудительного пополнения
        val refillForceAvailablePayments = si.optString("refill_force_available_payments")
            .orEmpty().split(",")
            .mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        // Лимит времени без машин в минутах
        val noCarsTimeLimitMin = si.optInt("no_cars_time_limit_sec", 0) / 60
        val showFakeAutoSec = si.optIntOrNull("show_fake_assigned_auto_sec")
        val showFakeAutoSec2 = si.optIntOrNull("show_fake_assigned_auto2_sec")
        val forcedShowRadarForNearTimeOrder = si.optInt("forced_show_radar_for_near_time_order", 0) == 1
        // Время аренды грузового такси в минутах
        val gruzRentTimeMins = si.optInt("gruz_rent_time_mins", 0)
        val gruzAddHourDisabled = si.optInt("gruz_add_hour_disabled", 0) == 1
        val dsw = si.optString("dsw", "")
        // The raw "dsw" string is handed to ServerAddress.parseList, and its result is stored in
        // the settings as it is.
        val parsed = ServerAddress.parseList(dsw)
        val isTaxoA = si.optInt("taxo_a_enabled", 0) == 1
        val nearestRadiusM = si.optIntOrNull("nearest_cars_radius_m")
        val disOltr = si.optInt("dis_oltr", 0) == 1
        val disOperCall = si.optInt("dis_oper_call", 0) == 1
        val disOkkCall = si.optInt("dis_okk_call", 0) == 1
        val okkChat = si.optInt("enbl_okk_chat", 0) == 1
        val driverChat = si.optInt("enbl_driver_chat", 0) == 1
        val blackList = si.optInt("enbl_black_list", 0) == 1
        val hideOrderTimeSelection = si.optInt("hide_order_time_selection", 0) == 1
        // Настройки функции ускорения цены
        val acceleration = si.optInt("enable_acceleration", 0) == 1
        // The step percent becomes a fraction, so the default 10 gives 0.1.
        val accStep = si.optInt("acc_price_step_proc", 10) / 100.0
        val accStepFix = si.optInt("acc_price_step_fix", 0)
        val accMax = si.optDouble("acc_max_price_multiplier", 0.0)
        val hideFakeCars = si.optInt("hide_fake_cars_count_on_radar", 0) == 1
        val currentVersionCode = si.optIntOrNull("current_version_code_android")
        val minVersionCode = si.optIntOrNull("min_version_code_android")
        val full2Text = si.optInt("adr_fulltext_search", 0) == 1
        val fullTextSource = si.optString("adr_fulltext_search_source")
        val closestAddressSource = si.optString("adr_closest_address_source")
        val minArrivalTime = si.optIntOrNull("min_arrival_tm")
        val offersFranchisesEnabled = si.optInt("offer_franch_en", 0) == 1
        val maxCostCheckingRadius = si.optIntOrNull("offer_franch_tm_min")
        val ctmbGmap = si.optInt("ctmb_gmap", 0) == 1
        // Валюта текущего города
        val currency = if (null == city) null else { currencies.firstOrNull { cr -> cr.id == city.currencyId } }
        // --- Суммы чаевых водителю ---
        val jsonTipsAmounts = mutableListOf<Int>()
        // Non-integer amounts are dropped, for example "50,100,x" gives [50, 100], and an empty
        // string gives an empty list.
        val tipAmounts = si.optString("tip_amounts").split(",")
            .mapNotNull { it.toIntOrNull() }
        jsonTipsAmounts.addAll(tipAmounts)
        // --- Включено или отключено взаимодействие с функцией Чаевые ---
        val tipsEnabled = si.optInt("tips_disabled") != 1
        val hideFakeLink = si.optInt("hide_fake_link_from_taxi_page", 0) == 1
        val carSbsrcLink = si.optString("car_sbsrc_link").takeIf { it.isNotEmpty() }
        // --- Включение функции самокатов ---
        val scootersEnabled = si.optInt("scooters_enabled", 0) == 1
        // --- Включение/выключение функции СберСпасибо ---
        val sberSpasiboEnabled = si.optInt("sber_spasibo_disabled", 0) != 1
        // The percent becomes a fraction, for example 5 gives 0.05. When optDoubleOrNull returns
        // null, the fraction defaults to 0.03.
        val sberSpasiboPercent = si.optDoubleOrNull("sber_spasibo_cashback_proc")?.let { it / 100.0 } ?: 0.03
        val hideCheaperTime = si.optInt("gf_hide_cheaper_time") == 1
        // --- Список запретных зон для каждого города ---
        val restrictedZones = ArrayList<RestrictedZoneEntity>()
        si.optJSONArray("restricted_zones")?.let { arr ->
            for (i in 0 until arr.length()) {
                val rzObj = arr.optJSONObject(i) ?: continue
                // Указанные города, в которых действует правило-ограничение
                val cities = rzObj.optString("cities").split(',')
                    .map { it.toIntOrNull() }.filterNotNull().toSet()
                // Полигон запрещенной зоны
                val zone = GeoUtils.decodePolyline(rzObj.optString("zone"), 6.0)
                // Пропускаем отсутствующие данные
                if (zone.isEmpty() || cities.isEmpty()) {
                    continue
                }
                // Координаты точек доступа
                val endPoints = rzObj.optString("near_points").split(';')
                    .map { p -> p.split(',').let {
                        if (it.size >= 2) {
                            val lat = it[0].toDoubleOrNull()
                            val lng = it[1].toDoubleOrNull()
                            if (null != lat && null != lng) LatLng(lat, lng) else null
                        } else null } }
                    .filterNotNull()
                // Время запуска действия правила
                val startDate = rzObj.optString("date_from").takeIf { s -> s.isNotEmpty() }
                    ?.let { DateFormats.dateTimeFormat.parseCalendar(it, null) }
                // Время остановки действия правила
                val finishDate = rzObj.optString("date_to").takeIf { s -> s.isNotEmpty() }
                    ?.let { DateFormats.dateTimeFormat.parseCalendar(it, null) }
                val identifier = rzObj.optString("id")
                // Точки доступа, лежащие внутри зоны
                val allowedPoints = endPoints.filter { GeoUtils.containsPoint(it, zone) }
                val pointType = RestrictedZonePointType.fromValue(rzObj.optInt("point_type"))
                // Добавляем в список запрещенных зон
                restrictedZones.add(RestrictedZoneEntity(identifier, cities, zone, endPoints, allowedPoints,
                    pointType, startDate, finishDate, null, null))
            }
        }
        val userId = si.optLong("user_id", 0)
        // When the field is missing, scores default to disabled. The beta tester flag below also
        // defaults to on.
        val scoresDisabled = si.optInt("scores_disabled", 1) == 1
        val scoresConverter = si.optInt("scores_converter", 0) == 1
        val priceRangeEnabled = si.optInt("price_range_enabled") == 1
        // optDouble from org.json returns NaN when the key is missing or not numeric, so the float
        // can be NaN.
        val priceRangePercent = si.optDouble("price_range_percent").toFloat()
        val splitPriceEnabled = si.optInt("taxometr_split_price_enabled") == 1
        val betaTesterEnabled = si.optInt("beta_tester_enabled", 1) == 1
        val timeOfArrivalRangeEnabled = si.optInt("time_of_arrival_range_enabled", 0) == 1
        val promoPiramideEnabled = si.optInt("promo_piramide_enabled", 0) == 1
        val promotionsDisabled = si.optInt("promotions_disabled", 0) == 1
        val mobilePayNoticeDisabled = si.optInt("mobile_pay_notice_disabled", 0) == 1
        // Global auction settings use the same argument order and the same conversions as the
        // per-city "auc" object, with top-level keys and the same defaults.
        val biddingConfig = BiddingConfig(
            si.optInt("auction_orders_enabled", 0) == 1,
            si.optInt("auction_orders_enabled_taxo", 0) == 1,
            si.optInt("enable_auction_h_price", 0) == 1,
            si.optInt("auction_orders_ttl", 30),
            si.optInt("auction_orders_ttl_payment", 30),
            si.optIntOrNull("auction_orders_max_open_count"),
            si.optInt("auction_orders_min_price", 0),
            si.optInt("auction_min_price_proc", 0).div(100f),
            si.optInt("auction_max_price_proc", 300).div(100f),
            si.optInt("auction_price_step", 10),
            si.optString("auction_disabled_ta").split(",").mapNotNull { it.toIntOrNull() }.toSet(),
            parseAuctionChances(si.optString("auction_chance_sett"))
        )
        val paidWaitingRound = si.optInt("paid_waiting_round_to_min_disabled", 0) == 1
        val pwDisCities = si.optString("paid_waiting_disabled_cities")
            .split(",").mapNotNull { it.toIntOrNull() }.toSet()
        val splitEnabledDisab = si.optString("split_price_not_available_payments")
            .split(",").mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        val splitTEnabledDisab = si.optString("taxometr_split_price_not_available_payments")
            .split(",").mapNotNull { PaymentType.findById(it.toIntOrNull() ?: -1) }.toSet()
        // The status and error are read from the root settings object through the helpers
        // inherited from ResponseMapper. The refill bonuses are passed as a list of the map's
        // values.
        return SettingsResult(
            parseStatus(si), parseJson(si), cached,
            SettingsEntity(userId, scoresDisabled, scoresConverter, priceRangeEnabled,
                priceRangePercent, splitPriceEnabled, betaTesterEnabled, timeOfArrivalRangeEnabled,
                promoPiramideEnabled, promotionsDisabled, mobilePayNoticeDisabled, biddingConfig,
                paidWaitingRound, pwDisCities,
                currentServerTimeMs, restrictedPaymentsSet, restrictedPaymentsSetForTaxometr,
                splitEnabledDisab, splitTEnabledDisab, restrictedPaymentsByCities, restrictedPaymentsSetForEdit, restrictedT4BonusesPayments,
                bonusesPercentageOfOrderPrice, bonusesMinPrimaryPrice,
                isExtBecomeDriver, showGruzInTaxi, becomeDriverExternalLink, refillForce,
                refillForceAvailablePayments,
                noCarsTimeLimitMin, showFakeAutoSec, showFakeAutoSec2, forcedShowRadarForNearTimeOrder,
                gruzRentTimeMins, gruzAddHourDisabled, parsed, isTaxoA, nearestRadiusM,
                disOltr, disOperCall, disOkkCall, okkChat, driverChat, blackList,
                hideOrderTimeSelection, acceleration, accStep, accStepFix, accMax,
                hideFakeCars, currentVersionCode, minVersionCode, full2Text,
                fullTextSource, closestAddressSource, minArrivalTime,
                offersFranchisesEnabled, maxCostCheckingRadius, ctmbGmap,
                kistEnabled, kistochkiDetails, city, currency, ads, zones, cityInfoList, currencies,
                refillBonuses.values.toList(), jsonTipsAmounts, tipsEnabled, discountCards,
                promoEnabled, gpBonusPart, hideFakeLink, carSbsrcLink, scootersEnabled,
                sberSpasiboEnabled, sberSpasiboPercent, hideCheaperTime,
                restrictedZones, si.optString("tg_bot_url"), si.optInt("is_order_editing_enabled") == 1,
                si.optInt("enable_price_variants") == 1, si.optInt("preselect_default_city_tariff") == 1,
                si.optInt("enable_2gis") == 1)
        )
    }

    /**
     * Splits the string on ";" and each part on ":". A part needs at least three integer fields,
     * min:max:chance, otherwise it is skipped. For example "50:150:20" becomes a rule with chance
     * 20, min 0.5 and max 1.5.
     */
    private fun parseAuctionChances(auctionChanceSett: String): List<BasePriceRule> {
        return ArrayList<BasePriceRule>().apply {
            auctionChanceSett.split(";").forEach { part ->
                val p = part.split(":")
                if (p.size >= 3) { // 1000:100:85
                    // Минимальная цена
                    val min = p[0].toIntOrNull()
                    // Максимальная цена
                    val max = p[1].toIntOrNull()
                    // Шанс
                    val chance = p[2].toIntOrNull()
                    if (min != null && max != null && chance != null) {
                        add(BasePriceRule(chance, min / 100.0, max / 100.0))
                    }
                }
            }
        }
    }

    /**
     * A URL without all three {z}, {x} and {y} placeholders yields null. http or https URLs are
     * used directly. Other values become an ApiEndpoint: a value that already starts with "/" is
     * kept as is, and any other value gets a leading "/" prefixed.
     */
    private fun parseTileSource(originalUrl: String): MapTiles? {
        // The checks only look at the text. The placeholders may appear in any order and the
        // string is not validated as a URL.
        if (originalUrl.isNotEmpty() && originalUrl.contains("{z}") && originalUrl.contains("{x}") && originalUrl.contains("{y}")) {
            return when {
                originalUrl.startsWith("http:") || originalUrl.startsWith("https:") -> DirectUrl(originalUrl)
                else -> ApiEndpoint(if (originalUrl.startsWith("/")) originalUrl else "/$originalUrl")
            }
        }
        // Also reached for an empty string, so a city without "map_tiles2" gets null map tiles.
        return null
    }

    companion object
}
