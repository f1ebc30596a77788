/*
 * Turns tariff JSON responses into CalculationBase results. parseTariff and parseVariants choose
 * the cargo or taxi path from the `_tCcq_` value. Each path reads the order time in the city's
 * time zone, groups prices by their integer type key, and attaches a Route from parseRouteInfo and
 * an error from parseError. Taxi prices come from one object per type through parseTaximeterPrice.
 * Cargo prices come from arrays of rows through parseFlatPrice, which drops rows without a client
 * array. Both price builders call bonusesCalculator to compute the bonus discount stored with each
 * price.
 */
package app.tariff

import app.android.extensions.hasBit
import app.bonus.DiscountCalculator
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.dateformat.DateFormatter
import geo.GeoUtils
import java.util.Calendar
import kotlin.math.max
import org.json.JSONObject
import payment.network.ResponseMapper
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TaximeterType
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity
import app.tariff.calculation.CalculationBase
import app.tariff.calculation.FlatTariffPrice
import app.tariff.calculation.OriginalDateCalculation
import app.tariff.calculation.Route
import app.tariff.calculation.TariffArguments
import app.tariff.calculation.TariffCalculation
import app.tariff.calculation.TaximeterTariffPrice

class TariffParser(
        private val bonusesCalculator: DiscountCalculator,
        private val timezoneProvider: CityTimeZoneProvider
) : ResponseMapper() {
    /**
     * Both paths share this formatter, with the pattern yyyy-MM-dd HH:mm:ss, to read
     * order_date_time.
     */
    private val dateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss")

    fun parseTariff(json: JSONObject, arguments: TariffArguments): CalculationBase {
        // A missing `_tCcq_` defaults to "taxi", so any value other than "gruz", including
        // absence, takes the taxi path.
        return when (json.optString("_tCcq_", "taxi")) {
            "gruz" -> parseCargoTariff(json, arguments)
            else -> parseTaxiTariff(json, arguments)
        }
    }

    fun parseVariants(json: JSONObject, arguments: TariffArguments): List<OriginalDateCalculation> {
        // The cargo flag is read once from the outer object and applied to every variant, so a
        // variant's own `_tCcq_` is never consulted.
        val isCargo = json.optString("_tCcq_", "taxi") == "gruz"
        return ArrayList<CalculationBase>()
            .apply {
                // A missing variants array gives an empty list, and entries that aren't objects
                // are skipped, so the result can be shorter than the array.
                json.optJSONArray("variants")?.also { variants ->
                    for (i in 0 until variants.length()) {
                        variants.optJSONObject(i)?.let {
                            add(
                                when (isCargo) {
                                    true -> parseCargoTariff(json = it, arguments)
                                    false -> parseTaxiTariff(json = it, arguments)
                                }
                            )
                        }
                    }
                }
            }
            .map { calculation ->
                OriginalDateCalculation(arguments.city, calculation)
            }
    }

    private fun parseTaxiTariff(json: JSONObject, configuration: TariffArguments): CalculationBase {
        // Falls back to the current time when order_date_time yields a null parse result or the
        // parser throws, so the calculation always carries a date.
        val orderDateTime = try {
            dateFormatter.parseCalendar(json.optString("order_date_time"), configuration.city.timeZone) ?: Calendar.getInstance()
        } catch (ignore: Exception) {
            Calendar.getInstance()
        }

        // Prices are grouped by integer type. Keys that aren't integers, such as "abc", and values
        // that aren't objects are skipped.
        val prices = HashMap<Int, ArrayList<TaximeterTariffPrice>>()
        json.optJSONObject("prices")?.also {
            val keys = it.keys()
            while (keys?.hasNext() == true) {
                val key = keys.next()
                val type = key.toIntOrNull()
                if (type != null) {
                    val priceArr = it.optJSONObject(key)
                    if (priceArr != null) {
                        val price = parseTaximeterPrice(configuration, type, priceArr)
                        // The price is appended when the type already has a list, so keys that
                        // parse to the same integer, such as "1" and "01", share one list.
                        if (prices.containsKey(type)) {
                            prices[type]?.let { list ->
                                list.add(price)
                            }
                        } else {
                            prices[type] = arrayListOf(price)
                        }
                    }
                }
            }
        }
        // timestamp records when parsing happened and is kept separate from the order time.
        return TariffCalculation(
            timestamp = System.currentTimeMillis(),
            orderDateTime = orderDateTime,
            tariffType = PriceCalculationType.TAXI,
            tgfService = configuration.service,
            price = prices,
            routeInfo = parseRouteInfo(json, configuration),
            error = parseError(json)
        )
    }

    private fun parseCargoTariff(json: JSONObject, configuration: TariffArguments): CalculationBase {
        val orderDateTime = try {
            dateFormatter.parseCalendar(json.optString("order_date_time"), configuration.city.timeZone) ?: Calendar.getInstance()
        } catch (ignore: Exception) {
            Calendar.getInstance()
        }

        // Defaults to 0 when the porters object or its count is missing; the same count is passed
        // to every price row.
        val messagesCount = json.optJSONObject("porters")?.optInt("porters_count_requered") ?: 0
        val prices = HashMap<Int, ArrayList<FlatTariffPrice>>()
        // Unlike the taxi path, each cargo type maps to an array of rows, so one type can yield
        // several prices. Rows that aren't objects, or that parseFlatPrice turns into null, are
        // dropped.
        json.optJSONObject("prices")?.also {
            val keys = it.keys()
            while (keys?.hasNext() == true) {
                val key = keys.next()
                val type = key.toIntOrNull()
                if (type != null) {
                    it.optJSONArray(key)?.also { priceArray ->
                        for (i in 0 until priceArray.length()) {
                            priceArray.optJSONObject(i)?.also { priceRow ->
                                val price = parseFlatPrice(configuration, type, messagesCount, priceRow)
                                if (price != null) {
                                    if (prices.containsKey(type)) {
                                        prices[type]?.also { list ->
                                            list.add(price)
                                        }
                                    } else {
                                        prices[type] = arrayListOf(price)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return TariffCalculation(
            timestamp = System.currentTimeMillis(),
            orderDateTime = orderDateTime,
            tariffType = PriceCalculationType.TRUCK,
            tgfService = configuration.service,
            price = prices,
            routeInfo = parseRouteInfo(json, configuration),
            error = parseError(json)
        )
    }

    private fun parseFlatPrice(configuration: TariffArguments,
                               type: Int,
                               messagesCount: Int,
                               priceRow: JSONObject): FlatTariffPrice? {
        // Returns null, dropping the row, when the row has no client array. Client values read
        // with getInt throw JSONException when missing or non-numeric, which aborts the whole
        // parse. Root values fall back to 0, or 1.0 for the multiplier slot, when root or the
        // entry is absent.
        return priceRow.optJSONArray("client")?.let { clientPriceArr ->
            val rootPriceArr = priceRow.optJSONArray("root")
            // This one client value is passed twice to the constructor and is also the amount
            // given to the bonus calculator.
            val tId = clientPriceArr.getInt(15)
            FlatTariffPrice(
                type,
                priceRow.optString("hash"),
                tId,
                clientPriceArr.getInt(14),
                tId,

                rootPriceArr?.optInt(9, 0) ?: 0,
                rootPriceArr?.optDouble(12, 0.0) ?: 0.0,
                priceRow.toString(),
                rootPriceArr?.optInt(15, 0) ?: 0,
                bonusesCalculator.calculate(configuration, tId),

                rootPriceArr?.optInt(7, 0) ?: 0,
                clientPriceArr.optInt(17, 0),
                rootPriceArr?.optDouble(11, 1.0) ?: 1.0,
                clientPriceArr.getInt(16),

                clientPriceArr.getInt(1),
                clientPriceArr.getInt(2),
                messagesCount,
                clientPriceArr.getInt(6),

                clientPriceArr.getInt(4),
                rootPriceArr?.optInt(1) ?: 0,
                error = parseError(priceRow)
            )
        }
    }

    private fun parseTaximeterPrice(configuration: TariffArguments,
                                    type: Int,
                                    varObj: JSONObject): TaximeterTariffPrice {
        val promoDiscount = varObj.optInt("promo_discount_price", 0)
        // getJSONObject throws JSONException when taxo_tarif is missing. parseTaxiTariff does not
        // catch it, so one such price aborts the whole taxi parse.
        val allTariff = varObj.getJSONObject("taxo_tarif")

        val used = allTariff.optLong("used", 0)
        // A missing used reads as 0. The tariff counts as a taximeter tariff when hasBit reports
        // any of bits 0, 1 or 2 of used.
        val isTaximeterTariff = used hasBit 0 || used hasBit 1 || used hasBit 2

        // The entity is built only for taximeter tariffs. optDouble without a default yields NaN
        // for missing numeric fields, fixed defaults to "-1", and the two trailing values are 0.0.
        val taximeterTariffEntity =
            if (isTaximeterTariff) TaximeterTariffEntity(
                type = type,
                freeWaitMin = allTariff.optDouble("free_wait_min"),
                priceWaitMin = allTariff.optDouble("price_wait_min"),
                priceKm = allTariff.optDouble("price_km"),
                priceMin = allTariff.optDouble("price_min"),
                price = allTariff.optDouble("price"),
                fixed = allTariff.optString("fixed", "-1"),
                0.0,
                0.0
            ) else null

        // isByAType takes priority, so BY_A is chosen even for a tariff that is not a taximeter
        // tariff; otherwise isTaximeterTariff decides between SIMPLE and NONE.
        val taximeterType = when {
            configuration.isByAType -> TaximeterType.BY_A
            isTaximeterTariff -> TaximeterType.SIMPLE
            else -> TaximeterType.NONE
        }

        val priceWithoutDiscount = varObj.optInt("price", 0)
        // The promo discount is subtracted and the result is clamped at zero. A price of 300 with
        // a promo of 500 gives 0; 500 with 120 gives 380. priceWithoutDiscount keeps the original
        // amount.
        val price = max(priceWithoutDiscount - promoDiscount, 0)

        return TaximeterTariffPrice(
            type = type,
            orignHash = varObj.optString("hash"),
            price = price,
            fakePrice = varObj.optInt("fake_price"),
            priceWithoutDiscount = priceWithoutDiscount,
            discountProcUsed = varObj.optInt("discount_proc_used", 0),
            additionalProc = varObj.optDouble("additional_proc", 0.0),
            originJson = varObj.toString(),
            isKHexo = varObj.optInt("is_k_hexo", 0),
            bonusesDiscount = bonusesCalculator.calculate(configuration, price),
            promoDiscount = promoDiscount,
            operPay = varObj.optInt("oper_pay", 0),
            hexoProcAIn = varObj.optDouble("hexo_proc_a_in", 1.0),
            isDriverPrice = varObj.optInt("is_driver_price", 0) == 1,
            driverPrice = varObj.optString("driver_price"),
            isMinimalkas = varObj.optInt("is_minimalkas", 0) == 1,
            kJam = varObj.optString("k_jam", ""),
            isTaximeterTariff = isTaximeterTariff,
            taximeterType = taximeterType,
            taximeterTariff = taximeterTariffEntity
        )
    }

    private fun parseRouteInfo(tariffJson: JSONObject, tariffArguments: TariffArguments): Route {
        // hasEdges is true only when bridges_uses is present and non-empty, and the same text is
        // passed on as edges.
        val error = tariffJson.optString("bridges_uses")
        val hasError = error.isNotEmpty()

        // The jam-aware summary is preferred. Without either summary, distance and duration both
        // fall back to 0.
        val summary = tariffJson.optJSONObject("route_summary_jam")
            ?: tariffJson.optJSONObject("route_summary")

        val geometry = GeoUtils.decodePolyline(tariffJson.optString("route_geometry"), 6.0)

        val distance = summary?.optInt("total_distance") ?: 0
        // Integer division by 60 for durationMinutes drops the remainder: a total_time of 125
        // gives 2.
        val duration = (summary?.optInt("total_time") ?: 0) / 60

        // Only a jam value of exactly 1 counts as true; any other number, or absence, gives false.
        val jam = tariffJson.optInt("jam", 0) == 1

        // Intermediate points: every route point except the first and the last
        val wayPoints = when {
            // With four route points, subList(1, 3) keeps points 1 and 2; with three it keeps only
            // point 1; with two or fewer the list is empty.
            tariffArguments.routePoints.size > 2 -> tariffArguments.routePoints.subList(1, tariffArguments.routePoints.lastIndex)
            else -> emptyList()
        }

        return Route(
            waypoints = geometry,
            wayPoints = wayPoints,
            distanceMeters = distance,
            durationMinutes = duration,
            hasEdges = hasError,
            edges = error,
            haveJam = jam
        )
    }

    companion object
}
