/*
 * Turns a raw push payload into one of the PushMessage subclasses, or null when the payload can't
 * be decoded or its type is one that is dropped. Input enters through parseFromMap or
 * parseMessage. The payload is first run through PayloadCodec and offered to DebugCommandParser,
 * and a recognised command short-circuits into a CommandMessage. Anything else is URL-decoded
 * twice, parsed as JSON and handed to parseByType, which picks a per-type builder. Builders share
 * the location, date and payment helpers and fill every missing field with a default instead of
 * failing. The object has no fields, so calls share no state and need no order.
 */
package app.push.message

import codec.PayloadCodec
import debugcommand.DebugCommandParser
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType

object MessageParser {

    /**
     * Returns null when either coordinate is absent (read as NaN) or exactly 0.0, so a point lying
     * on the equator or the prime meridian is treated as no location; for example lat 0.0 with lng
     * 37.6 gives null.
     */
    private fun parseLocation(it: JSONObject): LatLng? {
        val lat = it.optDouble("", Double.NaN)
        val lng = it.optDouble("", Double.NaN)
        return if (lat.isNaN() || lat == 0.0 || lng.isNaN() || lng == 0.0) {
            null
        } else LatLng(lat, lng)
    }

    /**
     * Needs both the date and time strings to be non-empty; they are joined with one space and
     * must match yyyy-MM-dd HH:mm:ss together. Any parse error is caught by runCatching and yields
     * null rather than throwing.
     */
    private fun parseDateTime(it: JSONObject): Calendar? {
        val date = it.optString("date")
        val time = it.optString("time")
        return if (date.isNotEmpty() && time.isNotEmpty()) {
            runCatching {
                // The parsed instant is read in the device's default time zone and copied into a
                // fresh Calendar in that same zone, so the wall-clock fields keep the values that
                // were sent.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("$date $time")?.let {
                    Calendar.getInstance().apply { timeInMillis = it.time }
                }
            }.getOrNull()
        } else null
    }

    /**
     * A missing payment field defaults to UNKNOWN's own id, and an id that findById does not
     * resolve also falls back to UNKNOWN, so callers never get null here.
     */
    private fun parsePaymentType(it: JSONObject) = PaymentType.findById(it.optInt("payment", PaymentType.UNKNOWN.internalId)) ?: PaymentType.UNKNOWN

    /**
     * Same null rule as parseLocation, applied to the previous car position; a lat of 0.0 or a
     * missing lng drops the whole point.
     */
    private fun parsePrevLocation(it: JSONObject): LatLng? {
        val lat = it.optDouble("a_x_prev", Double.NaN)
        val lng = it.optDouble("a_y_prev", Double.NaN)
        return if (lat.isNaN() || lat == 0.0 || lng.isNaN() || lng == 0.0) {
            null
        } else LatLng(lat, lng)
    }

    /**
     * Builds an OrderPlacedMessage whose order data come mostly from positional fields of the
     * c_incr_2_0 string, while city, tariff, payment and client data come from their own JSON
     * keys.
     */
    private fun parseCostMessage(it: JSONObject): OrderPlacedMessage {
        // Every positional read uses getOrNull plus toIntOrNull or toLongOrNull, so a short or
        // non-numeric string never throws and only falls back to the defaults shown: 0 for order
        // id and drivers count, -1 for arrival time and both point fields.
        val parts = it.optString("c_incr_2_0").split(*charArrayOf())
        val orderId = parts.getOrNull(0)?.toLongOrNull() ?: 0L
        val arrivalTime = parts.getOrNull(1)?.toIntOrNull() ?: -1
        val driversCount = parts.getOrNull(2)?.toIntOrNull() ?: 0
        // True only when the fourth field parses to exactly 1; a missing field, 0, 2 or
        // non-numeric text all give false.
        val orderInCity = parts.getOrNull(3)?.toIntOrNull() == 1
        val totalPoints = parts.getOrNull(4)?.toIntOrNull() ?: -1
        val pointsEarned = parts.getOrNull(5)?.toIntOrNull() ?: -1
        val orderCityId = it.optInt("order_city", 0)
        val tariffId = it.optInt("type_auto_id", -1)
        val paymentType = parsePaymentType(it)
        // Plain sum of the two positional values, e.g. 100 and 20 give 120. When one value is
        // missing its -1 is still added, so 100 with a missing second value gives 99, and two
        // missing values give -2.
        val cost = totalPoints + pointsEarned
        val businessCardId = it.optString("bk_card_id")
        val clientId = it.optLong("id_client", -1)
        val tWork = it.optLong("t_work", 0)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        // Only the integer 1 turns a callback on; a missing key, 0 or any other number gives
        // false. Every builder below reads need_response, type_id and the date the same way.
        val needCallback = it.optInt("need_response", 0) == 1
        // Missing type_id leaves callbackId as an empty string, not null.
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return OrderPlacedMessage(
            orderId = orderId,
            orderCityId = orderCityId,
            tariffId = tariffId,
            paymentType = paymentType,
            cost = cost,
            totalPoints = totalPoints,
            pointsEarned = pointsEarned,
            businessCardId = businessCardId,
            orderInCity = orderInCity,
            clientId = clientId,
            tWork = tWork,
            arrivalTime = arrivalTime,
            driversCount = driversCount,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Reads the client id (default -1), title, text and the common callback fields into a
     * ClientNoticeMessage; used for type 15.
     */
    private fun parseTextMessage(it: JSONObject): ClientNoticeMessage {
        val clientId = it.optLong("id_client", -1)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return ClientNoticeMessage(
            clientId = clientId,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Builds a DriverAssignedMessage for type 35 from positional fields of c_incr_pult plus
     * separate JSON keys. The fifth positional value is passed to the constructor as
     * pointsRecharged.
     */
    private fun parsePultMessage(it: JSONObject): DriverAssignedMessage {
        val orderCityId = it.optInt("order_city", 0)
        val tariffId = it.optInt("type_auto_id", -1)
        val paymentType = parsePaymentType(it)
        // The layout differs from c_incr_2_0: index 2 holds the driver id, taken as raw text with
        // "0" when absent, and the two point fields sit at indexes 3 and 4 instead of 4 and 5.
        val content = it.optString("c_incr_pult").split(*charArrayOf())
        val orderId = content.getOrNull(0)?.toLongOrNull() ?: 0L
        val arrivalTime = content.getOrNull(1)?.toIntOrNull() ?: -1
        val driverId = content.getOrNull(2) ?: "0"
        val totalPoints = content.getOrNull(3)?.toIntOrNull() ?: -1
        val pointsEarned = content.getOrNull(4)?.toIntOrNull() ?: -1
        // Same summing as in parseCostMessage, so a missing value still subtracts one, e.g. 200
        // with a missing second value gives 199.
        val cost = totalPoints + pointsEarned
        val businessCardId = it.optString("bk_card_id")
        val clientId = it.optLong("id_client", -1)
        val tWork = it.optLong("t_work", 0)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return DriverAssignedMessage(
            orderId = orderId,
            orderCityId = orderCityId,
            tariffId = tariffId,
            paymentType = paymentType,
            cost = cost,
            totalPoints = totalPoints,
            pointsRecharged = pointsEarned,
            businessCardId = businessCardId,
            clientId = clientId,
            tWork = tWork,
            driverId = driverId,
            arrivalTime = arrivalTime,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Same fields as parseTextMessage, but returns a ClientAlertMessage; used for type 20.
     */
    private fun parseInfoMessage(it: JSONObject): ClientAlertMessage {
        val clientId = it.optLong("id_client", -1)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return ClientAlertMessage(
            clientId = clientId,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Same fields as parseTextMessage, but returns a ClientReminderMessage; used for type 17.
     */
    private fun parseAlertMessage(it: JSONObject): ClientReminderMessage {
        val clientId = it.optLong("id_client", -1)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return ClientReminderMessage(
            clientId = clientId,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Dispatches on the JSON type field. A missing type reads as 0, which matches no branch and
     * falls through to parseDefault.
     */
    private fun parseByType(it: JSONObject): PushMessage? {
        val messageType = it.optInt("type")
        when (messageType) {
            1 -> return parseDriverEnRoute(it)
            2 -> return parseDriverAssigned(it)
            3 -> return parseRatedOrder(it)
            4 -> return parseDefault(it)
            6 -> return parseOrderCompleted(it)
            // Types 10, 13 and 29 produce no message; parseMessage then returns null, and the push
            // is dropped without error.
            10 -> return null
            12 -> return parseNotificationText(it)
            13 -> return null
            15 -> return parseTextMessage(it)
            16 -> return parsePromo(it)
            17 -> return parseAlertMessage(it)
            20 -> return parseInfoMessage(it)
            28 -> return parseInfo(it)
            // parseMessage gives debug commands this same type number before any JSON is read, so
            // a JSON payload that itself carries type 29 is dropped here.
            29 -> return null
            30 -> return parseSimpleText(it)
            31 -> return parseDriverMessage(it)
            34 -> return parseCostMessage(it)
            35 -> return parsePultMessage(it)
        }
        // Any type not listed above, and type 4, ends up as a SimplePush holding only the title,
        // text and common fields.
        return parseDefault(it)
    }

    /**
     * Type 2: reads driver, car, position, distance and payment data into a CarAssignedMessage.
     * Numeric fields default to 0 or -1 and text fields to "", except the driver id, which
     * defaults to "0".
     */
    private fun parseDriverAssigned(it: JSONObject): CarAssignedMessage {
        val orderId = it.optLong("order_id", 0)
        val orderCityId = it.optInt("order_city", 0)
        val driverId = it.optString("a_id_driver", "0")
        val driverType = it.optInt("type_driver", 0)
        val driverName = it.optString("dr_name")
        val driverSurname = it.optString("")
        val tariffId = it.optInt("type_auto_id", -1)
        val carBrand = it.optString("a_marka")
        val carModel = it.optString("a_model")
        val carColor = it.optString("a_color")
        val carRegistrationNumber = it.optString("a_number")
        val carLocation = parseLocation(it)
        val carPrevLocation = parsePrevLocation(it)
        val carDistance = it.optDouble("a_dist", 0.0)
        // The order total in c_auto_total is passed on as totalPoints; -1 means it was absent.
        val totalPoints = it.optInt("c_auto_total", -1)
        val paymentType = parsePaymentType(it)
        val businessCardId = it.optString("bk_card_id")
        val clientId = it.optLong("id_client", -1)
        val tWork = it.optLong("t_work", 0)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return CarAssignedMessage(
            orderId = orderId,
            orderCityId = orderCityId,
            driverId = driverId,
            driverType = driverType,
            driverName = driverName,
            driverSurname = driverSurname,
            tariffId = tariffId,
            carBrand = carBrand,
            carModel = carModel,
            carColor = carColor,
            carRegistrationNumber = carRegistrationNumber,
            carLocation = carLocation,
            carPrevLocation = carPrevLocation,
            carDistance = carDistance,
            totalPoints = totalPoints,
            paymentType = paymentType,
            businessCardId = businessCardId,
            clientId = clientId,
            tWork = tWork,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 1: reads exactly the same keys with the same defaults as parseDriverAssigned, but
     * builds a CarAssignedCompactMessage, so a change to one reader usually needs the same change
     * in the other.
     */
    private fun parseDriverEnRoute(it: JSONObject): CarAssignedCompactMessage {
        val orderId = it.optLong("order_id", 0)
        val orderCityId = it.optInt("order_city", 0)
        val driverId = it.optString("a_id_driver", "0")
        val driverType = it.optInt("type_driver", 0)
        val driverName = it.optString("dr_name")
        val driverSurname = it.optString("")
        val tariffId = it.optInt("type_auto_id", -1)
        val carBrand = it.optString("a_marka")
        val carModel = it.optString("a_model")
        val carColor = it.optString("a_color")
        val carRegistrationNumber = it.optString("a_number")
        val carLocation = parseLocation(it)
        val carPrevLocation = parsePrevLocation(it)
        val carDistance = it.optDouble("a_dist", 0.0)
        val totalOrderCost = it.optInt("c_auto_total", -1)
        val paymentType = parsePaymentType(it)
        val businessCardId = it.optString("bk_card_id")
        val clientId = it.optLong("id_client", -1)
        val tWork = it.optLong("t_work", 0)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return CarAssignedCompactMessage(
            orderId = orderId,
            orderCityId = orderCityId,
            driverId = driverId,
            driverType = driverType,
            driverName = driverName,
            driverSurname = driverSurname,
            tariffId = tariffId,
            carBrand = carBrand,
            carModel = carModel,
            carColor = carColor,
            carRegistrationNumber = carRegistrationNumber,
            carLocation = carLocation,
            carPrevLocation = carPrevLocation,
            carDistance = carDistance,
            totalPoints = totalOrderCost,
            paymentType = paymentType,
            businessCardId = businessCardId,
            clientId = clientId,
            tWork = tWork,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 12: keeps only the text, with no title, plus the common fields.
     */
    private fun parseNotificationText(it: JSONObject): NotificationTextMessage {
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return NotificationTextMessage(
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 31: driver text for an order. The id of the sending driver is read from driver_id, not
     * from a_id_driver as in the car-assignment readers.
     */
    private fun parseDriverMessage(it: JSONObject): DriverMessage {
        val orderId = it.optLong("order_id", 0)
        val orderCityId = it.optInt("order_city", 0)
        val driverId = it.optString("driver_id", "0")
        val message = it.optString("text")
        val messageId = it.optLong("", 0)
        val messageType2 = it.optInt("", 0)
        // The JSON type goes to the PushMessage base type, while messageType2 goes into
        // DriverMessage's private messageType field; the two are separate values.
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return DriverMessage(
            orderId = orderId,
            orderCityId = orderCityId,
            driverId = driverId,
            message = message,
            messageId = messageId,
            messageType = messageType2,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 30: stores the text as the message field of a SimpleTextMessage, with no title.
     */
    private fun parseSimpleText(it: JSONObject): SimpleTextMessage {
        val message = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return SimpleTextMessage(
            message = message,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 6: reads the order, tariff, total (c_auto_total, default -1), payment, business card
     * and client data into an OrderCompletedMessage.
     */
    private fun parseOrderCompleted(it: JSONObject): OrderCompletedMessage {
        val orderId = it.optLong("order_id", 0)
        val orderCityId = it.optInt("order_city", 0)
        val tariffId = it.optInt("type_auto_id", -1)
        val totalOrderCost = it.optInt("c_auto_total", -1)
        val paymentType = parsePaymentType(it)
        val businessCardId = it.optString("bk_card_id")
        val clientId = it.optLong("id_client", -1)
        val tWork = it.optLong("t_work", 0)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return OrderCompletedMessage(
            orderId = orderId,
            orderCityId = orderCityId,
            tariffId = tariffId,
            totalOrderAmount = totalOrderCost,
            paymentType = paymentType,
            businessCardId = businessCardId,
            clientId = clientId,
            tWork = tWork,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 3: builds an OrderFinishedPush from the order total, the points in c_auto_b, the
     * cashback and the rating flag.
     */
    private fun parseRatedOrder(it: JSONObject): OrderFinishedPush {
        val totalOrderAmount = it.optInt("c_auto_total", -1)
        val points = it.optInt("c_auto_b", -1)
        // Total minus points, but -1 whenever either input is -1; e.g. 500 and 120 give 380, and
        // 500 with missing points gives -1. A value of -1 that is actually sent counts as missing.
        val totalPoints = when (totalOrderAmount) {
            -1 -> -1
            else -> {
                when (points) {
                    -1 -> -1
                    else -> totalOrderAmount - points
                }
            }
        }
        val orderId = it.optLong("order_id", 0)
        val orderCityId = it.optInt("order_city", 0)
        // This reader takes the driver id from id_driver, unlike the a_id_driver and driver_id
        // keys used elsewhere.
        val driverId = it.optString("id_driver", "0")
        val driverType = it.optInt("type_driver", 0)
        val tariffId = it.optInt("type_auto_id", -1)
        val isRated = it.optInt("is_order_rated", 0) == 1
        val notificationTitle = it.optString("title")
        // Cashback defaults to 0, while the raw c_auto_b value, possibly -1, is passed separately
        // as pointsRecharged.
        val pointsEarned = it.optInt("cashback", 0)
        val paymentType = parsePaymentType(it)
        val businessCardId = it.optString("bk_card_id")
        val clientId = it.optLong("id_client", -1)
        val tWork = it.optLong("t_work", 0)
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return OrderFinishedPush(
            orderId = orderId,
            orderCityId = orderCityId,
            driverId = driverId,
            driverType = driverType,
            tariffId = tariffId,
            isRated = isRated,
            totalOrderAmount = totalOrderAmount,
            totalPoints = totalPoints,
            pointsRecharged = points,
            pointsEarned = pointsEarned,
            paymentType = paymentType,
            businessCardId = businessCardId,
            clientId = clientId,
            tWork = tWork,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 28: same client fields as parseTextMessage, returned as a ClientPush.
     */
    private fun parseInfo(it: JSONObject): ClientPush {
        val clientId = it.optLong("id_client", -1)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return ClientPush(
            clientId = clientId,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Type 16: same client fields as parseTextMessage, returned as a ClientNotification.
     */
    private fun parsePromo(it: JSONObject): ClientNotification {
        val clientId = it.optLong("id_client", -1)
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return ClientNotification(
            clientId = clientId,
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Fallback reader that needs no order or client data, so it works on any JSON object, even an
     * empty one.
     */
    private fun parseDefault(it: JSONObject): SimplePush {
        val notificationTitle = it.optString("title")
        val notificationText = it.optString("text")
        val messageType = it.optInt("type")
        val needCallback = it.optInt("need_response", 0) == 1
        val callbackId = it.optString("type_id")
        val date = parseDateTime(it)
        return SimplePush(
            notificationTitle = notificationTitle,
            notificationText = notificationText,
            type = messageType,
            needCallback = needCallback,
            callbackId = callbackId,
            date = date)
    }

    /**
     * Entry point for one payload string. Returns a CommandMessage for debug commands, a typed
     * message for JSON payloads, and null when decoding or JSON parsing fails or when parseByType
     * drops the type.
     */
    fun parseMessage(deviceUUID: String, data: String): PushMessage? {
        // Any exception from PayloadCodec falls back to the raw string, so uncoded payloads still
        // go through the steps below.
        val decoded = runCatching { PayloadCodec.decode(data) }.getOrDefault(data)
        // The command check sees the codec output before any URL decoding, and a match skips JSON
        // parsing entirely.
        val command = DebugCommandParser.parse(deviceUUID, decoded)
        if (command != null) {
            return CommandMessage(
                command = command,
                type = 29,
                needCallback = false,
                callbackId = "",
                date = null)
        }
        // the payload is URL-encoded twice
        val json = runCatching {
            // Each pass also turns '+' into a space, so "%2541" becomes "%41" after the first pass
            // and "A" after the second. A malformed escape or invalid JSON throws and is caught
            // below.
            val result = URLDecoder.decode(URLDecoder.decode(decoded, "UTF-8"), "UTF-8")
            JSONObject(result)
        }.getOrNull() ?: return null
        return parseByType(json)
    }

    /**
     * Only the "command" entry of the map is used; when it is missing or empty, the result is null
     * without calling parseMessage.
     */
    fun parseFromMap(deviceUUID: String, data: Map<String, String>) = data["command"]?.takeIf { it.isNotEmpty() }?.let { parseMessage(deviceUUID, it) }
}
