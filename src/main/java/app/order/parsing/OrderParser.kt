/*
 * Maps order-related JSON responses into domain results: order creation data, paged order lists,
 * cancellation reasons with a penalty type, and the first order of a list. The private parseOrder
 * turns one compact order object into a TGFOrder by reading short keys for addresses, prices,
 * payment, car, moving options, passenger and taximeter. The list path and the first-order path
 * both use it. It consults the region lookups for service and time zone, the price cache keyed by
 * the order's i value, and the cross-city check for status. Every public method returns an ERROR
 * result built from the raw response when it is not a SuccessResult with data.
 */
package app.order.parsing

import app.address4.AddressUtils as AddressJsonFactory
import app.android.extensions.hasBit
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.device.MoversOptionsCodec
import app.format.date.DateFormats
import app.order2.CrossCityChecker as OrderTimingCheck
import app.order.cache.OrderPriceCache
import app.order.compare.OrderTimeComparator
import app.order.result.CancellationResult as CancellationReasonsResponse
import app.order.result.OrderTypeBase as CancellationType
import app.order.result.NoneOrderType as NoPenaltyType
import app.order.result.OrderPriceResult as OrderCreationResponse
import app.order.result.OrderResult as OrderResponse
import app.order.result.ActiveOrdersResult as OrdersPage
import app.order.result.PriceOrderType as PenaltyType
import app.places.AddressType
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import regions.RegionsInteractor
import payments.ServiceMode as DriverHelpMode
import app.tips.mapper.BaseResponseMapper as ResponseMapper
import network.result.NetworkResult as Result2
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import java.util.Calendar
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.constants.OrderStatus
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.CancellationReasonEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.history.HistoryOrderCar
import tgf.core.order.domain.entity.history.HistoryOrderDriver
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import tgf.core.order.domain.entity.history.HistoryOrderPrice
import tgf.core.order.domain.entity.preparing.CountableOrderOption
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.TruckOrderOptions

/**
 * Each parse depends on what the four collaborators return at call time; the parser itself keeps
 * no state between calls.
 */
class OrderParser(
    private val regionsInteractor: RegionsInteractor,
    private val autopilotHelper: OrderTimingCheck,
	private val timezoneProvider: CityTimeZoneProvider,
    private val acceleratorPrefs: OrderPriceCache
) : ResponseMapper() {

	/**
	 * Returns null when no address survives filtering, and callers treat that as a skipped order;
	 * every other missing key falls back to a default.
	 */
	private fun parseOrder(json: JSONObject): TGFOrder? {
		val cityId = json.optLong("i")
        //Order city
		val cityIdOrigin = json.optInt("c", 0)
		// An unknown or missing ct code falls back to the service configured for the origin city
		// c.
		val serviceType = TGFService.fromString(json.optString("ct")) ?: regionsInteractor.getServiceForCity(cityIdOrigin)
		val stateW = json.optLong("w", 0)
        val stateW2 = json.optLong("w2", 0)
		val canceled = stateW2.hasBit(21)
		// Bit 21 of w2 overrides the s code, forcing CANCELED whatever the server status says.
		val status = if (canceled) InternalOrderStatus.CANCELED else InternalOrderStatus.fromCodeOrDefault(json.optInt("s"))
		val statusEd = InternalCarStatus.fromCode(json.optInt("ed", InternalCarStatus.DEFAULT.status))
		// This is true when either bit 6 or bit 7 of w2 is set; it is separate from isFinished
		// below, which comes from inct.
		val finished = stateW2.hasBit(6) || stateW2.hasBit(7)
		// The d timestamp is read in the origin city's zone; an empty or unparsable value becomes
		// the current time.
		val timeDispatching = DateFormats.dateTimeFormat.parse(json.optString("d"), regionsInteractor.getTimeZone(cityIdOrigin)) ?: Calendar.getInstance()
		val tariffId = json.optInt("ta")

        val addresses = mutableListOf<AddressEntity>()
        val addressArray = json.optJSONArray("a")
        if (addressArray != null) {
            for (i in 0 until addressArray.length()) {
                val addressJson = addressArray.getJSONObject(i)
                val lat = addressJson.optDouble("x", 0.0)
                val lng = addressJson.optDouble("y", 0.0)
                // Points with a zero coordinate on either axis are skipped, so they never appear
                // in the address list or count toward the single-address taximeter check.
                if (lat == 0.0 || lng == 0.0) {
                    continue
                }
                val data = AddressJsonFactory.splitAddress(addressJson.optString("a"))
                var city = addressJson.optString("c")
                addressJson.optString("n")
                // When the entry has no c value, the parent part split from the full a string is
                // used instead.
                if (city.isEmpty()) {
                    city = data.parent
                }
                val street = data.street
                val house = addressJson.optString("h")
                val entrance = addressJson.optString("p")
                val latLng = LatLng(lat, lng)
                val addressAdditional = AddressEntity.AddressDetails("", street, house, entrance, "", "", city)
                val address = AddressEntity(0.0, latLng, SearchItemType.ADDRESS, "", addressAdditional,
                        null, null, null, null, null, null, 0, null, PlaceSourceType.LAST_ADDRESS, OriginType.NOT_SPECIFIED, AddressType.UNKNOWN, 0, null, null)
                addresses.add(address)
            }
        }
        // The first kept address is passed as driver and the rest as additional; if none is kept,
        // the whole order is dropped.
        val driver = addresses.firstOrNull() ?: return null
        val additional = if (addresses.size > 1) addresses.subList(1, addresses.size) else emptyList()
		//Price
		val estimationPrice = json.optInt("ci", 0)
		// No cached value for this order's i counts as 0.
		val newPrice = acceleratorPrefs.getPrice(cityId) ?: 0
		val payment = json.optInt("t", PaymentType.CASH.internalId)
		val paymentB = json.optInt("tb", PaymentType.UNKNOWN.internalId)
		val priceP = json.optInt("p", 0)
		val priceW = json.optInt("pb", 0)
		val priceD = json.optInt("pp", 0)
		val priceS = json.optInt("pps", 0)
		// Both ppm and ppm4 are summed into one figure, while new4PPM records whether ppm4 was
		// present at all, even with value 0.
		val priceML = json.optInt("ppm", 0) + json.optInt("ppm4", 0)
        val new4PPM = json.has("ppm4")

		val priceYW = json.optInt("te", 0)
		val pricePP = json.optInt("ppp", 0)
        // This is the part of the estimate left after the cached price, clamped at zero: ci 500
        // with a cache of 120 gives 380, and a cache of 600 gives 0.
        val priceA = Math.max(estimationPrice - newPrice, 0)
        val price = HistoryOrderPrice(priceP, priceW, priceD, priceS, priceML, new4PPM, priceA, newPrice, priceYW, pricePP)

        var paymentType = PaymentType.fromId(payment) ?: PaymentType.CASH

		//Cards
		val cardSaltB = if (paymentType == PaymentType.BUSINESS_CARD) json.optString("ic") else null

        val paymentB1 = PaymentType.fromId(paymentB) ?: PaymentType.UNKNOWN

        // Если заказ оплачен с семейного счёта, заменяем тип оплаты
        if (paymentType == PaymentType.ACCOUNT && stateW.hasBit(12)) {
            paymentType = PaymentType.FAMILY_SCORE
        }

        val composePayment = HistoryOrderPayment(paymentType, cardSaltB)
        // A second payment is attached only when tb maps to a known type other than UNKNOWN.
        val composePayment2 = if (paymentB1 != PaymentType.UNKNOWN) HistoryOrderPayment(paymentB1, null) else null
        val dr = json.optString("dr")
        // An empty dr or the literal string 0 means no driver is assigned.
        val composeDriver = if (dr.isEmpty() || dr == "0") null else HistoryOrderDriver(dr, json.optInt("td"))

        val car = HistoryOrderCar(json.optString("ai"), json.optString("am"), json.optString("ad"), json.optString("ac"), json.optString("an"))

        //Moving
        val movingOptions = MoversOptionsCodec.decodeOptions(json.optString("o")).toHashSet()
        val needTakelaj = movingOptions.contains(96)
        val permanentTruckAddress = movingOptions.contains(95)
        val movingStops = json.optInt("gs")
        val movingMovers = json.optInt("gm")
        val movingLoader = json.optInt("gd")
        //Код гибридного заказа внутри отдельной опции
        val movingHybrid = json.optInt("gp")

		// Option 95 is consumed here as the DRIVER_HELP switch and removed, so it is not also
		// passed on as an ordinary order option.
		if (permanentTruckAddress) {
            movingOptions.remove(95)
		}
        // A positive gs becomes countable option 1002 with that count; otherwise there are no
        // countable options.
        val options = OrderOptions(movingOptions,
                if (movingStops > 0) setOf(CountableOrderOption(1002, movingStops)) else emptySet())
        // Option 95 wins over everything else. Otherwise a positive gp chooses TAKELAJ when option
        // 96 is present and UNIVERSAL when it is not. Example: o without 95, with gp 3 and option
        // 96, gives TAKELAJ.
        val mode = when {
            permanentTruckAddress -> DriverHelpMode.DRIVER_HELP
            movingHybrid > 0 -> if (needTakelaj) DriverHelpMode.TAKELAJ else DriverHelpMode.UNIVERSAL
            else -> DriverHelpMode.NO
        }
        // The hybrid code is kept only for TAKELAJ and UNIVERSAL; DRIVER_HELP and NO carry 0 even
        // when gp is positive.
        val hybridProduct = when (mode == DriverHelpMode.NO || mode == DriverHelpMode.DRIVER_HELP) {
            true -> 0
            false -> movingHybrid
        }
        val truckOptions = TruckOrderOptions(mode, hybridProduct, movingMovers, movingLoader)

        //User
        val passengerPhone = json.optString("cp")
        val passengerName = json.optString("cn")

        // A passenger is built only when cp is non-empty, so a name without a phone is dropped.
        val passenger = if (passengerPhone.isEmpty()) null else PassengerData(passengerPhone, passengerName)

        val taximeterWork = json.optLong("tw")

        // Bits 0 or 1 of tw take priority: one kept address gives BY_A and more give SIMPLE. Bit 2
        // on its own gives BY_A, and none of these bits gives NONE.
        val taximeterType = if (taximeterWork.hasBit(0) || taximeterWork.hasBit(1)) {
            if (addresses.size == 1) TaximeterType.BY_A else TaximeterType.SIMPLE
        } else if (taximeterWork.hasBit(2)) {
            TaximeterType.BY_A
        } else {
            TaximeterType.NONE
        }
        val deviceUid = json.optLong("u")


        val isFinished = json.optInt("inct", 0) == 1
		// The cross-city check needs the already resolved status and dispatch time, so it runs
		// after both are computed.
		val isAcceptedSoon = autopilotHelper.isCrossCityAccepted(stateW2, status, timeDispatching, cityIdOrigin)
        val orderStatus = OrderStatus.create(status, statusEd, isAcceptedSoon, isFinished)

        return TGFOrder(cityId, cityIdOrigin, serviceType, orderStatus, timeDispatching, tariffId,
        		driver, additional, price, composePayment, composePayment2, composeDriver, car, truckOptions,
        		options, passenger, taximeterType, null, finished, canceled, stateW, stateW2, deviceUid, isFinished)
	}

	/**
	 * Builds the creation result. The init_order_c_auto and init_order_c_auto_b counters default
	 * to 0, and order_created_at is read in the zone supplied for orderCityId, so the calendar may
	 * be null.
	 */
	fun parseOrderCreation(response: Result2<JSONObject>, orderCityId: Int): OrderCreationResponse {
		val json = (response as? SuccessResult<JSONObject>)?.data
        return if (json != null) {
            val status = parseStatus(json)
            val baseResponse = mapJson(json)
            val counterFixed = json.optInt("init_order_c_auto")
            val counterAuto = json.optInt("init_order_c_auto_b")
            val orderCreatedAt = json.optString("order_created_at")
            val orderCreatedAtCalendar = DateFormats.dateTimeFormat.parse(orderCreatedAt, timezoneProvider.timeZoneForCity(orderCityId))
            OrderCreationResponse(status, baseResponse, counterFixed, counterAuto, orderCreatedAtCalendar)
        } else {
            OrderCreationResponse(ResultStatus.ERROR, mapResponse(response), 0, 0, null)
        }
	}

	/**
	 * Parses the ao and orders arrays with parseOrder, skipping entries that are not objects and
	 * orders with no usable address.
	 */
	fun parseOrderList(response: Result2<JSONObject>): OrdersPage {
		val json = (response as? SuccessResult<JSONObject>)?.data
		if (json == null) {
            return OrdersPage(ResultStatus.ERROR, mapResponse(response), false, 0, 0,
                    emptyList(), "")
		}
        val orders = ArrayList<TGFOrder>()
        val ordersArray = json.optJSONArray("orders")
        val aoArray = json.optJSONArray("ao")
        val aoOrders = ArrayList<TGFOrder>()
        if (aoArray != null) {
            for (i in 0 until aoArray.length()) {
                val aoObject = aoArray.optJSONObject(i)
                if (aoObject == null) {
                    continue
                }
                val order = parseOrder(aoObject)
                if (order != null) {
                    aoOrders.add(order)
                }
            }
        }
        val allOrders = ArrayList<TGFOrder>()
        if (ordersArray != null) {
            for (i in 0 until ordersArray.length()) {
                val ordersObject = ordersArray.optJSONObject(i)
                if (ordersObject == null) {
                    continue
                }
                val order = parseOrder(ordersObject)
                if (order != null) {
                    orders.add(order)
                }
            }
        }
        // The ao orders are appended before the rest, then the combined list is sorted by
        // OrderTimeComparator; the sort is stable, so orders with equal times keep the ao entries
        // first.
        allOrders.addAll(aoOrders)
        allOrders.addAll(orders)
        allOrders.sortWith(OrderTimeComparator())

        // A missing status counts as 1; only 1 and 2 are OK, and anything else is ERROR.
        val status = json.optInt("status", 1).let { status ->
            if (status == 1 || status == 2) ResultStatus.OK else ResultStatus.ERROR
        }

		// The use-cached-orders flag is true only for status 2 (the page behind the sent hash is unchanged).
		return OrdersPage(status, mapJson(json), json.optInt("status", 1) == 2, json.optInt("cnt"), json.optInt("cnt_opened"), allOrders, json.optString("hash"))
	}

	/**
	 * Maps the status code to a cancellation type and collects the reasons list, which is read
	 * even when the status is not OK.
	 */
	fun parseCancellationReasons(response: Result2<JSONObject>): CancellationReasonsResponse {
		val json = (response as? SuccessResult<JSONObject>)?.data
		if (json == null) {
            return CancellationReasonsResponse(ResultStatus.ERROR, mapResponse(response), null,
                    emptyList())
		}
		val resultStatus: ResultStatus
        val cancellationType: CancellationType?
		when (json.optInt("status", -1)) {
            1, 2 -> {
                resultStatus = ResultStatus.OK
                cancellationType = NoPenaltyType
            }
            3 -> {
                resultStatus = ResultStatus.OK
                cancellationType = PenaltyType(json.optInt("c_fee"))
            }
            else -> {
                cancellationType = null
                resultStatus = parseStatus(json)
            }
        }

        val reasons = ArrayList<CancellationReasonEntity>()
        val reasonsArray = json.optJSONArray("cancellation_reasons")
        if (reasonsArray != null) {
            for (i in 0 until reasonsArray.length()) {
                // Entries that are not objects are skipped; a missing id or n gives 0 or an empty
                // string.
                val reasonJson = reasonsArray.optJSONObject(i)
                if (reasonJson == null) {
                    continue
                }
                val reasonId = reasonJson.optInt("id")
                val reasonName = reasonJson.optString("n")
                val iconUrl = reasonJson.optString("img")
                val options = reasonJson.optLong("opt")
                reasons.add(CancellationReasonEntity(reasonId, reasonName, iconUrl, options))
            }
        }
		return CancellationReasonsResponse(resultStatus, mapJson(json), cancellationType, reasons)
	}

	/**
	 * Returns the first parsed order, or null, together with the response status.
	 */
	fun parseFirstOrder(response: Result2<JSONObject>): OrderResponse {
		val json = (response as? SuccessResult<JSONObject>)?.data
        return if (json == null) {
            OrderResponse(ResultStatus.ERROR, mapResponse(response), null)
        } else {
            // A missing or empty orders array falls back to ao, so ao is consulted only when
            // orders has nothing.
            val orders = json.optJSONArray("orders")?.takeIf { it.length() > 0 } ?: json.optJSONArray("ao")
            if (orders != null && orders.length() > 0) {
                val orderResponse = orders.getJSONObject(0)
                // Only the first entry is parsed; if it has no usable address, the response
                // carries null even when later entries are valid.
                val order = parseOrder(orderResponse)
                if (order != null) {
                    OrderResponse(parseStatus(json), mapJson(json), order)
                } else {
                    OrderResponse(parseStatus(json), mapJson(json), null)
                }
            } else {
                OrderResponse(parseStatus(json), mapJson(json), null)
            }
        }
	}
}
