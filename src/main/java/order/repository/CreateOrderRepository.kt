/*
 * Builds the form body for placing a taxi or delivery order and sends it to the general request
 * endpoint. A caller first assembles the body with buildOrderRequest from payments, addresses,
 * date, options and the computed TariffPrice, and then passes that QueryBuilder to createOrder.
 * createOrder posts the body with a ten-second timeout and hands the raw result to the autopilot
 * response parser, which turns it into an OrderTrackingResponse. Address lists are turned into
 * escaped JSON by the private helpers, and the client language stored in the inherited request
 * params decides whether an extra coordinates block is sent.
 */
package order.repository

import android.util.Base64
import app.address.json.AddressJsonFactory
import app.address2.AddressForm
import app.client.ClientSettings
import app.client.FlagConverter
import app.device.MoversOptionsCodec
import app.escape.CardWordEncoder
import app.crypto.CryptoFacade.Base64Codec as JsonEscaper
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import app.format.date.DateFormats
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.android.extensions.setBit
import numberformat.NumberFormatter
import app.order2.CrossCityChecker as OrderTimingCheck
import app.order2.PaymentSplitter
import app.order.parsing.AutopilotOrderResponseParser
import app.order.response.OrderTrackingResponse
import app.requests.RequestBodyBuilder as BaseRepository
import app.query.QueryBuilder
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.tariff.calculation.FlatTariffPrice
import app.tariff.calculation.Route
import app.tariff.calculation.TariffPrice
import app.tariff.calculation.TaximeterTariffPrice
import app.configuration.CitySettingsInteractor
import result.Result2
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Inherits requestsParams and buildBody from the base builder, which is given the client settings
 * passed here.
 */
class CreateOrderRepository(
  private val networkClient: HttpClient2,
  private val addressUtils: AddressForm,
  citySettingsInteractor: CitySettingsInteractor,
  requestsSpecificParamsExtended: ClientSettings,
  autopilotHelper: OrderTimingCheck,
) : BaseRepository(requestsSpecificParamsExtended) {

  /**
   * Built once from the constructor arguments; the companion's buildOrderResult reaches this
   * private field through the repository instance it is given.
   */
  private val autopilotOrderHelper = AutopilotOrderResponseParser(autopilotHelper, citySettingsInteractor)

  /**
   * Read through on every access from the inherited request params, so it is never cached here.
   */
  val userKey: String
    get() = requestsParams.userKey

  internal suspend fun createOrder(
    request: QueryBuilder,
    order: OrderDraft,
    price: TariffPrice,
    realOrderPayments: PaymentSplitter.PaymentSplit
  ): OrderTrackingResponse = networkClient.jsonRequest(
      requestUrl(RequestCategory.GENERAL),
      request
  ).withTimeout(10, TimeUnit.SECONDS).execute().applyTo {
    // The parser receives the request text (request.toString()) along with the result, the draft,
    // the price and the payment split.
    buildOrderResult(this, request, order, price, realOrderPayments, it)
  }

  /**
   * Returns the query without sending it, and each optional input adds its fields only when
   * present. The total price is split across two payment fields when a positive second amount is
   * given, and the date fields are sent only for a non-null date. Price tokens are taken only from
   * TaximeterTariffPrice or FlatTariffPrice, so any other TariffPrice subtype adds none of them.
   */
  @Suppress("LongParameterList", "CyclomaticComplexMethod")
  fun buildOrderRequest(
    firstPayment: PaymentInfo, secondPayment: PaymentInfo?, secondPaymentPrice: Int, discountCard: BusinessCardEntity?,
    auctionPrice: Int,
    date: OrderDate?,
    promoCodeNumber: String?,
    addresses: List<AddressEntity>,
    tariffId: Int,
    cityId: Int,
    optionIds: Set<Int>,
    truckOptions: TruckOrderOptions,
    passengersCount: Int?,
    passenger: PassengerData?,
    comment: String?,
    textOnPlate: String?,
    externalSource: String?,
    consultationId: String?,
    taximeterByA: Boolean?,
    isDeliveryTariff: Boolean,
    price: TariffPrice,
    fastestTariffPrices: Map<Int, TariffPrice>?,
    priceCalculationTimestamp: Long?,
    route: Route,
    cityLangISOCode: String?,
    cityTimeZone: TimeZone?,
    randId: Long,
    paymentTransactionId: String?,
    businessCardPreOrderAnswer: String?,
    businessCardZalogConfirmed: Boolean?,
    currentUserLocation: LatLng?,
    alarmMinutes: Int?,
    statPriceVariantShown: Boolean?,
    statOrderFromVariant: Boolean?,
    etaStatistic: String?
  ): QueryBuilder {
    // Later read by the business card branch to decide whether the taximeter minimum price is also
    // sent.
    var taximeterMetersToSend = false
    // Holds the full address list unless the taximeter branch below narrows it.
    var currentForm = addresses
    val params = buildBody().apply {
      appendString("type_query", "add_order")
      appendLong("rand_id", randId)
      appendInt("order_type_auto", tariffId)
      appendInt("city", cityId)
      appendInt("route_v", 8)
      if (taximeterByA == true) {
        // A taximeter order keeps at most the first address, and the rest of the route is dropped.
        // The narrowed list feeds both order_addresses_j and order_addresses_client below.
        taximeterMetersToSend = true
        // Only the first address is sent for a taximeter order
        currentForm = if (addresses.isNotEmpty()) addresses.subList(0, 1) else emptyList()
        appendInt("taxo_a", 1)
      }
      appendString(
          "order_addresses_j",
          addressesToJson(currentForm, cityLangISOCode, isDeliveryTariff)
      )

      // Blank or null sources are dropped; otherwise the value is escaped, unlike the consultation
      // id below, which is sent as is.
      externalSource?.takeIf { it.isNotEmpty() }?.let {
        appendString("source", StringEscaper.escape(it))
      }

      consultationId?.takeIf { it.isNotEmpty() }?.let {
        appendString("order_consultation_id", it)
      }

      // Sent only when the city language is known, non-empty and differs from the client's own
      // language code, e.g. city "de" with client "en".
      if (cityLangISOCode != null && cityLangISOCode.isNotEmpty() && requestsParams.languageCode != cityLangISOCode) {
        appendString("order_addresses_client", coordinatesJson(currentForm))
      }

      if (paymentTransactionId != null) {
        appendString("order_bank_card_trans", paymentTransactionId)
      }
      if (businessCardPreOrderAnswer != null) {
        appendString("order_company_answer", StringEscaper.escape(businessCardPreOrderAnswer))
      }
      if (businessCardZalogConfirmed == true) {
        appendInt("zalog_confirm", 1)
      }
      if (currentUserLocation != null) {
        // Sent as "lat,lon" built from the two formatted coordinates.
        appendString("user_location", NumberFormatter.formatCoordinate(currentUserLocation.latitude) + "," + NumberFormatter.formatCoordinate(currentUserLocation.longitude))
      }
      // Zero or negative minutes are treated as no reminder and omitted.
      if (null != alarmMinutes && alarmMinutes > 0) {
        appendInt("call_minutes", alarmMinutes)
      }
      // A plate text is appended on a new line, so a null comment with plate "ABC" gives "\nABC";
      // order_note is always sent, empty when both are null.
      var comment = comment ?: ""
      if (textOnPlate != null) {
        comment += "\n$textOnPlate"
      }
      appendString("order_note", StringEscaper.escape(comment))
      // The contact name is sent only together with a non-empty passenger phone.
      if (passenger != null && passenger.phone.isNotEmpty()) {
        appendString("contact_user_phone", FlagConverter.formatPhone(passenger.phone))
        passenger.name?.let {
          if (it.isNotEmpty()) {
            appendString("contact_user_name", StringEscaper.escape(it))
          }
        }
      }
      // A family score payment is reported as the ACCOUNT type, whatever its own paymentType is,
      // along with the parent's phone.
      if (firstPayment is FamilyScorePayment) {
        appendInt("order_payment_type", PaymentType.ACCOUNT.internalId)
        appendString("family_user_phone", firstPayment.parentPhoneNumber)
      } else {
        appendInt("order_payment_type", firstPayment.paymentType.internalId)
      }

      // With totalPrice 500 and secondPaymentPrice 200, order_c_auto gets 300 and order_c_auto_b
      // gets 200; a second payment priced at 0 leaves the full 500 and no _b fields.
      val orderPrice = if (secondPayment != null && secondPaymentPrice > 0) {
        val price = price.totalPrice - secondPaymentPrice
        appendInt("order_payment_type_b", secondPayment.paymentType.internalId)
        appendInt("order_c_auto_b", secondPaymentPrice)
        price
      } else {
        price.totalPrice
      }

      appendInt("order_c_auto", orderPrice)

      if (auctionPrice > 0) {
        appendInt("order_price_auction", auctionPrice)
      }

      // The card fields depend only on the type of the first payment.
      when (firstPayment) {
        is BankCardPayment -> appendString("order_bank_card_id", firstPayment.card.cardId)
        is BusinessCardPayment -> {
          firstPayment.card.secretCodeWord?.let { appendString("card_word", CardWordEncoder.encode(it)) }
          appendString("card_name", StringEscaper.escape(firstPayment.card.cardName))
          appendString("order_company_id", firstPayment.card.companyId)
          if (firstPayment.card.upperPricePercent != 0.0f) {
            appendFloat("upper_price_percent", firstPayment.card.upperPricePercent)
          }
          // Taximeter orders on a business card also append the card tariff's minimum price under
          // order_c_auto, after the value appended above.
          if (taximeterMetersToSend) {
            firstPayment.card.taximeterTariff?.let {
              appendInt("order_c_auto", it.priceMinimum.toInt())
            }
          }
        }
        else -> if (firstPayment.paymentType == PaymentType.GOOGLE_PAY) {
          appendString("order_bank_card_id", "0")
        }
      }

      // Item ids are joined without spaces, e.g. [3, 7] becomes "3,7"; this does not depend on
      // secondPaymentPrice.
      if(secondPayment is InsurancePayment) {
        appendString("order_block_tmb7", secondPayment.itemIds.joinToString(","))
      }

      // The discount card is skipped for business card payments, so upper_price_percent is
      // appended at most once.
      if (firstPayment !is BusinessCardPayment) {
        discountCard?.let { card ->
          appendString("card_name_std", StringEscaper.escape(card.cardName))
          if (card.upperPricePercent != 0.0f) {
            appendFloat("upper_price_percent", card.upperPricePercent)
          }
        }
      }

      // The promo code and its companion flag are sent together and only for a non-empty code.
      promoCodeNumber?.also {
        if (it.isNotEmpty()) {
          appendString("promo_code", StringEscaper.escape(it))
          appendInt("promo_code_v", 1)
        }
      }

      // Stays false unless the date is a NearOrderTime, and it later gates the autos_time field.
      var isNow = false
      date?.let {
        // The when has no else branch, so NearOrderTime and ScheduledOrderDate are the only
        // OrderDate kinds it accepts.
        val calendar = when (it) {
          is NearOrderTime -> {
            isNow = it.isNow
            it.calendar
          }
          is ScheduledOrderDate -> {
            it.calendar
          }
        }
        // Both date and time are formatted in the calendar's own time zone, not the device's.
        appendString("order_date", DateFormats.dateFormat.format(calendar, calendar.timeZone))
        appendString("order_time", DateFormats.timeShortFormat.format(calendar, calendar.timeZone))
        appendInt("is_now", FlagConverter.toFlag(isNow))
        appendInt("is_now2", FlagConverter.toFlag(isNow))

        if (priceCalculationTimestamp != null) {
          // Each timestamp is cut to whole minutes before subtracting: a booking at 3,600,000 ms
          // (60 min) and a price time of 1,799,999 ms (29 min) give a delta of 31.
          val bookingStartInMinutes = calendar.timeInMillis / 1000 / 60
          val priceCalculationTimestampInMinutes = priceCalculationTimestamp / 1000 / 60
          appendLong("order_minutes_delta", bookingStartInMinutes - priceCalculationTimestampInMinutes)
        }
      }

      // Movers options are merged into the selected option ids before encoding, while the porter
      // count is always sent, even as zero.
      appendString("order_options",
          MoversOptionsCodec.encodeOptions(MoversOptionsCodec.addMoversOptions(optionIds, truckOptions.moversOptions), true))
      appendInt("gr_cnt_porter", truckOptions.porterCount)

      if (passengersCount != null) {
        appendInt("gr_cnt_pass", passengersCount)
      }
      appendInt("dist", route.distanceMeters)
      // The jam field and the fixed-price statistic are optional, while the price token, hash and
      // discounts are always sent for taximeter prices.
      if (price is TaximeterTariffPrice) {
        price.trafficJam?.let {
          if (it.isNotEmpty()) {
            appendString("k_jam", it)
          }
        }
        price.taximeterTariff?.let {
          appendString("stat_fixed_price", it.statFixed)
        }
        appendString("jtoken_price", price.priceToken)
        if (price.isDriverPrice) {
          appendString("driver_price", price.driverPrice)
        }
        appendString("price_hash", price.priceHash)
        appendInt("discount_proc_used", price.discountPercent)
        appendInt("promo_discount_price", price.promoDiscount)
      } else if (price is FlatTariffPrice) {
        appendInt("discount_proc_used", price.discountPercent)
        appendInt("promo_discount_price", price.promoDiscount)
        appendString("jtoken_price_gr_s", price.priceToken)
        appendString("price_hash", price.priceHash)
      }

      if (!fastestTariffPrices.isNullOrEmpty()) {
        // The per-tariff multiOrderJson strings are wrapped as "[a,b]", encoded as UTF-8 bytes and
        // sent as single-line Base64.
        val prices = fastestTariffPrices.values.joinToString(separator = ",", prefix = "[", postfix = "]") {
          priceText(it)
        }
        appendString("order_multi", Base64.encodeToString(prices.toByteArray(), Base64.NO_WRAP))
      }
      // Only orders for now report the ETA statistic, and an empty string is dropped.
      if (isNow && etaStatistic != null && etaStatistic.isNotEmpty()) {
        appendString("autos_time", etaStatistic)
      }
      // Bit 0: price variants were shown, bit 1: order was placed from a price variant
      var statFlags: Long = 0
      if (statPriceVariantShown == true) {
        // With both statistics true the sent value is 3, and with only the variant order it is 2.
        statFlags = statFlags setBit 0
      }
      if (statOrderFromVariant == true) {
        statFlags = statFlags setBit 1
      }
      appendLong("stat_variant", statFlags)
    }
    return params
  }

  /**
   * Delivery contact data takes precedence over the address's additional details map, and with
   * neither the details are null.
   */
  private fun addressToJson(address: AddressEntity, cityISOCode: String?, isDelivery: Boolean): JSONObject {
    val map = address.additionalDetails
    val cardsData = address.deliveryData
    val details: String? = if (isDelivery && cardsData != null) {
      addressUtils.formatDetails(
        addressName = cardsData.contactName,
        addressPhone = cardsData.contactPhoneNumber,
        addressLevel = cardsData.apartmentLevel,
        flatNumber = cardsData.apartmentNumber,
        intercom = cardsData.intercom,
        comment = cardsData.comment
      )
    } else if (map != null) {
      addressUtils.formatFromMap(map)
    } else {
      null
    }
    return AddressJsonFactory.createAddressJson(address, addressUtils, cityISOCode, details)
  }

  /**
   * Two addresses give [["from","to","region","city"],[...]], each part escaped before insertion,
   * and the whole array is escaped again at the end; an empty list gives an escaped "[]".
   */
  private fun coordinatesJson(addresses: List<AddressEntity>): String {
    var result = ""
    addresses.forEach {
      if (result.isNotEmpty()) {
        result += ","
      }
      // Each part is escaped so that quotes in a place name cannot break the hand-built JSON
      // array.
      val from = StringEscaper.escape(it.details.from)
      val to = StringEscaper.escape(it.details.to)
      val region = StringEscaper.escape(it.details.region)
      val city = StringEscaper.escape(it.details.city)
      result += "[\"$from\",\"$to\",\"$region\",\"$city\"]"
    }
    return JsonEscaper.escape("[$result]")
  }

  /**
   * Keeps the input order of the addresses, and each element comes from addressToJson with the
   * same language and delivery flag.
   */
  protected fun addressesToJson(addresses: List<AddressEntity>,  cityISOCode: String?, isDelivery:Boolean): String {
    val arr = JSONArray()
    addresses.forEach {
      arr.put(addressToJson(it, cityISOCode, isDelivery))
    }
    return JsonEscaper.escape(arr.toString())
  }

  private companion object {
    /**
     * Being in the companion, it needs the repository passed in to reach its autopilot parser.
     */
    private fun buildOrderResult(repository: CreateOrderRepository, request: QueryBuilder, order: OrderDraft, price: TariffPrice, realOrderPayments: PaymentSplitter.PaymentSplit, result: Result2) =
        repository.autopilotOrderHelper.parseAutopilotOrder(request.toString(), result, order, price, realOrderPayments)

    /**
     * Supplies the per-tariff JSON text that buildOrderRequest joins into order_multi.
     */
    private fun priceText(price: TariffPrice) = price.multiOrderJson
  }
}
