/*
 * Converts order-related network results into result objects: a list of active orders, an
 * init_order price, cancellation reasons with an optional fee, and a single order. Each public
 * method has the same shape: a SuccessResult with a body is decoded, while a failure or an empty
 * body gives ERROR with the mapResponse error and empty or zero fields. The active-order and
 * single-order paths both run each order object through parseOrder. parseOrder combines the
 * payload with region data from RegionsInteractor, a stored acceleration amount from
 * AcceleratorPrefs and a cross-city decision from CrossCityChecker. The init_order path reads its
 * timestamp in the order city's zone, which it gets from TimeZoneResolver.
 */
package app.order.parser

import accelerator.AcceleratorPrefs
import address3.AddressUtils
import addressmodel.AddressItemType
import addressmodel.AddressSource
import app.order2.CrossCityChecker
import citytime.TimeZoneResolver
import app.core.price.RunLengthCodec
import order.compare.OrderTimeComparator
import date.format.DateFormats
import flags.hasFlag
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payments.ServiceMode
import regions.RegionsInteractor
import app.order.result.ActiveOrdersResult
import app.order.result.CancellationResult
import app.order.result.NoneOrderType
import app.order.result.OrderPriceResult
import app.order.result.OrderResult
import app.order.result.OrderTypeBase
import app.order.result.PriceOrderType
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
import java.util.Calendar

/**
 * Parser for JSON responses related to orders.
 *
 * Purpose:
 * - Decode the active orders list ('ao' and 'orders') and build domain objects
 * - Handle order preparation response (init_order)
 * - Parse cancellation reasons and fee
 * - Decode a single order
 */
class OrderResponseParser2(
    private val regionsInteractor: RegionsInteractor,
    private val autopilotHelper: CrossCityChecker,
    private val timezoneProvider: TimeZoneResolver,
    private val acceleratorPrefs: AcceleratorPrefs
) : BaseResponseMapper() {

    /**
     * Parse a single order object from JSON into TGFOrder.
     * Uses short field keys (i, c, ct, w, w2, s, ed, d, ta, a, ci, p, pb, pp, pps, ppm, ppm4, te, t, tb, ic, dr, td,
     * ai, am, ad, ac, an, o, gs, gm, gd, gp, cp, cn, tw, u, inct).
     * Returns null when the order has no address with valid coordinates.
     */
    private fun parseOrder(json: JSONObject): TGFOrder? {
        // A missing i gives order id 0, and that id is also the key for the stored acceleration
        // lookup below.
        val orderId = json.optLong("i")
        val cityId = json.optInt("c", 0)

        // Prefer TGFService from the payload; fall back to the region's service for cityId
        val serviceByValue = json.optString("ct").let { TGFService.fromCode(it) }
        // The region lookup by city id runs only when fromCode returns null; when c is absent,
        // that lookup uses city 0.
        val service = serviceByValue ?: regionsInteractor.getServiceForCity(cityId)

        val state = json.optLong("w", 0)

        // w2 is kept whole and passed to TGFOrder and to the cross-city check, while single bits
        // are tested here with hasFlag.
        val flag2 = json.optLong("w2", 0)
        // Bit 21 of w2 forces the canceled status
        val isCanceledByAdmin: Boolean = flag2.hasFlag(21)

        // Internal status code mapping
        val statusCode = json.optInt("s")
        // The admin-cancel bit overrides s: an order whose s maps to any other status still
        // becomes CANCELED when bit 21 is set.
        val iorderStatus = when {
            isCanceledByAdmin -> InternalOrderStatus.CANCELED
            else -> InternalOrderStatus.fromCode(statusCode)
        }

        val iorderCarStatus = InternalCarStatus.fromCode(json.optInt("ed", InternalCarStatus.DEFAULT.statusCode))
        // The order counts as preliminary when bit 6 or bit 7 of w2 is set, or both.
        val isPreliminary = (flag2.hasFlag(6) ||
                flag2.hasFlag(7))

        // Date of the order, parsed in the city time zone
        val dateString = json.optString("d")
        // If the date is empty or the formatter returns null, the order time falls back to the
        // current time and the order is still built.
        val orderTime = DateFormats.getDefaultFormatter()
            .parse(dateString, regionsInteractor.getTimeZone(cityId)) ?: Calendar.getInstance()

        val waitingTime = json.optInt("ta", 0)

        // Addresses: the 'a' array is the source of coordinates; ignore items without coords
        val addressList = mutableListOf<AddressEntity>()
        val aArr = json.optJSONArray("a")
        if (aArr != null) {
            for (i in 0 until aArr.length()) {
                val item = aArr.getJSONObject(i)
                // Missing coordinates default to 0.0, so the zero check drops absent values as
                // well as real zeros; an item with x 55.7 and y 0.0 is skipped.
                val x = item.optDouble("x", 0.0)
                val y = item.optDouble("y", 0.0)
                if (x == 0.0 || y == 0.0) {
                    // Skip items with a zero coordinate
                    continue
                }
                val parts =
                    AddressUtils.splitAddress(item.optString("a")) // returns parent (city) and street
                // City comes from 'c'; if empty, the city part of 'a' is used
                val cityField = item.optString("c")
                item.optString("n")
                // For example, when c is empty and a splits into parent P and street S, the city
                // is P; when c is Q, the city is Q and P is discarded.
                val cityName = if (cityField.isEmpty()) parts.parent else cityField
                val streetOnly = parts.street
                val building = item.optString("h")
                val entrance = item.optString("p")

                // Only the position, street, building, block (taken from p) and city come from the
                // payload; the other arguments are fixed values, and every address is marked
                // LAST_ADDRESS.
                val ap = AddressEntity(
                    0.0,
                    LatLng(x, y),
                    AddressItemType.ADDRESS,
                    "",
                    AddressEntity.AddressDetails(
                        region = "",
                        street = streetOnly,
                        building = building,
                        block = entrance,
                        apartment = "",
                        floor = "",
                        city = cityName
                    ),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    AddressSource.LAST_ADDRESS
                )
                addressList += ap
            }
        }

        // If no valid addresses are found, do not build the order
        val from = addressList.firstOrNull() ?: return null
        // The first valid address is the origin, and all later ones, in array order, become
        // destinations; a single valid address gives an empty destination list.
        val to = if (addressList.size > 1) addressList.subList(1, addressList.size) else emptyList()

        // Price: the stored acceleration value is subtracted from the cost
        val ci = json.optInt("ci", 0)
        // When no value is stored for this order id, the acceleration counts as 0 and ci passes
        // through unchanged.
        val acceleration = acceleratorPrefs.getAcceleratorValue(orderId) ?: 0

        val p = json.optInt("p", 0)
        val pb = json.optInt("pb", 0)
        val pp = json.optInt("pp", 0)
        val pps = json.optInt("pps", 0)
        // ppm and ppm4 are summed into one value, and the mere presence of ppm4, even as 0, is
        // recorded separately as a flag.
        val ppmSum = json.optInt("ppm", 0) + json.optInt("ppm4", 0)
        val InternalOrderPlusMinus = json.has("ppm4")
        // The result is clamped at zero: with ci 300 and a stored acceleration of 50 the net cost
        // is 250, while an acceleration of 400 gives 0 rather than -100; the acceleration itself
        // is also passed to HistoryOrderPrice.
        val ci2 = maxOf(ci - acceleration, 0)
        val te = json.optInt("te", 0)

        val price = HistoryOrderPrice(p, pb, pp, pps, ppmSum, InternalOrderPlusMinus, ci2, acceleration, te)

        // Payment
        var paymentType =
            PaymentType.fromId(json.optInt("t", PaymentType.CASH.id)) ?: PaymentType.CASH
        // A card id is read only for BUSINESS_CARD; this is decided before the FAMILY_SCORE switch
        // below, which never touches it.
        val businessCardId =
            if (paymentType == PaymentType.BUSINESS_CARD) json.optString("ic") else null

        val secondPaymentValue = PaymentType.UNKNOWN.id
        // An absent tb defaults to the id of UNKNOWN, so absent, UNKNOWN and unmapped ids all end
        // up as no additional payment.
        val secondPaymentTypeId = json.optInt("tb", secondPaymentValue)
        val secondPaymentType = PaymentType.fromId(secondPaymentTypeId)

        // Account payment with bit 12 of w is treated as family score
        if (paymentType == PaymentType.ACCOUNT && state.hasFlag(12)) {
            paymentType = PaymentType.FAMILY_SCORE
        }
        // The primary payment is built after the switch so that it carries FAMILY_SCORE when the
        // bit applies.
        val updatedPayment = HistoryOrderPayment(paymentType, businessCardId)

        val additionalPayment = when {
            secondPaymentType == null -> null
            secondPaymentType == PaymentType.UNKNOWN -> null
            else -> HistoryOrderPayment(
                orderPaymentType = secondPaymentType,
                businessCardId = null
            )
        }

        // Driver
        val driverId = json.optString("dr")
        // An empty id or the literal "0" yields a null driver; otherwise td defaults to 0 when
        // absent.
        val driver = when {
            driverId.isNotEmpty() && driverId != "0" -> HistoryOrderDriver(
                driverId,
                json.optInt("td", 0)
            )

            else -> null
        }

        // Car
        val car = HistoryOrderCar(
            carMark = json.optString("ai"),
            carModel = json.optString("am"),
            carColor = json.optString("ad"),
            carNumber = json.optString("ac"),
            carTypeName = json.optString("an")
        )

        // Options: id string decoded with RunLengthCodec
        val optionsStr = json.optString("o")
        // The ids are decoded into a mutable HashSet because id 95 is removed from it below;
        // duplicates collapse as a side effect.
        val optionIds = RunLengthCodec.decode(optionsStr).toHashSet()
        val isOptimatedTrakt = optionIds.contains(96)
        val gs = json.optInt("gs", 0)
        val gm = json.optInt("gm", 0)
        val gd = json.optInt("gd", 0)

        // Option 95 is read first and then removed, so it steers the service mode but never
        // appears among the boolean options passed to OrderOptions.
        val ord_op_driver_help = optionIds.contains(95)
        optionIds.remove(95)

        // gs becomes the count of countable option 1002 only when it is positive; zero or a
        // negative gs gives no countable options.
        val plain =
            if (gs > 0) {
                setOf(CountableOrderOption(1002, gs))
            } else {
                setOf()
            }

        val orderOptions = OrderOptions(
            booleanOpts = optionIds,
            countableOpts = plain
        )

        // Truck options
        val gp = json.optInt("gp", 0)
        // Option 95 takes precedence over gp and gives DRIVER_HELP for any gp. Otherwise, a
        // positive gp gives TAKELAJ when option 96 is present and UNIVERSAL when it is not, and a
        // gp of 0 or less gives NO.
        val srvMode: ServiceMode = when {
            ord_op_driver_help -> ServiceMode.DRIVER_HELP
            gp > 0 -> if (isOptimatedTrakt) ServiceMode.TAKELAJ else ServiceMode.UNIVERSAL
            else -> ServiceMode.NO
        }
        // gp is zeroed for NO and DRIVER_HELP, so a gp of 3 arriving with option 95 is stored as
        // 0; gm and gd pass through unchanged in every mode.
        val actualGp = when (srvMode) {
            ServiceMode.NO,
            ServiceMode.DRIVER_HELP -> 0
            else -> gp
        }

        val truckOptions = TruckOrderOptions(
            serviceMode = srvMode,
            gp = actualGp,
            gm = gm,
            gd = gd
        )

        // Passenger data
        val cp = json.optString("cp")
        val cn = json.optString("cn")
        // Passenger data exists only when cp is non-empty; cn is taken as is and may be empty.
        val orderPassengerData = when {
            cp.isNotEmpty() -> PassengerData(
                passengerId = cp,
                phoneNumber = cn
            )
            else -> null
        }

        // Taximeter type from the bits of tw
        val tw = json.optLong("tw", 0)
        // Bits 0 and 1 take precedence over bit 2: with either set, an order with exactly one
        // valid address gets BY_A and one with several gets SIMPLE. Bit 2 alone gives BY_A, and
        // none of the three gives NONE.
        val tm = if (tw.hasFlag(0)
            || tw.hasFlag(1)
        )
            if (addressList.size == 1) TaximeterType.BY_A else TaximeterType.SIMPLE
        else if (tw.hasFlag(2))
            TaximeterType.BY_A
        else TaximeterType.NONE

        val ratingNum = json.optLong("u", 0)

        val conn = autopilotHelper
        // Only inct equal to exactly 1 counts; the flag goes to OrderStatus.create as isCrosscity
        // and to TGFOrder as the last argument.
        val incity = json.optInt("inct", 0) == 1
        // The check receives the whole w2, the already-resolved internal status (so an admin
        // cancellation is included), the parsed or fallback order time and the order's city id;
        // its answer goes to OrderStatus.create as isAdditionalOrder.
        val crossCity = conn.isCrossCityAccepted(
            w2 = flag2,
            status = iorderStatus,
            orderTime = orderTime,
            userCityId = cityId
        )

        val orderStatus = OrderStatus.create(
            internalInt = iorderStatus,
            internalDriverInt = iorderCarStatus,
            isAdditionalOrder = crossCity,
            isCrosscity = incity
        )

        // Arguments are positional, so their order must match TGFOrder's parameter list; one slot
        // gets null, and the raw w and w2 values are kept alongside the decoded fields.
        return TGFOrder(
            orderId,
            cityId,
            service,
            orderStatus,
            orderTime,
            waitingTime,
            from,
            to,
            price,
            updatedPayment,
            additionalPayment,
            driver,
            car,
            truckOptions,
            orderOptions,
            orderPassengerData,
            tm,
            null,
            isPreliminary,
            isCanceledByAdmin,
            state,
            flag2,
            ratingNum,
            incity
        )
    }

    /**
     * Parse order preparation price response (init_order).
     */
    fun parseInitOrderResponse(
        response: NetworkResult<JSONObject>,
        orderCityId: Int
    ): OrderPriceResult {
        return when (response) {
            is SuccessResult -> {
                val json = response.data
                if (json != null) {
                    // Both prices default to 0 when absent. The timestamp is whatever the
                    // formatter returns for order_created_at in the order city's zone, with no
                    // fallback to the current time as in parseOrder.
                    OrderPriceResult(
                        status = parseStatus(json),
                        error = mapJson(json),
                        priceBase = json.optInt("init_order_c_auto", 0),
                        priceUpdated = json.optInt("init_order_c_auto_b", 0),
                        updated = DateFormats.getDefaultFormatter()
                            .parse(
                                json.optString("order_created_at"),
                                timezoneProvider.timeZoneForCity(orderCityId)
                            )
                    )
                } else {
                    // No body: return an error with zero values
                    OrderPriceResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response),
                        priceBase = 0,
                        priceUpdated = 0,
                        updated = null
                    )
                }
            }

            else -> OrderPriceResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                priceBase = 0,
                priceUpdated = 0,
                updated = null
            )
        }
    }

    /**
     * Parse active orders: 'ao' and 'orders'.
     * Both lists are concatenated and sorted with OrderTimeComparator.
     */
    fun parseOrdersResponse(response: NetworkResult<JSONObject>): ActiveOrdersResult {
        return when (response) {
            is SuccessResult -> {
                val json = response.data
                if (json != null) {
                    val aoList = mutableListOf<TGFOrder>()
                    val ordersList = mutableListOf<TGFOrder>()

                    // 'ao' orders
                    val aoArr = json.optJSONArray("ao")
                    if (aoArr != null) {
                        for (i in 0 until aoArr.length()) {
                            // Non-object entries are skipped through optJSONObject, and orders
                            // that parseOrder rejects for lacking a valid address are dropped
                            // without any error.
                            val orderJson = aoArr.optJSONObject(i)
                            if (orderJson != null) {
                                parseOrder(orderJson)?.let { aoList += it }
                            }
                        }
                    }

                    // 'orders' orders
                    val ordersArr = json.optJSONArray("orders")
                    if (ordersArr != null) {
                        for (i in 0 until ordersArr.length()) {
                            val orderJson = ordersArr.optJSONObject(i)
                            if (orderJson != null) {
                                parseOrder(orderJson)?.let { ordersList += it }
                            }
                        }
                    }

                    // Concatenate 'ao' first, then 'orders'
                    val orders = ArrayList<TGFOrder>()
                    // Because sortWith is stable, appending ao before orders only decides the
                    // order of entries that the comparator treats as equal.
                    orders.addAll(aoList)
                    orders.addAll(ordersList)

                    orders.sortWith(OrderTimeComparator())

                    // An absent status counts as 1. Both 1 and 2 give OK, but only 2 sets isOK:
                    // status 1 gives OK with isOK false, and status 0 gives ERROR.
                    val statusOk = json.optInt("status", 1)
                    val resultStatus = when (statusOk) {
                        1, 2 -> ResultStatus.OK
                        else -> ResultStatus.ERROR
                    }

                    // cnt and cnt_opened are copied from the body as given and are not derived
                    // from the parsed list, so they can differ from the number of orders when
                    // entries were dropped.
                    ActiveOrdersResult(
                        status = resultStatus,
                        error = mapJson(json),
                        isOK = (statusOk == 2),
                        cnt = json.optInt("cnt"),
                        cntopened = json.optInt("cnt_opened"),
                        orders = orders,
                        hash = json.optString("hash")
                    )
                } else {
                    ActiveOrdersResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response),
                        isOK = false,
                        cnt = 0,
                        cntopened = 0,
                        orders = emptyList(),
                        hash = ""
                    )
                }
            }

            else -> ActiveOrdersResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                isOK = false,
                cnt = 0,
                cntopened = 0,
                orders = emptyList(),
                hash = ""
            )
        }
    }

    /**
     * Parse cancellation reasons and optional fee.
     */
    fun parseCancellationReasonsResponse(response: NetworkResult<JSONObject>): CancellationResult {
        return when (response) {
            is SuccessResult -> {
                val json = response.data
                if (json != null) {
                    // An absent status reads as -1 and therefore falls to the else branch below.
                    val status = json.optInt("status", -1)

                    val resultStatus: ResultStatus
                    // resultStatus is assigned exactly once in each branch. Status 1 or 2 gives OK
                    // with NoneOrderType, and 3 gives OK with a fee from c_fee (0 if absent). Any
                    // other value defers to parseStatus and leaves the order type null.
                    val info: OrderTypeBase? = when (status) {
                        1, 2 -> {
                            resultStatus = ResultStatus.OK
                            NoneOrderType
                        }

                        3 -> {
                            resultStatus = ResultStatus.OK
                            val cFee = json.optInt("c_fee")
                            PriceOrderType(cFee)
                        }

                        else -> {
                            resultStatus = parseStatus(json)
                            null
                        }
                    }

                    // Reasons are collected whatever the status, in array order, with non-object
                    // entries skipped and missing fields defaulting to 0 or an empty string.
                    val reasons = mutableListOf<CancellationReasonEntity>()
                    val reasonsArr = json.optJSONArray("cancellation_reasons")
                    if (reasonsArr != null) {
                        for (i in 0 until reasonsArr.length()) {
                            val obj = reasonsArr.optJSONObject(i)
                            if (obj != null) {
                                reasons += CancellationReasonEntity(
                                    reasonId = obj.optInt("id"),
                                    name = obj.optString("n"),
                                    img = obj.optString("img"),
                                    opt = obj.optLong("opt")
                                )
                            }
                        }
                    }

                    CancellationResult(resultStatus, mapJson(json), info, reasons)
                } else {
                    CancellationResult(
                        status = ResultStatus.ERROR,
                        error = mapResponse(response),
                        orderType = null,
                        reasons = emptyList()
                    )
                }
            }

            else -> {
                CancellationResult(
                    status = ResultStatus.ERROR,
                    error = mapResponse(response),
                    orderType = null,
                    reasons = emptyList()
                )
            }
        }
    }

    /**
     * Returns at most one order; its status and error come from the body even when no order is
     * found.
     */
    fun parseSingleOrderResponse(response: NetworkResult<JSONObject>): OrderResult {
        return when (response) {
            is SuccessResult -> {
                val json = response.data

                if (json != null) {
                    // Prefer 'orders'; fall back to 'ao' when it is missing or empty
                    val ordersArr = json.optJSONArray("orders")
                    val aoArr = json.optJSONArray("ao")
                    // An empty orders array counts as missing, so orders [] with ao [X] parses X;
                    // when neither array is present, arr is null and no order is returned.
                    val arr = if (ordersArr == null || ordersArr.length() <= 0) aoArr else ordersArr

                    // Parse only the first order
                    if (arr != null && arr.length() > 0) {
                        // Only index 0 is read, and getJSONObject throws when that element is not
                        // an object, unlike the optJSONObject loops in parseOrdersResponse.
                        val orderJson = arr.getJSONObject(0)
                        // The order can still be null when the first entry has no valid address;
                        // the status and error are then still taken from the body.
                        val order = parseOrder(orderJson)
                        OrderResult(parseStatus(json), mapJson(json), order)
                    } else {
                        OrderResult(parseStatus(json), mapJson(json), null)
                    }
                } else {
                    OrderResult(ResultStatus.ERROR, mapResponse(response), null)
                }
            }

            else -> OrderResult(ResultStatus.ERROR, mapResponse(response), null)
        }
    }
}
