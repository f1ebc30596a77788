/*
 * Turns server JSON responses into result objects for activation status, phone orders, city
 * config, branch rent and mover pricing, and per-user settings. Each public ...Response method
 * checks for a SuccessResult with non-null data and hands the JSONObject to the matching parse
 * method, passing the cache flag on where the result has one. Otherwise it returns an ERROR result
 * whose error comes from mapResponse and whose collections are empty. The parse methods read
 * fields through org.json opt* getters with defaults and split compact delimited strings into rule
 * objects. They finish by filling status and error from parseStatus and mapJson on the same
 * object. The class holds no fields, so calls share no state; parseCity and buildTileSource serve
 * both the config and settings paths.
 */
package app.settings.parser

import android.graphics.Color
import app.order.options.ActivatedResult
import app.order.options.CallToPhoneResult
import app.order.options.ConfigResult
import app.order.options.MoversRentConfigResult
import app.order.options.SettingsResult
import app.server2.ServerAddress as ServerEndpoint
import app.tips.mapper.BaseResponseMapper
import app.time.NtpClock
import app.android.extensions.optDoubleOrNull
import app.android.extensions.optIntOrNull
import city.config.CashbackRule
import city.config.CityArea
import city.config.CityDetails
import city.config.CityInfo
import city.config.CitySettings
import city.config.CitySettings.PercentRule
import city.config.EndpointMapTiles
import city.config.MapTilesSource
import city.config.MinPriceRule
import app.city.NamedItem as OptionInfo
import city.config.OrderConfig
import city.config.PriceChangeSettings
import city.config.RentTimeOptions
import city.config.UrlMapTiles
import date.format.DateFormats
import daytime.TimeOfDayUtils
import geo.GeoUtils
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.settings.domain.entity.AdEntity
import tgf.core.settings.domain.entity.CurrencyEntity
import tgf.core.settings.domain.entity.DefaultDiscountCardEntity
import tgf.core.settings.domain.entity.KistochkiDetailsEntity
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import tgf.core.settings.domain.entity.RestrictedZonePointType
import java.util.Calendar
import java.util.TimeZone

/**
 * The ...Response methods cast NetworkResult to SuccessResult<JSONObject> after an `is
 * SuccessResult` check, and that check cannot verify the generic argument at runtime, hence the
 * suppression.
 */
@Suppress("UNCHECKED_CAST")
class ConfigParser : BaseResponseMapper() {

    /**
     * Builds a CityInfo from one city object; used both for each entry of the config "cities"
     * array and for the settings "city" object. Missing fields fall back to the defaults below
     * instead of failing, but getJSONObject("phones") throws JSONException when "phones" is absent
     * or not an object, and nothing here catches it.
     */
    private fun parseCity(jso: JSONObject): CityInfo {
        val jsPhones = jso.getJSONObject("phones")
        // "timezone" wins when present; otherwise the value of "tmz" is used, and if neither key
        // exists the result is an empty string, which makes the parse below fail and selects the
        // device fallback.
        val timezone = jso.optString("timezone", jso.optString("tmz"))
        // The value is in hours and may be fractional: "3" gives 180 minutes, "5.5" gives 330,
        // "-3.5" gives -210; toInt truncates toward zero, so "0.01" gives 0.
        val tmzDouble = timezone.toDoubleOrNull()
        // Offset in minutes, falling back to the device's zone
        val cityTimezone: Int = if (tmzDouble != null) {
            (tmzDouble * 60).toInt()
        } else {
            // rawOffset is in milliseconds and leaves out daylight saving, so a zone at 10800000
            // gives 180 whatever the season.
            TimeZone.getDefault().rawOffset / 60000
        }
        val timeZone= TimeOfDayUtils.getTimeZoneForOffset(cityTimezone)
        val baseLang = jso.optString("base_lang")

        // Each phone keeps its text only if isValidValue accepts it, so blank, whitespace-only and
        // "0" values all become an empty string rather than null.
        val phoneOperator = jsPhones.optString("operator").takeIf { it.isValidValue() } ?: ""
        val phoneOperatorModerator = jsPhones.optString("okk").takeIf { it.isValidValue() } ?: ""
        val phoneCheckDispatch = jsPhones.optString("bk").takeIf { it.isValidValue() } ?: ""
        val phoneSmsOrder = jsPhones.optString("sms_order").takeIf { it.isValidValue() } ?: ""
        val phoneSos = jsPhones.optString("sos").takeIf { it.isValidValue() } ?: ""

        // optInt returns 0 when "id" is missing or not numeric, and parseConfig keys its maps by
        // this id, so such cities collide on key 0.
        val id = jso.optInt("id")
        val zone = jso.optString("zone", "")
        val name = jso.optString("name", "")
        // optDouble without a fallback returns NaN for a missing or non-numeric coordinate, so the
        // LatLng can carry NaN.
        val latLng = LatLng(
            jso.optDouble("center_lat"),
            jso.optDouble("center_lng")
        )
        // Defaults to 75 km when the field is absent.
        val radius = jso.optInt("radius_cash_km", 75)
        val currencyId = jso.optInt("id_currency", 0)
        val type = TGFService.fromString(jso.optString("type"))

        // Returns null unless the template has all three tile placeholders; see buildTileSource.
        val mapTileSource = buildTileSource(jso.optString("map_tiles2"))
        val imgGroup = jso.optInt("img_group", 0)
        // -1 is kept when the city names no default tariff.
        val defaultAutoId = jso.optInt("default_type_auto", -1)
        // An empty "base_lang" is turned into null so callers can test for absence.
        val baseLanguage = if (baseLang.isEmpty()) null else baseLang
        val apTime = jso.optInt("ap_time", 10)
        // Kept nullable, unlike bonuses_min_primary_price below, which falls back to 0.
        val useBonusesForOrderProcent = jso.optIntOrNull("bonuses_proc")
        val bonusesMinPrimaryPrice = jso.optInt("bonuses_min_primary_price", 0)

        return CityInfo(
            id = id,
            zone = zone,
            name = name,
            centerLocation = latLng,
            cashPaymentRadiusKm = radius,
            currencyId = currencyId,
            service = type,
            phoneOperator = phoneOperator,
            phoneOkk = phoneOperatorModerator,
            phoneBk = phoneCheckDispatch,
            phoneSmsOrder = phoneSmsOrder,
            phoneSOS = phoneSos,
            mapTiles = mapTileSource,
            timeZone = timeZone,
            imgGroupId = imgGroup,
            defaultTariffId = defaultAutoId,
            lang = baseLanguage,
            apTimeMinutes = apTime,
            bonusesProcOfOrder = useBonusesForOrderProcent,
            bonusesMinPrimaryPrice = bonusesMinPrimaryPrice
        )
    }

    private fun buildTileSource(url: String): MapTilesSource? {
        var source: MapTilesSource? = null
        // Empty strings and templates lacking any one of {z}, {x} or {y} return null, which
        // CityInfo and CityDetails store as "no custom tiles".
        if (url.length > 0 && url.contains("{z}") &&
                url.contains("{x}") &&
                url.contains("{y}")) {

            // The scheme test is case-sensitive, so "HTTPS:" is treated as a relative path.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                var sourceEndpoint = url
                if (!url.startsWith("/")) {
                    // A leading slash is added only when missing, so "/t/{z}/{x}/{y}" is kept as
                    // is and never gets a double slash.
                    sourceEndpoint = String.format("/%s", sourceEndpoint)
                }
                source = EndpointMapTiles(sourceEndpoint)
            } else {
                source = UrlMapTiles(url)
            }
        }
        return source
    }

    /**
     * Parses a ";"-separated list of "chance:start:end" triples. "50:100:120;30:120:150" gives
     * PriceChangeSettings(120, 0.5, 1.0) and PriceChangeSettings(150, 0.3, 1.2): the first and
     * second numbers are divided by 100, the third is passed as is.
     */
    private fun parseAuctionChance(jsa: String): List<PriceChangeSettings> {
        val res: MutableList<PriceChangeSettings> = ArrayList()
        // An empty input splits into a single empty piece, which fails the size check, so missing
        // settings produce an empty list.
        val bracers = jsa.split(";")
        for (bracer in bracers) {
            val parts = bracer.split(":")
            // Pieces with fewer than three fields are skipped; fields past the third are ignored.
            if (parts.size >= 3) {
                val chance = parts[0].toIntOrNull()
                val priceStart = parts[1].toIntOrNull()
                val priceEnd = parts[2].toIntOrNull()
                // A triple is dropped as a whole if any of its three fields is not an integer, so
                // "50:1x:120" adds nothing.
                if (chance != null && priceStart != null && priceEnd != null) {
                    res.add(PriceChangeSettings(priceEnd, chance / 100.0, priceStart / 100.0))
                }
            }
        }
        return res
    }

    /**
     * Wraps the activation call result; non-success responses and success with null data both end
     * in the ERROR result at the bottom.
     */
    fun parseStatusResponse(response: NetworkResult<JSONObject>): ActivatedResult {
        if (response is SuccessResult) {
            val jso = (response as SuccessResult<JSONObject>).data
            if (jso != null) {
                val status = parseStatus(jso)
                val messages = mapJson(jso)
                // activated is true only when field "s" equals exactly 1; a missing or non-numeric
                // "s" reads as 0 and gives false.
                val licenseExpired = jso.optInt("s") == 1
                return ActivatedResult(
                    status = status,
                    error = messages,
                    activated = licenseExpired
                )
            }
        }

        return ActivatedResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            activated = false
        )
    }

    /**
     * Wraps the order call result and exposes the phone to call, if any.
     */
    fun parseOrderResponse(response: NetworkResult<JSONObject>): CallToPhoneResult {
        if (response is SuccessResult) {
            val jso = (response as SuccessResult<JSONObject>).data
            if (jso != null) {
                val status = parseStatus(jso)
                val messages = mapJson(jso)
                // An empty or missing "d_p" becomes null, so callers only need a null check to
                // know whether a phone number was sent.
                val dispatchPhone = jso.optString("d_p").let {
                    if (it.length > 0) {
                        it
                    } else {
                        null
                    }
                }
                return CallToPhoneResult(status, messages, dispatchPhone)
            }
        }

        return CallToPhoneResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            callToPhone = null
        )
    }

    /**
     * Unwraps a config response and forwards the cache flag to parseConfig; parseConfig is public
     * so a stored JSONObject can be parsed directly.
     */
    fun parseConfigResponse(response: NetworkResult<JSONObject>): ConfigResult {
        if (response is SuccessResult) {
            // Cast to a nullable data type so the null check on the next line is meaningful.
            val success: SuccessResult<JSONObject?> = response as SuccessResult<JSONObject?>
            val jso = success.data
            if (jso != null) {
                return parseConfig(jso, success.cache)
            }
        }
        // The fallback reports fromCache false and empty maps, so a failed load never hands back
        // partial city data.
        return ConfigResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            fromCache = false,
            cities = emptyMap<Int, CityInfo>(),
            orderOptions = emptyMap<Int, OptionInfo>(),
            cashbackSetting = emptyMap<Int, List<CashbackRule>>(),
            priceAccelerationSettings= emptyMap<Int, Boolean>(),
            auctionSettings=emptyMap<Int, OrderConfig>(),
            appConfiguration=""
        )
    }

    /**
     * Builds the config result in one pass: an options map keyed by id_option, then for each city
     * its CityInfo, cashback rules, the en_acc flag and, when present, an auction OrderConfig, all
     * keyed by the city id. getJSONArray and getJSONObject throw JSONException if "options" or
     * "cities" is not an array of objects; nothing here catches it, so it leaves parseConfig.
     */
    fun parseConfig(jso: JSONObject, isFromCache: Boolean): ConfigResult {
        val cities: MutableMap<Int, CityInfo> = HashMap()
        val options: MutableMap<Int, OptionInfo> = HashMap()
        val cashbackRules: MutableMap<Int, List<CashbackRule>> = HashMap()
        val autoAuthorizationConfig: MutableMap<Int, Boolean> = HashMap()
        val orderAuctionConfig: MutableMap<Int, OrderConfig> = HashMap()

        if (jso.has("options")) {
            val jsa = jso.getJSONArray("options")
            for (i in 0 until jsa.length()) {
                val jso = jsa.getJSONObject(i)
                // Key and id are read from the same field, so the map key always equals the stored
                // id; a later option with the same id replaces the earlier one.
                val key = jso.optInt("id_option")
                val id = jso.optInt("id_option")
                val name = jso.optString("name")
                val description = jso.optString("description")
                options[key] = OptionInfo(
                    id = id,
                    name = name,
                    description = description
                )
            }
        }
        if (jso.has("cities")) {
            val jsa = jso.getJSONArray("cities")
            // An empty array simply leaves every per-city map empty.
            if (jsa.length() > 0) {
                for (j in 0 until jsa.length()) {
                    val jso1 = jsa.getJSONObject(j)
                    val cityInfo = parseCity(jso1)
                    // A later city with the same id replaces the earlier CityInfo; the other maps
                    // are overwritten only where a new value is produced, so cashback rules and
                    // auction config from the earlier duplicate can remain.
                    cities[cityInfo.id] = cityInfo

                    val rules: MutableList<CashbackRule> = ArrayList()
                    // "csb" holds ";"-separated "payId:percent[:minOrder[:maxCashback]]" entries;
                    // "1:5:100:50;2:3" gives one rule with percent 0.05, min 100 and max 50, and
                    // one with percent 0.03 and both limits 0, provided PaymentType.fromId knows
                    // ids 1 and 2.
                    val csb = jso1.optString("csb")
                    val bracers = csb.split(";")
                    for (bracer in bracers) {
                        val parts = bracer.split(":")
                        // A piece needs at least a payment id and a percent; an empty "csb" splits
                        // to one empty piece and adds nothing.
                        if (parts.size >= 2) {
                            val payMethodId = parts[0].toIntOrNull()
                            val cashbackProcent = parts[1].toDoubleOrNull()
                            // Optional limits that are absent or non-numeric end up as 0 in the
                            // rule.
                            val minOrder =
                                if (parts.size >= 3) parts[2].toIntOrNull() else null
                            val maxCb =
                                if (parts.size >= 4) parts[3].toIntOrNull() else null
                            // Rules with a zero, negative or unparseable percent are dropped.
                            if (payMethodId != null && cashbackProcent != null && cashbackProcent > 0) {
                                // Payment ids that PaymentType.fromId does not resolve are
                                // skipped.
                                val payMethod = PaymentType.fromId (payMethodId);
                                if (payMethod != null) {
                                    rules.add(
                                        CashbackRule(
                                            payMethod,
                                            cashbackProcent / 100.0,
                                            minOrder ?: 0,
                                            maxCb ?: 0
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Cities without any valid rule get no map entry at all rather than an empty
                    // list.
                    if (!rules.isEmpty()) {
                        cashbackRules[cityInfo.id] = rules
                    }

                    // Unlike cashback, every parsed city gets an entry here, false when "en_acc"
                    // is absent or not 1.
                    val cityAuthorizationEnabled = jso1.optInt("en_acc", 0) == 1
                    autoAuthorizationConfig[cityInfo.id] = cityAuthorizationEnabled

                    // Cities without an "auc" object get no auction entry; callers presumably fall
                    // back to the global OrderConfig built in parseSettings from the same kind of
                    // fields.
                    val jsoAuc = jso1.optJSONObject("auc")
                    if (jsoAuc != null) {
                        val cityId = cityInfo.id
                        val auctionAvailable = jsoAuc.optInt("en", 0) == 1
                        val taxometrAuctionAvailable = jsoAuc.optInt("taxo", 0) == 1
                        val offerHigherPriceAuction = jsoAuc.optInt("hpr", 0) == 1
                        // The "ttl" and "ttlp" values, defaulting to 30, are passed unchanged into
                        // orderTtlSec and paymentTtlSec.
                        val orderTtlMinutes = jsoAuc.optInt("ttl", 30)
                        val paymentTtlMinutes = jsoAuc.optInt("ttlp", 30)
                        val openAuctionsCountLimitation = jsoAuc.optIntOrNull("mxoc")
                        val minAcceptDiscountPercent = jsoAuc.optInt("mnp", 0)
                        // Integer percents become fractions: "mnpp" 50 gives 0.5, and a missing
                        // "mxpp" gives 300 / 100 = 3.0.
                        val minPriceAcceptProcent = (jsoAuc.optInt("mnpp", 0) / 100.0f).toFloat()
                        val maxPriceAcceptProcent = (jsoAuc.optInt("mxpp", 300) / 100.0f).toFloat()
                        val priceStepProcent = jsoAuc.optInt("pstp", 10)
                        val disabledTariffs: MutableList<Int> = ArrayList()
                        // "dis_ta" is a comma list of tariff ids; "3,5,x" yields {3, 5}, and an
                        // empty string yields an empty set.
                        for (piece in jsoAuc.optString("dis_ta").split(",")) {
                            val id = piece.toIntOrNull()
                            if (id != null) {
                                disabledTariffs.add(id)
                            }
                        }
                        val auctionDisabledAutos = disabledTariffs.toSet()
                        val auctionChanceStr = jsoAuc.optString("auction_chance_sett")
                        // The same triple format as the global setting in parseSettings, parsed by
                        // parseAuctionChance.
                        val priceChangeSettings = parseAuctionChance(auctionChanceStr)
                        orderAuctionConfig[cityId] = OrderConfig(
                            enabled = auctionAvailable,
                            taximeterAllowed = taxometrAuctionAvailable,
                            priceOverOrderAllowed = offerHigherPriceAuction,
                            orderTtlSec = orderTtlMinutes,
                            paymentTtlSec = paymentTtlMinutes,
                            maxOpenOrdersCountAllowed = openAuctionsCountLimitation,
                            minPrice = minAcceptDiscountPercent,
                            minPriceProc = minPriceAcceptProcent,
                            maxPriceProc = maxPriceAcceptProcent,
                            priceStep = priceStepProcent,
                            unavailableTariffs = auctionDisabledAutos,
                            priceChanceSett = priceChangeSettings
                        )
                    }
                }
            }
        }
        // Status and messages are read from the top-level object after all content, independent of
        // whether any cities were found.
        val status = parseStatus(jso)
        val messages = mapJson(jso)
        val appConfig = jso.optString("app_config")
        return ConfigResult(
            status = status,
            error = messages,
            fromCache = isFromCache,
            cities = cities,
            orderOptions = options,
            cashbackSetting = cashbackRules,
            priceAccelerationSettings = autoAuthorizationConfig,
            auctionSettings = orderAuctionConfig,
            appConfiguration=appConfig
        )
    }

    /**
     * Unwraps a branches response; unlike the config and settings paths, this result carries no
     * cache flag.
     */
    fun parseBranchesResponse(response: NetworkResult<JSONObject>): MoversRentConfigResult {
        if (response is SuccessResult) {
            val success: SuccessResult<JSONObject> = response as SuccessResult<JSONObject>
            val jso = success.data
            if (jso != null) {
                return parseBranches(jso)
            }
        }
        return MoversRentConfigResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            rentTimeConfig = emptyMap<Int, List<RentTimeOptions>>(),
            moversPriceConfig = emptyMap<Int, List<MinPriceRule>>()
        )
    }

    /**
     * Collects, per city id, rent time options and minimum porter prices from default branches
     * only. Several default branches for one city have their lists appended in array order.
     * Entries that are not JSON objects are skipped through optJSONObject instead of throwing.
     */
    fun parseBranches(jso: JSONObject): MoversRentConfigResult {
        val customOptions: MutableMap<Int, MutableList<RentTimeOptions>> = HashMap()
        val customPorters: MutableMap<Int, MutableList<MinPriceRule>> = HashMap()

        val branches = jso.optJSONArray("branches")
        if (branches != null) {
            for (i in 0 until branches.length()) {
                val branchJso = branches.optJSONObject(i)
                if (branchJso != null) {
                    val isDefault = branchJso.optInt("is_default")

                    // Branches whose "is_default" is not 1 are ignored entirely, including their
                    // rent times and porter prices.
                    if (isDefault == 1) {
                        // A missing city id reads as -1 and the branch is skipped.
                        val cityId = branchJso.optInt("city", -1)
                        if (cityId != -1) {
                            val customRentTimes: MutableList<RentTimeOptions> = ArrayList()
                            // The branch-level "rent_times" is an array of objects, each holding
                            // its own inner "rent_times" number array next to "car_class_ids".
                            val rentTimes = branchJso.optJSONArray("rent_times")
                            if (rentTimes != null) {
                                for (j in 0 until rentTimes.length()) {
                                    val rentTimesItem = rentTimes.optJSONObject(j)
                                    if (rentTimesItem != null) {
                                        val jsaCarClasses =
                                            rentTimesItem.optJSONArray("car_class_ids")
                                        val jsaRentTimes =
                                            rentTimesItem.optJSONArray("rent_times")
                                        // An item contributes only when both arrays exist and are
                                        // non-empty.
                                        if (jsaCarClasses != null && jsaRentTimes != null) {
                                            val carClasses: MutableList<Int> = ArrayList()
                                            val carClassesLength = jsaCarClasses.length()
                                            val rentTimesLength = jsaRentTimes.length()
                                            if (carClassesLength > 0 && rentTimesLength > 0) {
                                                for (k in 0 until carClassesLength) {
                                                    // Non-numeric class ids are stored as 0.
                                                    carClasses.add(jsaCarClasses.optInt(k, 0))
                                                }
                                                val rentHours: MutableList<Int> = ArrayList()
                                                var hasDay = false
                                                var k = 0
                                                while (k < rentTimesLength) {
                                                    // Non-numeric entries read as 60. For [120, 31, 60,
                                                    // 60] the loop sets hasDay, keeps [120, 60] without
                                                    // the duplicate, and the sort below makes it [60,
                                                    // 120].
                                                    val rentTime = jsaRentTimes.optInt(k, 60)
                                                    // 31 marks the day-long rent option
                                                    if (rentTime == 31) {
                                                        hasDay = true
                                                    } else if (!rentHours.contains(rentTime)) {
                                                        rentHours.add(rentTime)
                                                    }
                                                    k++
                                                }
                                                // Sorting makes the first element the shortest time,
                                                // which becomes defaultMinutes.
                                                rentHours.sort()
                                                // An item listing only 31 has no hour values and is
                                                // dropped, even though hasDay was set.
                                                if (rentHours.isNotEmpty()) {
                                                    val rentTimeOptions = RentTimeOptions(
                                                        tariffIds = carClasses.toSet(),
                                                        timeMinutes = rentHours,
                                                        defaultMinutes = rentHours.first(),
                                                        isFixedTariffAvailable = hasDay
                                                    )
                                                    customRentTimes.add(rentTimeOptions)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Appends to an existing list for the city or stores this one; a city
                            // with no valid rent items gets no entry.
                            if (customRentTimes.isNotEmpty()) {
                                if (customOptions.containsKey(cityId)) {
                                    customOptions[cityId]?.addAll(customRentTimes)
                                } else {
                                    customOptions[cityId] = customRentTimes
                                }
                            }
                            val customPorterMinPrices: MutableList<MinPriceRule> = ArrayList()
                            val portersPriceMin = branchJso.optJSONArray("porters_price_min")
                            if (portersPriceMin != null) {
                                for (k in 0 until portersPriceMin.length()) {
                                    val portersPriceMinItem = portersPriceMin.optJSONObject(k)
                                    if (portersPriceMinItem != null) {
                                        val portersCount =
                                            portersPriceMinItem.optInt("porters_count", -1)
                                        val priceMin =
                                            portersPriceMinItem.optInt("price_min", -1)
                                        // Items missing either "porters_count" or "price_min" read
                                        // as -1 and are skipped; a genuine value of -1 would be
                                        // skipped too.
                                        if (portersCount != -1 && priceMin != -1) {
                                            customPorterMinPrices.add(
                                                MinPriceRule(
                                                    portersCount,
                                                    priceMin
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // Same append-or-store rule as rent times.
                            if (customPorterMinPrices.isNotEmpty()) {
                                if (customPorters.containsKey(cityId)) {
                                    customPorters[cityId]?.addAll(customPorterMinPrices)
                                } else {
                                    customPorters[cityId] = customPorterMinPrices
                                }
                            }
                        }
                    }
                }
            }
        }

        val status = parseStatus(jso)
        val messages = mapJson(jso)
        return MoversRentConfigResult(
            status = status,
            error = messages,
            rentTimeConfig = customOptions,
            moversPriceConfig = customPorters
        )
    }

    /**
     * Unwraps a settings response and forwards the cache flag; on failure settings is null rather
     * than an empty object.
     */
    fun parseSettingsResponse(response: NetworkResult<JSONObject>): SettingsResult {
        if (response is SuccessResult) {
            val success: SuccessResult<JSONObject?> = response as SuccessResult<JSONObject?>
            val jso = success.data
            if (jso != null) {
                return parseSettings(jso, success.cache)
            }
        }
        return SettingsResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            fromCache = false,
            settings = null
        )
    }

    /**
     * Builds one CitySettings from a flat settings object in order: payment restrictions, zones,
     * selectable cities, currencies with bonus schedules, the user's own city, ads, promotions,
     * restricted zones and many scalar flags. The own city must be parsed before the ads loop and
     * the currency lookup, because both use its time zone and currency id. getJSONObject calls on
     * array elements throw when an element is not an object, and only the bonus schedule and ad
     * parsing catch exceptions.
     */
    fun parseSettings(jso: JSONObject, isFromCache: Boolean): SettingsResult {
        val acceptedPaymentMethodsForAllCustomerAccounts: MutableMap<Int, Set<PaymentType>> =
            HashMap()
        if (jso.has("not_available_payments_added")) {
            val acceptedPaymentMethodsByCustomerAccount =
                jso.optJSONArray("not_available_payments_added")
            if (acceptedPaymentMethodsByCustomerAccount != null) {
                for (i in 0 until acceptedPaymentMethodsByCustomerAccount.length()) {
                    val accountJso = acceptedPaymentMethodsByCustomerAccount.getJSONObject(i)
                    // Accounts missing "c" read as -1 and are skipped, as are accounts whose "n"
                    // list is empty; such accounts get no map entry.
                    val accountId = accountJso.optInt("c", -1)
                    val acceptedPaymentsStr = accountJso.optString("n")
                    if (accountId != -1) {
                        if (acceptedPaymentsStr.length > 0) {
                            val pays: MutableList<PaymentType> = ArrayList()
                            for (payId in acceptedPaymentsStr.split(",")) {
                                // Non-numeric pieces become -1 and are kept only if
                                // PaymentType.fromId resolves that id; duplicates collapse in the
                                // set below.
                                val payTypeId = payId.toIntOrNull() ?: -1
                                val pay = PaymentType.fromId(payTypeId)
                                if (pay != null) {
                                    pays.add(pay)
                                }
                            }
                            acceptedPaymentMethodsForAllCustomerAccounts[accountId] =
                                pays.toSet()
                        }
                    }
                }
            }
        }

        val cityAreas: MutableList<CityArea> = ArrayList()
        // Collects every zone with a "lines" object; inactive zones are kept in cityAreas but
        // never attached to a city below.
        val jsaZonesMap = jso.optJSONArray("zones_map")
        if (jsaZonesMap != null) {
            val zones: MutableList<JSONObject> = ArrayList()
            for (i in 0 until jsaZonesMap.length()) {
                zones.add(jsaZonesMap.getJSONObject(i))
            }
            val zonesWithLines = zones.filter { it.has("lines") }
            for (zoneJso in zonesWithLines) {
                val linesJso = zoneJso.optJSONObject("lines")
                if (linesJso != null) {
                    val cityId = zoneJso.optInt("city")
                    val type = TGFService.fromString(zoneJso.optString("type"))
                    val sortNumber = zoneJso.optInt("sort", 0)
                    val polylineStr = linesJso.optString("region")
                    // The encoded "region" polyline is decoded with GeoUtils.decodePolyline; the
                    // result's point count decides below whether the zone can back a city entry.
                    val polygon = GeoUtils.decodePolyline(polylineStr, 6.0)
                    // Only an explicit 1 marks a zone active.
                    val isActive = zoneJso.optInt("active") == 1
                    val cityArea =
                        CityArea(cityId, type, sortNumber, polygon, isActive)
                    cityAreas.add(cityArea)
                }
            }
        }

        // Yields one CityDetails per active zone of a city that has more than two polygon points,
        // so a city with two such zones appears twice and a city with none is left out.
        val citiesList: MutableList<CityDetails> = ArrayList()
        val jsaCities = jso.optJSONArray("cities_ids")
        if (jsaCities != null) {
            for (i in 0 until jsaCities.length()) {
                val cityJso = jsaCities.getJSONObject(i)
                val cityId = cityJso.optInt("id")
                val cityTZ = cityJso.optString("timezone", "")
                val cityTZDoubles = cityTZ.toDoubleOrNull()
                // Same hour-to-minute conversion and device fallback as parseCity, but only the
                // "timezone" key is read here.
                val cityTZInt: Int =
                    if (cityTZDoubles != null) (cityTZDoubles * 60).toInt() else TimeZone.getDefault().rawOffset / 60000
                val timeZone = TimeOfDayUtils.getTimeZoneForOffset(cityTZInt)

                // This scans all zones for each city, so the cost grows with cities times zones.
                val cityAreasForCity =
                    cityAreas.filter { it.isActive && it.cityId == cityId }
                for (cityArea in cityAreasForCity) {
                    if (cityArea.polygon.size > 2) {
                        var name = cityJso.optString("name", "")
                        // replace removes every occurrence of each prefix text, not only a leading
                        // one.
                        name = name.replace("г. ", "").replace("g. ", "")
                        val type = TGFService.fromString(cityJso.optString("type"))
                        // Only "use_in_selector" equal to 1 makes a city selectable; others are
                        // still listed.
                        val isActive = cityJso.optInt("use_in_selector") == 1
                        val latitude = cityJso.optDouble("lat")
                        val longitude = cityJso.optDouble("lng")
                        val latLng = LatLng(latitude, longitude)
                        val currencyId = cityJso.optInt("id_currency", 0)
                        val mapTileSource = buildTileSource(cityJso.optString("map_tiles2"))
                        val payDriverOnCancel = cityJso.optInt("pay_driver_on_cancel", 0)
                        // Nullable here, while parseCity defaults the same field to 0.
                        val imgGroup = cityJso.optIntOrNull("img_group")

                        val cityDetails = CityDetails(
                            cityId = cityId,
                            name = name,
                            service = type,
                            selectableByUser = isActive,
                            centerLocation = latLng,
                            currencyId = currencyId,
                            timeZone = timeZone,
                            mapTiles = mapTileSource,
                            defaultPaidCancelationPrice = payDriverOnCancel,
                            zone = cityArea,
                            imagesGroup = imgGroup
                        )
                        citiesList.add(cityDetails)
                    }
                }
            }
        }

        // Orders cities by descending zone sort value through OrderComparator.
        if (citiesList.size > 1) {
            citiesList.sortWith(OrderComparator())
        }

        val currencies: MutableList<CurrencyEntity> = ArrayList()

        // Keyed by currency id; holds at most one bonus schedule per currency.
        val bonusesPercentsScheduleList: MutableMap<Int, CitySettings.PercentSchedule> = HashMap()
        val jsaCurrencies = jso.optJSONArray("currencies")
        if (jsaCurrencies != null) {
            for (i in 0 until jsaCurrencies.length()) {
                val currencyJso = jsaCurrencies.getJSONObject(i)

                val id = currencyJso.optInt("id")
                val icon = currencyJso.optString("icon", "")
                val isoName = currencyJso.optString("iso_name", "")
                val isoCode = currencyJso.optString("iso_code", "")
                val name = currencyJso.optString("name", "")
                val countryCode = currencyJso.optString("c_code", "")
                val precision = currencyJso.optInt("precision", 0)
                val updateTime = currencyJso.optLong("opt", 0)

                val newElement = CurrencyEntity(
                    id = id,
                    icon = icon,
                    isoName = isoName,
                    isoCode = isoCode,
                    name = name,
                    countryIsoCode = countryCode,
                    pricePrecision = precision
                )
                currencies.add(newElement)

                // Each "user_balance_bonus" entry pairs a "date_from" with a "percent" string of
                // ";"-separated "cash:percent" pairs; "1000:5;5000:10" gives PercentRule(1000, 5)
                // and PercentRule(5000, 10).
                if (currencyJso.has("user_balance_bonus")) {
                    val percentsList = currencyJso.getJSONArray("user_balance_bonus")
                    // Any exception stops parsing the rest of this currency's list; entries
                    // already stored stay, and the currency itself is already added.
                    try {
                        for (j in 0 until percentsList.length()) {
                            val bonusPercents = percentsList.getJSONObject(j)

                            val dateStr = bonusPercents.optString("date_from")
                            var dateScheduled: Calendar? = null
                            // A date that fails to parse is left null, which skips the entry below
                            // instead of aborting the list.
                            try {
                                dateScheduled =
                                    DateFormats.dateTimeSecondsFormat.parse(dateStr, null)
                            } catch (e: Exception) {
                            }

                            val percentsStr = bonusPercents.optString("percent")

                            // Entries lacking a date or a percent string are skipped.
                            if (dateScheduled == null || percentsStr.length <= 0) {
                                continue
                            }

                            val percentsArray: MutableList<PercentRule> = ArrayList()
                            for (pair in percentsStr.split(";")) {
                                val valuesArray = pair.split(":")
                                if (valuesArray.size < 2) {
                                    continue
                                }
                                // toInt throws on a non-numeric value, which the outer catch turns
                                // into abandoning this currency's remaining entries.
                                val cash = valuesArray[0].toInt()
                                val percent = valuesArray[1].toInt()
                                val percentRule = PercentRule(cash, percent)
                                percentsArray.add(percentRule)
                            }

                            // A second entry for the same currency replaces the percents through
                            // setPercents, while dateScheduled keeps the value from the first
                            // entry.
                            if (bonusesPercentsScheduleList.containsKey(id)) {
                                bonusesPercentsScheduleList[id]?.setPercents(percentsArray)
                            } else {
                                val percentsSchedule = CitySettings.PercentSchedule(
                                    currencyId = id,
                                    dateScheduled = dateScheduled.timeInMillis
                                )

                                percentsSchedule.setPercents(percentsArray)
                                bonusesPercentsScheduleList[id] = percentsSchedule
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }

        // "utc" is in seconds: 1000 becomes 1000000 ms. A missing, zero or negative value uses the
        // device clock instead.
        val utcSeconds = jso.optLong("utc", -1)
        val utcTimeMillis = if (utcSeconds <= 0) {
            System.currentTimeMillis()
        } else {
            1000 * utcSeconds
        }

        // Null when the response has no "city" object; ad dates are then parsed with a null time
        // zone and no city currency is found.
        var appCity: CityInfo? = null
        val ownCity = jso.optJSONObject("city")
        if (ownCity != null) {
            appCity = parseCity(ownCity)
        }

        // The next several blocks share one pattern: a comma list of payment ids mapped through
        // PaymentType.fromId into a set, with unknown and non-numeric ids dropped. An empty string
        // gives an empty set.
        val notAvailablePaymentsForOrder = jso.optString("not_available_payments")
        val notAvailPaysOrder: MutableList<PaymentType> = ArrayList()
        for (payId in notAvailablePaymentsForOrder.split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                notAvailPaysOrder.add(pay)
            }
        }
        val notAvailablePaymentsForOrderSet: Set<PaymentType> = notAvailPaysOrder.toSet()
        val notAvailablePaymentsForTaxometr =
            jso.optString("taxometr_not_available_payments")
        val notAvailPaysTaxo: MutableList<PaymentType> = ArrayList()
        for (payId in notAvailablePaymentsForTaxometr.split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                notAvailPaysTaxo.add(pay)
            }
        }
        val notAvailablePaymentsForTaxometrSet: Set<PaymentType> = notAvailPaysTaxo.toSet()
        val editablePaymentMethodsType = jso.optString("av_payments_for_edit")
        val editablePaymentMethods: MutableList<PaymentType> = ArrayList()
        for (payId in editablePaymentMethodsType.split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                editablePaymentMethods.add(pay)
            }
        }
        val editablePaymentMethodsSet: Set<PaymentType> = editablePaymentMethods.toSet()
        val notAvailablePaymentsForDepositToBonuses =
            jso.optString("bonuses_not_available_payments")
        val notAvailPaysDepositToBonuses: MutableList<PaymentType> = ArrayList()
        for (payId in notAvailablePaymentsForDepositToBonuses.split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                notAvailPaysDepositToBonuses.add(pay)
            }
        }
        val notAvailablePaymentsForDepositToBonusesSet: Set<PaymentType> =
            notAvailPaysDepositToBonuses.toSet()

        val defaultCards: MutableList<DefaultDiscountCardEntity> = ArrayList()
        val jsaCards = jso.optJSONArray("cards")
        if (jsaCards != null) {
            for (i in 0 until jsaCards.length()) {
                val cardJso = jsaCards.getJSONObject(i)
                // "allowed_cities" pieces that are empty or non-numeric are skipped, so a missing
                // field yields an empty set.
                val allowedCities: HashSet<Int> = HashSet()
                for (piece in cardJso.optString("allowed_cities", "").split(",")) {
                    val allowedCityId = if (piece.length > 0) piece.toIntOrNull() else null
                    if (allowedCityId != null) {
                        allowedCities.add(allowedCityId)
                    }
                }
                val allowedCityTypes: HashSet<TGFService> = HashSet()
                for (piece in cardJso.optString("allowed_cities_types", "").split(",")) {
                    // Pieces TGFService.fromString does not resolve are skipped.
                    val service = TGFService.fromString(piece)
                    if (service != null) {
                        allowedCityTypes.add(service)
                    }
                }
                val cardId = cardJso.optString("card_id")
                val cardDiscount = cardJso.optInt("card_discount")
                val cardName = cardJso.optString("card_name")
                val cardOpt = cardJso.optLong("card_opt", 0)
                val cardType = cardJso.optInt("type_card", 0)
                defaultCards.add(
                    DefaultDiscountCardEntity(
                        cardId,
                        cardDiscount,
                        cardName,
                        cardOpt,
                        cardType,
                        allowedCities,
                        allowedCityTypes
                    )
                )
            }
        }

        // Ads come from the array under "array"; each kept ad becomes an AdEntity.
        val advs: MutableList<AdEntity> = ArrayList()
        val jsaAdvs = jso.optJSONArray("array")
        if (jsaAdvs != null) {
            // Read once so every ad is judged against the same instant.
            val now = NtpClock.currentTimeMillis()
            for (i in 0 until jsaAdvs.length()) {
                val advJso = jsaAdvs.getJSONObject(i)
                // Ads outside their date range are skipped
                try {
                    val dateFrom = DateFormats.dateTimeSecondsFormat.parseToMillis(
                        advJso.optString("date_from"),
                        appCity?.timeZone
                    )
                    val dateTo = DateFormats.dateTimeSecondsFormat.parseToMillis(
                        advJso.optString("date_to"),
                        appCity?.timeZone
                    )
                    // The window applies only when both dates parse; if either is null the ad is
                    // kept regardless of time.
                    if (dateFrom != null && dateTo != null) {
                        if (dateFrom > now) {
                            continue
                        }
                        if (now > dateTo) {
                            continue
                        }
                    }
                } catch (e: Exception) {
                    continue
                }
                // An unparseable or missing "bg_color" leaves -1, since Color.parseColor throws
                // IllegalArgumentException on unknown text.
                var bgColor = -1
                try {
                    bgColor = Color.parseColor(advJso.optString("bg_color"))
                } catch (e: Exception) {
                }
                val advName = advJso.optString("name")
                val imageH = advJso.optString("image_h")
                val imageV = advJso.optString("image_v")
                advs.add(AdEntity(advName, bgColor, imageH, imageV))
            }
        }

        // Locations are read only when "kist_en" is 1; otherwise the list stays empty even if
        // "kist_locs" is sent.
        val kistochkiEnabled = jso.optInt("kist_en", 0) == 1
        val kistochkiDetails: MutableList<KistochkiDetailsEntity> = ArrayList()
        if (kistochkiEnabled) {
            val kistochkiPhone = jso.optString("kist_ph")
            val kistochkiLocations = jso.optString("kist_locs")
            if (kistochkiLocations.length > 0) {
                // Locations are "|"-separated and each is "lat;lng;name;details"; pieces with
                // fewer than four fields or non-numeric coordinates are skipped, and fields past
                // the fourth are ignored.
                for (location in kistochkiLocations.split("|")) {
                    val parts = location.split(";")
                    if (parts.size >= 4) {
                        val lat = parts[0].toDoubleOrNull()
                        val lng = parts[1].toDoubleOrNull()
                        val locationName = parts[2]
                        val locationDetails = parts[3]
                        if (lat != null && lng != null) {
                            kistochkiDetails.add(
                                KistochkiDetailsEntity(
                                    LatLng(lat, lng),
                                    locationName,
                                    kistochkiPhone,
                                    locationDetails
                                )
                            )
                        }
                    }
                }
            }
        }

        val jsaPromotions = jso.optJSONArray("prmt")
        val gpEnabled = jso.optInt("gp_en", 0) == 1
        // Promotions are shown only when "prmt" is a non-empty array and "gp_en" is 1.
        val showPromotions = jsaPromotions != null && jsaPromotions.length() > 0 && gpEnabled
        // "gp_o_b" is a percent: 5 gives 0.05; it is 0.0 when promotions are disabled or the value
        // is zero or negative.
        val promoOrderBonusProcent = if (gpEnabled) jso.optDouble("gp_o_b", 0.0) else 0.0
        val promoOrderBonus =
            if (promoOrderBonusProcent > 0.0) promoOrderBonusProcent / 100.0 else 0.0

        val restrictedZones: MutableList<RestrictedZoneEntity> = ArrayList()
        val jsaRestrictedZones = jso.optJSONArray("restricted_zones")
        if (jsaRestrictedZones != null) {
            for (i in 0 until jsaRestrictedZones.length()) {
                val restrictedZoneJso = jsaRestrictedZones.optJSONObject(i)
                if (restrictedZoneJso != null) {
                    val zoneCitiesList: MutableList<Int> = ArrayList()
                    // Zone city ids and near points are both tolerant lists; bad pieces are
                    // skipped.
                    for (piece in restrictedZoneJso.optString("cities").split(',')) {
                        val zoneCityId = piece.toIntOrNull()
                        if (zoneCityId != null) {
                            zoneCitiesList.add(zoneCityId)
                        }
                    }
                    val zoneCities = zoneCitiesList.toSet()
                    val zonePolygon =
                        GeoUtils.decodePolyline(restrictedZoneJso.optString("zone"), 6.0)
                    // A zone is kept only if its polygon decodes to at least one point and it
                    // names at least one city.
                    if (zonePolygon.isNotEmpty() && zoneCities.isNotEmpty()) {
                        val nearPoints: MutableList<LatLng> = ArrayList()
                        // "near_points" is "lat,lng;lat,lng"; a pair that fails to parse is
                        // dropped.
                        for (pointStr in restrictedZoneJso.optString("near_points").split(';')) {
                            val coords = pointStr.split(',')
                            var point: LatLng? = null
                            if (coords.size >= 2) {
                                val lat = coords[0].toDoubleOrNull()
                                val lng = coords[1].toDoubleOrNull()
                                if (lat != null && lng != null) {
                                    point = LatLng(lat, lng)
                                }
                            }
                            if (point != null) {
                                nearPoints.add(point)
                            }
                        }
                        val dateFromStr =
                            restrictedZoneJso.optString("date_from").takeIf { it.length > 0 }
                        // Blank dates stay null; non-blank ones go through DateFormats without the
                        // catch used for currency dates.
                        val dateFrom = if (dateFromStr != null) {
                            DateFormats.dateTimeSecondsFormat.parse(dateFromStr, null)
                        } else {
                            null
                        }
                        val dateToStr =
                            restrictedZoneJso.optString("date_to").takeIf { it.length > 0 }
                        val dateTo = if (dateToStr != null) {
                            DateFormats.dateTimeSecondsFormat.parse(dateToStr, null)
                        } else {
                            null
                        }
                        val restrictedZoneId = restrictedZoneJso.optString("id")
                        // The full list and the subset lying inside the zone polygon are both
                        // kept.
                        val nearPointsInside =
                            nearPoints.filter { GeoUtils.containsPoint(it, zonePolygon) }
                        val pointType =
                            RestrictedZonePointType.fromCode(restrictedZoneJso.optInt("point_type"))
                        restrictedZones.add(
                            RestrictedZoneEntity(
                                restrictedZoneId,
                                zoneCities,
                                zonePolygon,
                                nearPoints,
                                nearPointsInside,
                                pointType,
                                dateFrom,
                                dateTo,
                                null,
                                null
                            )
                        )
                    }
                }
            }
        }

        val userId = jso.optLong("user_id", 0)
        // These two default to true when absent: a missing "scores_disabled" disables scores, and
        // a missing "beta_tester_enabled" enables it.
        val scoresDisabled = jso.optInt("scores_disabled", 1) == 1
        val scoresConverterEnabled = jso.optInt("scores_converter", 0) == 1
        val priceRangeEnabled = jso.optInt("price_range_enabled") == 1
        // optDouble without a fallback gives NaN when the key is missing, so the percent becomes
        // Float NaN.
        val priceRangePercent = jso.optDouble("price_range_percent").toFloat()
        val taxometrSplitPriceEnabled = jso.optInt("taxometr_split_price_enabled") == 1
        val betaTesterEnabled = jso.optInt("beta_tester_enabled", 1) == 1
        val timeOfArrivalRangeEnabled = jso.optInt("time_of_arrival_range_enabled", 0) == 1
        val promoPiramideEnabled = jso.optInt("promo_piramide_enabled", 0) == 1
        val promotionsDisabled = jso.optInt("promotions_disabled", 0) == 1
        val mobilePayNoticeDisabled = jso.optInt("mobile_pay_notice_disabled", 0) == 1

        // Global auction settings, read with the same defaults and conversions as the per-city
        // "auc" block in parseConfig but under longer key names.
        val auctionAvailable = jso.optInt("auction_orders_enabled", 0) == 1
        val taxometrAuctionAvailable = jso.optInt("auction_orders_enabled_taxo", 0) == 1
        val offerHigherPriceAuction = jso.optInt("enable_auction_h_price", 0) == 1
        val orderTtlMinutes = jso.optInt("auction_orders_ttl", 30)
        val paymentTtlMinutes = jso.optInt("auction_orders_ttl_payment", 30)
        val openAuctionsCountLimitation = jso.optIntOrNull("auction_orders_max_open_count")
        val minAcceptDiscountPercent = jso.optInt("auction_orders_min_price", 0)
        // 50 becomes 0.5; a missing maximum gives 300 / 100 = 3.0.
        val minPriceAcceptProcent = jso.optInt("auction_min_price_proc", 0) / 100.0f
        val maxPriceAcceptProcent = jso.optInt("auction_max_price_proc", 300) / 100.0f
        val priceStepProcent = jso.optInt("auction_price_step", 10)
        val auctionDisabledTariffs: MutableList<Int> = ArrayList()
        for (piece in jso.optString("auction_disabled_ta").split(",")) {
            val id = piece.toIntOrNull()
            if (id != null) {
                auctionDisabledTariffs.add(id)
            }
        }
        val auctionDisabledAutos = auctionDisabledTariffs.toSet()
        val priceChangeSettings = parseAuctionChance(jso.optString("auction_chance_sett"))
        val orderConfig = OrderConfig(
            enabled = auctionAvailable,
            taximeterAllowed = taxometrAuctionAvailable,
            priceOverOrderAllowed = offerHigherPriceAuction,
            orderTtlSec = orderTtlMinutes,
            paymentTtlSec = paymentTtlMinutes,
            maxOpenOrdersCountAllowed = openAuctionsCountLimitation,
            minPrice = minAcceptDiscountPercent,
            minPriceProc = minPriceAcceptProcent,
            maxPriceProc = maxPriceAcceptProcent,
            priceStep = priceStepProcent,
            unavailableTariffs = auctionDisabledAutos,
            priceChanceSett = priceChangeSettings
        )

        val disableWaitingPayToMinute = jso.optInt("paid_waiting_round_to_min_disabled", 0) == 1
        val disabledCitiesForWaitingPayList: MutableList<Int> = ArrayList()
        for (piece in jso.optString("paid_waiting_disabled_cities").split(",")) {
            val id = piece.toIntOrNull()
            if (id != null) {
                disabledCitiesForWaitingPayList.add(id)
            }
        }
        val disabledCitiesForWaitingPay = disabledCitiesForWaitingPayList.toSet()

        val notAvailablePaysSplitPriceOrder: MutableList<PaymentType> = ArrayList()
        for (payId in jso.optString("split_price_not_available_payments").split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                notAvailablePaysSplitPriceOrder.add(pay)
            }
        }
        val notAvailablePaysSplitPriceOrderSet: Set<PaymentType> =
            notAvailablePaysSplitPriceOrder.toSet()
        val notAvailablePaysSplitPriceTaxo: MutableList<PaymentType> = ArrayList()
        for (payId in jso.optString("taxometr_split_price_not_available_payments").split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                notAvailablePaysSplitPriceTaxo.add(pay)
            }
        }
        val notAvailablePaysSplitPriceTaxoSet: Set<PaymentType> =
            notAvailablePaysSplitPriceTaxo.toSet()

        val useBonusesForOrderProcentJson = jso.optIntOrNull("bonuses_proc_of_order")
        val useBonusesForOrderProcent = useBonusesForOrderProcentJson
        val bonusesMinPrimaryPrice = jso.optInt("bonuses_min_primary_price", 0)

        val becomeDriverUseExternalLink = 1 == jso.optInt("become_driver_use_external_link", 0)
        val showGruzCarMarkers = 1 == jso.optInt("show_gruz_car_markers_with_taxi", 0)
        val becomeDriverLink = jso.optString("become_driver_link")
        val citiesWithDostaServiceStr = jso.optString("dosta_button_cities")
        val citiesWithDostaServiceList: MutableList<Int> = ArrayList()
        for (piece in citiesWithDostaServiceStr.split(",")) {
            val id = piece.toIntOrNull()
            if (id != null) {
                citiesWithDostaServiceList.add(id)
            }
        }
        val citiesWithDostaService = citiesWithDostaServiceList.toSet()
        val refillForceAllowedPaysType: String = jso.optString("refill_force_available_payments")
        val refillForceAllowedPays: MutableList<PaymentType> = ArrayList()
        for (payId in refillForceAllowedPaysType.split(",")) {
            val payTypeId = payId.toIntOrNull() ?: -1
            val pay = PaymentType.fromId(payTypeId)
            if (pay != null) {
                refillForceAllowedPays.add(pay)
            }
        }
        val refillForceAllowedPaysList: Set<PaymentType> = refillForceAllowedPays.toSet()

        // Seconds converted by integer division: 150 gives 2 minutes and anything below 60 gives
        // 0.
        val searchAvailableTimeMinutes = jso.optInt("no_cars_time_limit_sec", 0) / 60
        val showFakeAssignedAutoSec = jso.optIntOrNull("show_fake_assigned_auto_sec")
        val showFakeAssignedAuto2Sec = jso.optIntOrNull("show_fake_assigned_auto2_sec")
        val forcedShowRadarForNearTime =
            jso.optInt("forced_show_radar_for_near_time_order", 0) == 1
        val gruzRentTimeMins = jso.optInt("gruz_rent_time_mins", 0)
        val gruzAddHourTariffsDisabled = jso.optInt("gruz_add_hour_disabled", 0) == 1
        val driverStatusEndpoints =
            ServerEndpoint.parseList(jso.optString("dsw", ""))
        val taxometrACF = jso.optInt("taxo_a_enabled", 0) == 1
        val nearestCarsSearchRadius = jso.optIntOrNull("nearest_cars_radius_m")
        val addOnTheWayDisabled = jso.optInt("dis_oltr", 0) == 1
        val disOperCall = jso.optInt("dis_oper_call", 0) == 1
        val disOkkCall = jso.optInt("dis_okk_call", 0) == 1
        val enableChatWithOKK = jso.optInt("enbl_okk_chat", 0) == 1
        val enableChatWithDriver = jso.optInt("enbl_driver_chat", 0) == 1
        val dispatchBlackListEnabled = jso.optInt("enbl_black_list", 0) == 1
        val disableOrderTimeSelection = jso.optInt("hide_order_time_selection", 0) == 1
        val nightDriverCorrectionPrice = jso.optInt("enable_acceleration", 0) == 1
        // Percent to fraction: the default 10 gives 0.1.
        val roundStepProcent: Double = jso.optInt("acc_price_step_proc", 10) / 100.0
        val roundStepAmount = jso.optInt("acc_price_step_fix", 0)
        // 0.0 when absent, read as a plain multiplier.
        val maxNightDriverCorrection = jso.optDouble("acc_max_price_multiplier", 0.0)
        val hideFakeCarsCountOnRadar = jso.optInt("hide_fake_cars_count_on_radar", 0) == 1
        val currentVersionCode = jso.optIntOrNull("current_version_code_android")
        val minVersionCode = jso.optIntOrNull("min_version_code_android")
        val adrFullTextSearchEnabled = jso.optInt("adr_fulltext_search", 0) == 1
        val adrFullTextSearchSource = jso.optString("adr_fulltext_search_source")
        val adrClosestAddressSource = jso.optString("adr_closest_address_source")
        val minArrivalTm = jso.optIntOrNull("min_arrival_tm")
        val offerFranshEnable = jso.optInt("offer_franch_en", 0) == 1
        val offerFranchMinTm = jso.optIntOrNull("offer_franch_tm_min")
        val ctmbGmap = jso.optInt("ctmb_gmap", 0) == 1

        // Looks up the currency whose id equals the own city's currencyId; null when there is no
        // city or no match.
        val cityCurrency = appCity?.let {
            val id = it.currencyId
            currencies.find { it.id == id }
        }
        // The schedules come from a HashMap, so their list order is not defined.
        val bonusesPercentsSchedules = bonusesPercentsScheduleList.values.toList()
        val suggestedTipsStr = jso.optString("tip_amounts")
        val suggestedTips: MutableList<Int> = ArrayList()
        for (piece in suggestedTipsStr.split(",")) {
            val amount = piece.toIntOrNull()
            if (amount != null) {
                suggestedTips.add(amount)
            }
        }
        // Tips stay enabled unless "tips_disabled" is exactly 1.
        val touchMeEnabled = jso.optInt("tips_disabled") != 1
        val hideFakeLinkFromTaxiPage = jso.optInt("hide_fake_link_from_taxi_page", 0) == 1
        val carsBySubsidyEndpoint = jso.optString("car_sbsrc_link")
        // An empty link becomes null so callers test for absence.
        val carsBySubsidyEndpointSafe =
            if (carsBySubsidyEndpoint.length <= 0) null else carsBySubsidyEndpoint
        val scootersEnabled = jso.optInt("scooters_enabled", 0) == 1
        val sberSpasiboAvailable = jso.optInt("sber_spasibo_disabled", 0) != 1
        val sberSpasiboCashbackJson = jso.optDoubleOrNull("sber_spasibo_cashback_proc")
        // The percent is divided by 100, so 5 gives 0.05; when absent the value is 0.03.
        val sberSpasiboCashbackValue =
            if (sberSpasiboCashbackJson != null) sberSpasiboCashbackJson / 100.0 else 0.03
        val ghgHideCheaperTime = jso.optInt("gf_hide_cheaper_time") == 1
        val tgBotUrl = jso.optString("tg_bot_url")
        val orderEditingAvailable = jso.optInt("is_order_editing_enabled") == 1
        val priceVariantsAvailable = jso.optInt("enable_price_variants") == 1
        val preselectDefaultCityTariff =
            jso.optInt("preselect_default_city_tariff") == 1
        val enable2GisAvailable = jso.optInt("enable_2gis") == 1
        val emergencyEnabled = jso.optInt("emergency_enabled") == 1

        // Arguments are positional and many neighbours share a type (Boolean, Set<PaymentType>,
        // Int?), so a shifted argument can still compile; any change must follow CitySettings'
        // parameter order exactly.
        val settings = CitySettings(
            userId,
            scoresDisabled,
            scoresConverterEnabled,
            priceRangeEnabled,
            priceRangePercent,
            taxometrSplitPriceEnabled,
            betaTesterEnabled,
            timeOfArrivalRangeEnabled,
            promoPiramideEnabled,
            promotionsDisabled,
            mobilePayNoticeDisabled,
            orderConfig,
            disableWaitingPayToMinute,
            disabledCitiesForWaitingPay,
            utcTimeMillis,
            notAvailablePaymentsForOrderSet,
            notAvailablePaymentsForTaxometrSet,
            notAvailablePaysSplitPriceOrderSet,
            notAvailablePaysSplitPriceTaxoSet,
            acceptedPaymentMethodsForAllCustomerAccounts,
            editablePaymentMethodsSet,
            notAvailablePaymentsForDepositToBonusesSet,
            useBonusesForOrderProcent,
            bonusesMinPrimaryPrice,
            becomeDriverUseExternalLink,
            showGruzCarMarkers,
            becomeDriverLink,
            citiesWithDostaService,
            refillForceAllowedPaysList,
            searchAvailableTimeMinutes,
            showFakeAssignedAutoSec,
            showFakeAssignedAuto2Sec,
            forcedShowRadarForNearTime,
            gruzRentTimeMins,
            gruzAddHourTariffsDisabled,
            driverStatusEndpoints,
            taxometrACF,
            nearestCarsSearchRadius,
            addOnTheWayDisabled,
            disOperCall,
            disOkkCall,
            enableChatWithOKK,
            enableChatWithDriver,
            dispatchBlackListEnabled,
            disableOrderTimeSelection,
            nightDriverCorrectionPrice,
            roundStepProcent,
            roundStepAmount,
            maxNightDriverCorrection,
            hideFakeCarsCountOnRadar,
            currentVersionCode,
            minVersionCode,
            adrFullTextSearchEnabled,
            adrFullTextSearchSource,
            adrClosestAddressSource,
            minArrivalTm,
            offerFranshEnable,
            offerFranchMinTm,
            ctmbGmap,
            kistochkiEnabled,
            kistochkiDetails,
            appCity,
            cityCurrency,
            advs,
            cityAreas,
            citiesList,
            currencies,
            bonusesPercentsSchedules,
            suggestedTips,
            touchMeEnabled,
            defaultCards,
            showPromotions,
            promoOrderBonus,
            hideFakeLinkFromTaxiPage,
            carsBySubsidyEndpointSafe,
            scootersEnabled,
            sberSpasiboAvailable,
            sberSpasiboCashbackValue,
            ghgHideCheaperTime,
            restrictedZones,
            tgBotUrl,
            orderEditingAvailable,
            priceVariantsAvailable,
            preselectDefaultCityTariff,
            enable2GisAvailable,
            emergencyEnabled
        )
        // As in the other parse methods, status and messages come from the top-level object after
        // the content.
        val status = parseStatus(jso)
        val messages = mapJson(jso)
        return SettingsResult(
            status = status,
            error = messages,
            fromCache = isFromCache,
            settings = settings
        )
    }

    /**
     * Orders CityDetails entries by their zone's sort value, highest first.
     */
    internal class OrderComparator : Comparator<CityDetails> {
        override fun compare(tariff1: CityDetails, tariff2: CityDetails): Int {
            // Arguments are swapped to sort descending: sort values 1, 5, 3 end up as 5, 3, 1.
            // sortWith is stable, so equal values keep the server's order.
            return Integer.compare(tariff2.zone.sort, tariff1.zone.sort)
        }
    }

    companion object {
        /**
         * Rejects values that are blank after trimming or exactly "0": " 0 " fails, while "00"
         * passes.
         */
        private fun String.isValidValue(): Boolean {
            val trimmed = this.trim()
            return trimmed.isNotEmpty() && trimmed != "0"
        }
    }

}
