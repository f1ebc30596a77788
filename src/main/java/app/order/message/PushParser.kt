/*
 * Turns a backend push payload into a typed notification object, or into null when the payload
 * can't be read or its type is one that produces no notification. Input enters through
 * parseFromMap or parse: the text may be base64-decoded, is checked for a debug command, is
 * URL-decoded twice, and is then read as JSON. parseMessage picks a builder by the numeric "type"
 * field. Each builder reads its own keys with fixed defaults and reuses shared helpers for the
 * date and time, the payment type and the coordinates. The object keeps no state between calls, so
 * each call depends only on its arguments.
 */
package app.order.message

import app.crypto.CryptoFacade
import app.android.extensions.optIntOrNull
import debug.command.DebugCommandParser
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType

/**
 * Converts string data that came from the app backend into NotificationBase child instances.
 *
 * The string data is processed in the following steps:
 *  1. The data is decoded, if possible.
 *  2. Is the data a debug command?
 *  3. Otherwise the data is URL-decoded twice and parsed as a push message in JSON format.
 *
 * After the string data becomes a JSONObject, it is parsed depending on the numeric notification type,
 * with one parser for each notification type.
 */
internal object PushParser {

  /**
   * Reads two coordinates and returns a point only when both are real numbers and neither is
   * exactly 0.0, so a missing value and a zero are both treated as no location.
   */
  private fun parseLocation(json: JSONObject): LatLng? {
    val lat = json.optDouble("", Double.NaN)
    val lng = json.optDouble("", Double.NaN)
    return if (!lat.isNaN() && !lng.isNaN() && lat != 0.0 && lng != 0.0) LatLng(lat, lng) else null
  }

  /**
   * Builds the message timestamp from the separate "date" and "time" strings, which are joined
   * with one space and read as "yyyy-MM-dd HH:mm:ss" in the device's default locale and time zone.
   */
  private fun parseDateTime(json: JSONObject): Calendar? {
    val pushDate = json.optString("date")
    val pushTime = json.optString("time")
    // Both parts must be non-empty; if either is missing, the method returns null without parsing
    // anything.
    return if (pushDate.isNotEmpty() && pushTime.isNotEmpty()) {
      // A parse error is caught here and becomes null, so a malformed date never stops the rest of
      // the push from being built.
      runCatching {
        val pattern = "yyyy-MM-dd HH:mm:ss"
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        simpleDateFormat.parse("$pushDate $pushTime")
      }.getOrNull()
          ?.let {
            // The parsed instant is copied into a Calendar because the notification classes take a
            // Calendar and not a Date.
            Calendar.getInstance().apply {
              timeInMillis = it.time
            }
          }
    } else {
      null
    }
  }

  /**
   * A missing "payment" key falls back to the UNKNOWN id, and an id that PaymentType.fromId does
   * not recognise also maps to UNKNOWN, so the result is never null.
   */
  private fun parsePaymentType(json: JSONObject): PaymentType {
    val payment = json.optInt("payment", PaymentType.UNKNOWN.internalId)
    return PaymentType.fromId(payment) ?: PaymentType.UNKNOWN
  }

  /**
   * Same rule as parseLocation, applied to the previous position: for example, a_x_prev = 0.0 with
   * a_y_prev = 37.6 gives null, not a point.
   */
  private fun parsePrevLocation(json: JSONObject): LatLng? {
    val lat = json.optDouble("a_x_prev", Double.NaN)
    val lng = json.optDouble("a_y_prev", Double.NaN)
    return if (!lat.isNaN() && !lng.isNaN() && lat != 0.0 && lng != 0.0) LatLng(lat, lng) else null
  }

  /**
   * Reads the order fields from the positional list in "c_incr_2_0" and the remaining fields from
   * named keys. Each position that is absent or not a number takes its own default, so a short or
   * empty list still yields a push.
   */
  private fun parseOrderMessage(json: JSONObject): OrderCreatedPush {
    val params = json.optString("c_incr_2_0").split(*charArrayOf(), ignoreCase = false)
    val orderId = params.getOrNull(0)?.toLongOrNull() ?: 0L
    val paymentTypeId = params.getOrNull(1)?.toIntOrNull() ?: -1
    val paymentCardAcceleration = params.getOrNull(2)?.toIntOrNull() ?: 0
    // Only the value 1 counts as true; any other number, a non-number or a missing position gives
    // false.
    val orderCancellationCost = params.getOrNull(3)?.toIntOrNull() == 1
    val paymentCard2 = params.getOrNull(4)?.toIntOrNull() ?: -1
    val paymentCash2 = params.getOrNull(5)?.toIntOrNull() ?: -1

    val cityId = json.optInt("order_city", 0)
    val tariffId = json.optInt("type_auto_id", -1)
    val paymentType = parsePaymentType(json)
    // The combined amount is the sum of positions 4 and 5. For example, 100 and 50 give 150, and
    // both raw values are still passed on separately.
    val paymentCash = paymentCard2 + paymentCash2
    val paymentBkCardId = json.optString("bk_card_id", "")

    val clientId = json.optLong("id_client", -1L)
    val msgKey = json.optLong("t_work", 0L)

    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    // need_response is read as an integer flag in every builder, and only 1 means a reply is
    // expected.
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return OrderCreatedPush(
        orderId,
        cityId,
        tariffId,
        paymentType,
        paymentCash,
        paymentCard2,
        paymentCash2,
        paymentBkCardId,
        orderCancellationCost,
        clientId,
        msgKey,
        paymentTypeId,
        paymentCardAcceleration,
        title,
        text,
        msgType,
        incMsg,
        orderParam,
        dateTime
    )
  }

  /**
   * Builds the client notice from the common client fields; it has the same shape as the builders
   * for types 17, 20, 28 and 16 and differs only in the class it returns.
   */
  private fun parseNoticeMessage(json: JSONObject): ClientNotificationPush {
    val clientId = json.optLong("id_client", -1L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return ClientNotificationPush(clientId, title, text, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Reads the positional list in "c_incr_pult", whose order differs from the one in
   * parseOrderMessage. Here position 2 is kept as a raw string and defaults to "0" instead of
   * being parsed as a number.
   */
  private fun parseCounterMessage(json: JSONObject): DriverAssignedPush {
    val params = json.optString("c_incr_pult").split(*charArrayOf(), ignoreCase = false)
    val orderId = params.getOrNull(0)?.toLongOrNull() ?: 0L
    val paymentTypeId = params.getOrNull(1)?.toIntOrNull() ?: -1
    // The positional card id is passed on separately from the "bk_card_id" key read below, so the
    // push carries both values.
    val paymentBkCardId = params.getOrNull(2) ?: "0"

    val paymentCardAcceleration = params.getOrNull(3)?.toIntOrNull() ?: -1
    val paymentCash = params.getOrNull(4)?.toIntOrNull() ?: -1

    val cityId = json.optInt("order_city", 0)
    val tariffId = json.optInt("type_auto_id", -1)
    val paymentType = parsePaymentType(json)
    // Sums positions 3 and 4. For example, 30 and 200 give 230, and each raw value is also passed
    // on.
    val paymentCash2 = paymentCardAcceleration + paymentCash

    val cardId = json.optString("bk_card_id", "")

    val clientId = json.optLong("id_client", -1L)
    val msgKey = json.optLong("t_work", 0L)

    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return DriverAssignedPush(
        orderId,
        cityId,
        tariffId,
        paymentType,
        paymentCash2,
        paymentCardAcceleration,
        paymentCash,
        cardId,
        clientId,
        msgKey,
        paymentBkCardId,
        paymentTypeId,
        title,
        text,
        msgType,
        incMsg,
        orderParam,
        dateTime
    )
  }

  /**
   * Used for type 20; it reads only the common client fields plus the date.
   */
  private fun parseEventMessage(json: JSONObject): ClientMessagePush {
    val clientId = json.optLong("id_client", -1L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return ClientMessagePush(clientId, title, text, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Used for type 17; it reads the same fields as parseEventMessage.
   */
  private fun parseFeedbackMessage(json: JSONObject): ClientAlertPush {
    val clientId = json.optLong("id_client", -1L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return ClientAlertPush(clientId, title, text, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Dispatches on "type". Any value not listed, including a missing type (read as 0), goes to
   * parseDefaultMessage, as does type 4. Types 10, 13 and 29 return null, so the caller gets no
   * notification for them.
   */
  private fun parseMessage(json: JSONObject): NotificationBase? {
    return when (json.optInt("type")) {
      1 -> parseDriverOrderDetail(json)
      2 -> parseDriverOrder(json)
      3 -> parseRatedOrder(json)
      4 -> parseDefaultMessage(json)
      6 -> parseOrderRating(json)
      // types that produce no notification
      10,
      13,
      29 -> null
      20 -> parseEventMessage(json)
      12 -> parseTextMessage(json)
      34 -> parseOrderMessage(json)
      35 -> parseCounterMessage(json)
      15 -> parseNoticeMessage(json)
      16 -> parseAlert(json)
      17 -> parseFeedbackMessage(json)
      28 -> parseSimpleOrder(json)
      30 -> parseCityMessage(json)
      31 -> parseOrderCancel(json)

      else -> parseDefaultMessage(json)
    }
  }

  /**
   * Used for type 2. It reads the driver, car and position fields and gives each absent one its
   * default, with the two locations allowed to be null.
   */
  private fun parseDriverOrder(json: JSONObject): DriverArrivedPush {
    val orderId = json.optLong("order_id", 0L)
    val cityId = json.optInt("order_city", 0)
    val driverId = json.optString("a_id_driver", "0")
    val driverType = json.optInt("type_driver", 0)
    val driverName = json.optString("dr_name", "")
    val driverCompany = json.optString("", "")
    val tariffId = json.optInt("type_auto_id", -1)
    val carBrand = json.optString("a_marka", "")
    val carModel = json.optString("a_model", "")
    val carColor = json.optString("a_color", "")
    val carPlate = json.optString("a_number", "")
    val carPos = parseLocation(json)
    val carPosPrev = parsePrevLocation(json)
    // The "a_dist" value is read as a double and defaults to 0.0.
    val minutes = json.optDouble("a_dist", 0.0)
    val paymentCashTotal = json.optInt("c_auto_total", -1)
    val paymentType = parsePaymentType(json)
    val paymentBkCardId = json.optString("bk_card_id", "")
    val clientId = json.optLong("id_client", -1L)
    val msgKey = json.optLong("t_work", 0L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return DriverArrivedPush(
        orderId,
        cityId,
        driverId,
        driverType,
        driverName,
        driverCompany,
        tariffId,
        carBrand,
        carModel,
        carColor,
        carPlate,
        carPos,
        carPosPrev,
        minutes,
        paymentCashTotal,
        paymentType,
        paymentBkCardId,
        clientId,
        msgKey,
        title,
        text,
        msgType,
        incMsg,
        orderParam,
        dateTime
    )
  }

  /**
   * Used for type 1. It reads exactly the same keys with the same defaults as parseDriverOrder and
   * differs only in the class it builds, so a change to one reader usually belongs in both.
   */
  private fun parseDriverOrderDetail(json: JSONObject): DriverCarChangedPush {
    val orderId = json.optLong("order_id", 0L)
    val cityId = json.optInt("order_city", 0)
    val driverId = json.optString("a_id_driver", "0")
    val driverType = json.optInt("type_driver", 0)
    val driverName = json.optString("dr_name", "")
    val driverCompany = json.optString("", "")
    val tariffId = json.optInt("type_auto_id", -1)
    val carBrand = json.optString("a_marka", "")
    val carModel = json.optString("a_model", "")
    val carColor = json.optString("a_color", "")
    val carPlate = json.optString("a_number", "")
    val carPos = parseLocation(json)
    val carPosPrev = parsePrevLocation(json)
    val minutes = json.optDouble("a_dist", 0.0)
    val paymentCashTotal = json.optInt("c_auto_total", -1)
    val paymentType = parsePaymentType(json)
    val paymentBkCardId = json.optString("bk_card_id", "")
    val clientId = json.optLong("id_client", -1L)
    val msgKey = json.optLong("t_work", 0L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return DriverCarChangedPush(
        orderId,
        cityId,
        driverId,
        driverType,
        driverName,
        driverCompany,
        tariffId,
        carBrand,
        carModel,
        carColor,
        carPlate,
        carPos,
        carPosPrev,
        minutes,
        paymentCashTotal,
        paymentType,
        paymentBkCardId,
        clientId,
        msgKey,
        title,
        text,
        msgType,
        incMsg,
        orderParam,
        dateTime
    )
  }

  /**
   * Type 12 carries only text and the shared flags, with no client id or title.
   */
  private fun parseTextMessage(json: JSONObject): TextMessage {
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return TextMessage(text, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Type 31 reads its driver id from "driver_id", unlike the driver builders, which use
   * "a_id_driver".
   */
  private fun parseOrderCancel(json: JSONObject): OrderDriverMessage {
    val orderId = json.optLong("order_id", 0L)
    val cityId = json.optInt("order_city", 0)
    val driverId = json.optString("driver_id", "0")
    val text = json.optString("text", "")
    val msgKey = json.optLong("", 0L)
    val subType = json.optInt("", 0)
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return OrderDriverMessage(orderId, cityId, driverId, text, msgKey, subType, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Type 30. The city id comes through optIntOrNull, so it is nullable.
   */
  private fun parseCityMessage(json: JSONObject): CityOrderNotification {
    val text = json.optString("text", "")
    val cityId = json.optIntOrNull("order_city")
    // An order id that is missing or 0 becomes null, so 0 is never passed as a real order id.
    val orderId = json.optLong("order_id", 0L).let { if (it != 0L) it else null }
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return CityOrderNotification(text, cityId, orderId, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Type 6. It reads the order, tariff and payment fields but no driver data.
   */
  private fun parseOrderRating(json: JSONObject): PaymentNotification {
    val orderId = json.optLong("order_id", 0L)
    val cityId = json.optInt("order_city", 0)
    val tariffId = json.optInt("type_auto_id", -1)
    val paymentCashTotal = json.optInt("c_auto_total", -1)
    val paymentType = parsePaymentType(json)
    val paymentBkCardId = json.optString("bk_card_id", "")
    val clientId = json.optLong("id_client", -1L)
    val msgKey = json.optLong("t_work", 0L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return PaymentNotification(
        orderId,
        cityId,
        tariffId,
        paymentCashTotal,
        paymentType,
        paymentBkCardId,
        clientId,
        msgKey,
        title,
        text,
        msgType,
        incMsg,
        orderParam,
        dateTime
    )
  }

  /**
   * Type 3. It splits the total into two parts when the backend sends both the total and part B.
   */
  private fun parseRatedOrder(json: JSONObject): PaymentDetailsNotification {
    val paymentCashTotal = json.optInt("c_auto_total", -1)
    val paymentCashB = json.optInt("c_auto_b", -1)

    // Part A is derived only when both inputs are present; otherwise it stays -1. For example, a
    // total of 500 with c_auto_b = 120 gives 380.
    val paymentCashA = if (paymentCashTotal != -1 && paymentCashB != -1) paymentCashTotal - paymentCashB else -1
    val orderId = json.optLong("order_id", 0L)
    val cityId = json.optInt("order_city", 0)
    val driverId = json.optString("id_driver", "0")
    val driverType = json.optInt("type_driver", 0)
    val tariffId = json.optInt("type_auto_id", -1)
    // Only 1 in "is_order_rated" sets the flag.
    val isPaid = json.optInt("is_order_rated", 0) == 1
    val title = json.optString("title", "")
    val cashback = json.optInt("cashback", 0)
    val paymentType = parsePaymentType(json)
    val paymentBkCardId = json.optString("bk_card_id", "")

    val clientId = json.optLong("id_client", -1L)
    val msgKey = json.optLong("t_work", 0L)
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return PaymentDetailsNotification(
        orderId,
        cityId,
        driverId,
        driverType,
        tariffId,
        isPaid,
        paymentCashTotal,
        paymentCashA,
        paymentCashB,
        cashback,
        paymentType,
        paymentBkCardId,
        clientId,
        msgKey,
        title,
        text,
        msgType,
        incMsg,
        orderParam,
        dateTime
    )
  }

  /**
   * Type 28 uses the common client fields only.
   */
  private fun parseSimpleOrder(json: JSONObject): ClientNotification {
    val clientId = json.optLong("id_client", -1L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return ClientNotification(clientId, title, text, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * Type 16 uses the common client fields only.
   */
  private fun parseAlert(json: JSONObject): ClientPushNotification {
    val clientId = json.optLong("id_client", -1L)
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    val msgType = json.optInt("type")
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return ClientPushNotification(clientId, title, text, msgType, incMsg, orderParam, dateTime)
  }

  /**
   * The fallback builder, reached for type 4 and for every unlisted type.
   */
  private fun parseDefaultMessage(json: JSONObject): NotificationMessage {
    val title = json.optString("title", "")
    val text = json.optString("text", "")
    // Here a missing type defaults to 0 explicitly and is stored as read, so an unknown type value
    // survives into the message.
    val type = json.optInt("type", 0)
    val incMsg = json.optInt("need_response", 0) == 1
    val orderParam = json.optString("type_id", "")
    val dateTime = parseDateTime(json)
    return NotificationMessage(title, text, type, incMsg, orderParam, dateTime)
  }

  /**
   * Parse push notification string to convenient object and creates typed message
   * @param deviceUUID Identifier of the device.
   * @param data string data that came from the app backend
   */
  fun parse(deviceUUID: String, data: String): NotificationBase? {
    // The data may be encoded; if decoding fails, the raw data is used.
    var msg = runCatching { CryptoFacade.decodeBase64(data) }.getOrNull() ?: data

    // A debug command is returned as a command push.
    val debugMessage = DebugCommandParser.parseMessage(deviceUUID, msg)
    // A debug command is checked for on the decoded text before any URL decoding or JSON parsing,
    // and when found it ends the parse.
    if (debugMessage != null) {
      // The command is wrapped with type 29, no reply flag, an empty callback id and no date.
      return CommandPush(debugMessage, 29, false, "", null)
    }

    // Decoding twice undoes double encoding, so "%2520" becomes "%20" and then a space. A "+" also
    // turns into a space, and a malformed escape returns null for the whole push.
    msg = runCatching { URLDecoder.decode(URLDecoder.decode(msg, "UTF-8"), "UTF-8") }.getOrNull() ?: return null
    // Text that is not a JSON object returns null here and does not throw.
    val jsonObject = runCatching { JSONObject(msg) }.getOrNull() ?: return null
    // Can still return null when the type is 10, 13 or 29.
    return parseMessage(jsonObject)
  }

  /**
   * Parses the "command" entry of the map with parse(deviceUUID: String, data: String)
   * @param deviceUUID Identifier of the device.
   * @param data map of string values
   */
  fun parseFromMap(deviceUUID: String, data: Map<String, String>): NotificationBase? {
    // A missing or empty "command" entry returns null without calling parse.
    return data["command"]
        ?.takeIf { it.isNotEmpty() }
        ?.let { parse(deviceUUID, it) }
  }
}
