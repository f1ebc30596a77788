/*
 * Turns a pricing response JSON into PriceResult objects, taking the truck or taxi path from the
 * _tCcq_ field. parseOrder handles one response and parseVariants handles each entry of a variants
 * array. Both go through parseTruckOrder or parseTaxiOrder, which parse the order date, build a
 * map from integer price type to a list of prices, and attach a Route from parseRouteSummary.
 * Truck prices come from positional client and root arrays, and taxi prices from named fields.
 */
package order.pricing

import app.payment.bonuses.PaymentDiscountProvider
import citytime.TimeZoneResolver
import app.dateformat.DateFormatter
import geo.GeoUtils
import app.tips.mapper.BaseResponseMapper
import org.json.JSONObject
import app.tariff.OriginalCalculation
import app.tariff.PriceRequest
import app.tariff.PriceResult
import app.tariff.RentTimePrice
import app.tariff.Route
import app.tariff.TariffCalculation
import app.tariff.TaximeterPrice
import tgf.core.common.map.LatLng
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TaximeterType
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity
import app.android.extensions.hasBit
import java.util.Calendar

class OrderParser(
    private val bonusesCalculator: PaymentDiscountProvider,
    private val timezoneProvider: TimeZoneResolver
) : BaseResponseMapper() {

    /**
     * Both order parsers share this parser. A date string that fails to parse falls back to the
     * current time.
     */
    private val dateParser = DateFormatter("yyyy-MM-dd HH:mm:ss")

    /**
     * Builds a TRUCK TariffCalculation. Each numeric key under prices holds an array of price
     * objects. Non-numeric keys, non-array values and entries that parseTruckPrice rejects are
     * skipped. For example, prices {"2": [a, b], "x": [c]} gives {2: [a, b]} when both a and b
     * have a client array.
     */
    private fun parseTruckOrder(json: JSONObject, arguments: PriceRequest): PriceResult {

        // The date is parsed in the request's time zone. A null result or any thrown error gives
        // the current time instead of failing the whole parse.
        val date = try {
            dateParser.parse(json.optString("order_date_time"), arguments.date.timeZone) ?: Calendar.getInstance()
        } catch (e: Exception) {
            Calendar.getInstance()
        }

        val porters = json.optJSONObject("porters")
        // Zero when porters or its count is missing. The same count is passed into every price of
        // this order.
        val portersCount = porters?.optInt("porters_count_requered") ?: 0

        val prices = HashMap<Int, ArrayList<RentTimePrice>>()

        val pricesJSON = json.optJSONObject("prices")
        pricesJSON?.keys()?.forEach { key ->

            val type = key.toIntOrNull() ?: return@forEach
            val modePricesJSON = pricesJSON.optJSONArray(key) ?: return@forEach
            for (i in 0 until modePricesJSON.length()) {
                val modePriceJSON = modePricesJSON.optJSONObject(i) ?: continue
                val modePrice = parseTruckPrice(arguments, type, portersCount, modePriceJSON) ?: continue
                // Keys of a JSON object are unique, so the first entry of an array creates the
                // list and later entries of that array append to it.
                if (prices.containsKey(type)) {
                    prices[type].takeIf { it != null }?.add(modePrice)
                } else {
                    prices[type] = arrayListOf(modePrice)
                }
            }
        }

        return TariffCalculation(
            System.currentTimeMillis(),
            date,
            PriceCalculationType.TRUCK,
            arguments.service,
            prices,
            parseRouteSummary(json, arguments),
            mapJson(json)
        )
    }

    /**
     * Reads a truck price from positional arrays and returns null only when client is missing.
     * getInt on a client index throws JSONException if the index is absent or not numeric, and
     * neither this method nor parseTruckOrder catches it. Root is optional: its fields default to
     * 0, except the value at index 11, which defaults to 1.0.
     */
    private fun parseTruckPrice(arguments: PriceRequest, type: Int, portersCount: Int, json: JSONObject): RentTimePrice? {

        val client = json.optJSONArray("client") ?: return null
        val root = json.optJSONArray("root")
        val tariffId = client.getInt(15)
        val priceHash = json.optString("hash")
        val priceData = json.toString()

        val basePrice = client.getInt(14)

        val priceDiscount = root?.optInt(9, 0) ?: 0
        val priceDiscrete = root?.optDouble(12, 0.0) ?: 0.0
        val rootExtra = root?.optInt(15, 0) ?: 0
        val priceCorrection = client.optInt(17, 0)
        val moneyDiscount = bonusesCalculator.calculateDiscount(arguments, basePrice)
        val hexoSelected = root?.optInt(7, 0) ?: 0
        val baseAdditionalProc = root?.optDouble(11, 1.0) ?: 1.0
        val paidMin = client.getInt(16)

        val baseCostForRequestMeters =
            client.getInt(1)

        val baseCostForRequestMinute =
            client.getInt(2)

        val baseMinPriceMin = client.getInt(6)
        val clientExtra = client.getInt(4)
        val hexoReal = root?.optInt(1) ?: 0

        val errorDetails = mapJson(json)

        return RentTimePrice(
            type,
            priceHash,
            tariffId,
            basePrice,
            tariffId,
            priceDiscount,
            priceDiscrete,
            priceData,
            rootExtra,
            moneyDiscount,
            hexoSelected,
            priceCorrection,
            baseAdditionalProc,
            paidMin,
            baseCostForRequestMeters,
            baseCostForRequestMinute,
            portersCount,
            baseMinPriceMin,
            clientExtra,
            hexoReal,
            errorDetails
        )
    }

    /**
     * Builds a TAXI TariffCalculation. Unlike trucks, each numeric key under prices maps to a
     * single object, so every list in the result holds exactly one TaximeterPrice. A price without
     * taxo_tarif throws from parseTaxiPrice and aborts the whole parse.
     */
    private fun parseTaxiOrder(json: JSONObject, arguments: PriceRequest): PriceResult {

        val date = try {
            dateParser.parse(json.optString("order_date_time"), arguments.date.timeZone) ?: Calendar.getInstance()
        } catch (e: Exception) {
            Calendar.getInstance()
        }
        val prices = HashMap<Int, ArrayList<TaximeterPrice>>()

        json.optJSONObject("prices")?.let { pricesJson ->
            pricesJson.keys()?.forEach { key ->

                val type = key.toIntOrNull() ?: return@forEach
                val modePriceJSON = pricesJson.optJSONObject(key) ?: return@forEach

                val modePrice = parseTaxiPrice(arguments, type, modePriceJSON)

                if (prices.containsKey(type)) {
                    prices[type].takeIf { it != null }?.add(modePrice)
                } else {
                    prices[type] = arrayListOf(modePrice)
                }
            }
        }

        return TariffCalculation(
            System.currentTimeMillis(),
            date,
            PriceCalculationType.TAXI,
            arguments.service,
            prices,
            parseRouteSummary(json, arguments),
            mapJson(json)
        )
    }

    private fun parseTaxiPrice(arguments: PriceRequest, type: Int, json: JSONObject): TaximeterPrice {

        val promoDiscountPrice: Int = json.optInt("promo_discount_price", 0)
        val price = json.optInt("price", 0)

        // getJSONObject makes this field required, while the plain price fields below fall back to
        // defaults.
        val taxoTarif = json.getJSONObject("taxo_tarif")
        val taximeterType: Long = taxoTarif.optLong("used", 0)
        // True when hasBit reports bit 0, 1 or 2 of the used value. Only then are the tariff rates
        // read.
        val hasTaximeter: Boolean = taximeterType hasBit 0 || taximeterType hasBit 1 || taximeterType hasBit 2

        val taxiPriceItem = if (hasTaximeter) {
            // optDouble without a fallback yields NaN for a missing rate, while fixed falls back
            // to the string -1.
            val priceTaximeterFreeWaitMinutes = taxoTarif.optDouble("free_wait_min")
            val priceTaximeterWaitMin = taxoTarif.optDouble("price_wait_min")
            val priceTaximeterKm = taxoTarif.optDouble("price_km")
            val priceTaximeterMin = taxoTarif.optDouble("price_min")
            val priceTaximeterMinimum = taxoTarif.optDouble("price")
            val statFixed = taxoTarif.optString("fixed", "-1")

            TaximeterTariffEntity(
                type,
                priceTaximeterFreeWaitMinutes,
                priceTaximeterWaitMin,
                priceTaximeterKm,
                priceTaximeterMin,
                priceTaximeterMinimum,
                statFixed,
                0.0,
                0.0
            )
        } else null

        // The request flag takes priority: taximeterByA gives BY_A even when the tariff has no
        // taximeter bits.
        val taxiPriceItemTaximeterType =
            if (arguments.taximeterByA) TaximeterType.BY_A else if (hasTaximeter) TaximeterType.SIMPLE else TaximeterType.NONE

        // Clamped at zero: a price of 300 with a promo of 50 gives 250, and with a promo of 350
        // gives 0.
        val realPrice = Math.max(price - promoDiscountPrice, 0)
        val priceHash: String = json.optString("hash")

        val priceData: String = json.toString()
        val priceFake: Int = json.optInt("fake_price")
        val priceDiscrete = json.optInt("discount_proc_used", 0)
        val priceDiscreteBaseProc = json.optDouble("additional_proc", 0.0)
        val hexoMode: Int = json.optInt("is_k_hexo", 0)
        // Unlike trucks, the bonus discount is computed from the promo-reduced price, not the raw
        // price.
        val moneyDiscount = bonusesCalculator.calculateDiscount(arguments, realPrice)
        val priceCorrection: Int = json.optInt("oper_pay", 0)
        val baseProcA: Double = json.optDouble("hexo_proc_a_in", 1.0)
        // Only the exact value 1 counts, so 0, 2 or a missing field give false. is_minimalkas
        // follows the same rule.
        val driverPriceFlag = json.optInt("is_driver_price", 0) == 1
        val driverPrice: String = json.optString("driver_price")
        val isMinimalkas = json.optInt("is_minimalkas", 0) == 1
        val jam = json.optString("k_jam", "")

        return TaximeterPrice(
            type,
            priceHash,
            realPrice,
            priceFake,
            price,
            priceDiscrete,
            priceDiscreteBaseProc,
            priceData,
            hexoMode,
            moneyDiscount,
            promoDiscountPrice,
            priceCorrection,
            baseProcA,
            driverPriceFlag,
            driverPrice,
            isMinimalkas,
            jam,
            hasTaximeter,
            taxiPriceItemTaximeterType,
            taxiPriceItem
        )
    }

    /**
     * Builds the Route that both order types use, from the response's summary and geometry and the
     * request's points.
     */
    private fun parseRouteSummary(json: JSONObject, arguments: PriceRequest): Route {

        val bridges = json.optString("bridges_uses")
        // The jam summary takes priority. When neither object exists, distance and duration both
        // become 0.
        val routeSummary = json.optJSONObject("route_summary_jam") ?:
                            json.optJSONObject("route_summary")
        val route: List<LatLng> = GeoUtils.decodePolyline(json.optString("route_geometry"), 6.0)

        // Keeps only the intermediate stops by dropping the first and last request points: [A, B,
        // C, D] gives [B, C].
        val routePoints =
                if (arguments.points.size > 2) {
                    // Защита на случай, если в переданных поинтах только старт и финиш
                    arguments.points.subList(1, arguments.points.lastIndex)
                } else {
                    emptyList()
                }

        val distance = routeSummary?.optInt("total_distance") ?: 0
        // Integer division truncates, so a total_time of 150 gives 2.
        val duration = (routeSummary?.optInt("total_time") ?: 0) / 60
        // Any non-empty bridges_uses text marks the route as crossing bridges, and the text itself
        // is kept as well.
        val hasBridge = bridges.isNotEmpty()
        val isTrafficJam = json.optInt("jam", 0) == 1

        return Route(
            routeWayPoints = route,
            intermediatePoints = routePoints,
            distanceMeters = distance,
            durationMinutes = duration,
            withBridges = hasBridge,
            whatBridgesCross = bridges,
            withTrafficJam = isTrafficJam
        )
    }

    /**
     * Only the exact value gruz in _tCcq_ selects the truck parser. A missing field or any other
     * value is parsed as a taxi order.
     */
    fun parseOrder(json: JSONObject, arguments: PriceRequest): PriceResult {
        return if (json.optString("_tCcq_", "taxi") == "gruz") {
            parseTruckOrder(json, arguments)
        } else {
            parseTaxiOrder(json, arguments)
        }
    }

    /**
     * The type is read once from the outer response, so every variant goes through the same
     * parser, whatever _tCcq_ it holds itself. A missing variants array gives an empty list, and
     * entries that are not objects are skipped, with order kept.
     */
    fun parseVariants(json: JSONObject, arguments: PriceRequest): List<OriginalCalculation> {

        val isTruckRequest = json.optString("_tCcq_", "taxi").equals("gruz")
        val priceRequestList: MutableList<PriceResult> = ArrayList<PriceResult>()
        val variants = json.optJSONArray("variants")

        if (variants != null) {
            (0 until variants.length()).forEach {
                variants.optJSONObject(it)?.let { variant ->
                    val priceRequest =
                        if (isTruckRequest) {
                            parseTruckOrder(variant, arguments)
                        } else {
                            parseTaxiOrder(variant, arguments)
                        }
                    priceRequestList.add(priceRequest)
                }
            }
        }

        // Each result is paired with the request date, not with the order_date_time parsed from
        // the variant.
        return priceRequestList.map { priceInfo ->
            OriginalCalculation(arguments.date, priceInfo)
        }
    }

    companion object
}
