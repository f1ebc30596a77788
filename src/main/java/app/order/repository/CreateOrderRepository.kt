/*
 * Builds the form body of an add-order request from an order draft's pieces, sends it, and turns
 * the server reply into a tracking result. buildOrderRequest starts from buildBody(), inherited
 * from RequestBodyBuilder, and appends route, address, contact, payment, date, option, price and
 * statistic fields into one QueryBuilder. createOrder takes that finished builder, posts it as an
 * encrypted general request, and hands the raw response to OrderConfirmationParser together with
 * the draft, price and payment split. Addresses are encoded two ways: addressesJson produces
 * Base64 of JSON objects built by addressToJson, and encodeAddresses produces Base64 of
 * URL-encoded string arrays.
 */
package app.order.repository

import android.util.Base64
import addressresources.AddressesResourceUtils
import app.configuration.CitySettingsInteractor
import app.core.price.RunLengthCodec
import app.crypto.CryptoFacade
import app.order.parser.OrderConfirmationParser
import app.order.result.OrderTrackingResult
import app.order2.CrossCityChecker
import app.order2.PaymentSplitter.PaymentSplit
import app.requests.RequestBodyBuilder
import app.query.QueryBuilder
import app.settings3.ExtendedServiceSource
import app.settings3.extractDigits
import app.settings3.toInt
import app.tariff.RentTimePrice
import app.tariff.Route
import app.tariff.TariffPrice
import app.tariff.TaximeterPrice
import endpoint.Endpoint
import address3.AddressUtils
import date.format.DateFormats
import network.httpclient.HttpClient
import network.httpclient.transform
import request.encryption.WithEncryptionRequest
import text.format.DecimalFormatter
import app.ui.insets.FlagUtils
import org.json.JSONArray
import org.json.JSONObject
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
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Extends RequestBodyBuilder, whose params supply the language code compared in buildOrderRequest
 * and the token returned by getAuthToken. citySettingsInteractor and the cross-city checker are
 * not kept as fields; they are only passed to the parser.
 */
open class CreateOrderRepository(
    private val networkClient: HttpClient,
    private val addressUtils: AddressesResourceUtils,
    citySettingsInteractor: CitySettingsInteractor,
    requestsSpecificParamsExtended: ExtendedServiceSource,
    autopilotHelper: CrossCityChecker,
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    /**
     * Created once per repository and shared by every createOrder call.
     */
    private val orderBuilder = OrderConfirmationParser(autopilotHelper, citySettingsInteractor)

    /**
     * The note attached to each address comes from one of two sources. With includeDeliveryData
     * true and delivery data present, the delivery fields go through formatDeliveryAddress in the
     * slot order shown below. Otherwise the additionalDetails map is formatted, and the note stays
     * null when there are no details.
     */
    private fun addressToJson(
        address: AddressEntity,
        cityLangISOCode: String?,
        includeDeliveryData: Boolean
    ): JSONObject {
        var shortAddress: String? = null
        val deliveryAddress = address.deliveryData
        if (includeDeliveryData && deliveryAddress != null) {
            shortAddress = addressUtils.formatDeliveryAddress(
                street = deliveryAddress.contactName,
                house = deliveryAddress.contactPhoneNumber,
                housing = deliveryAddress.apartmentLevel,
                apartment = deliveryAddress.apartmentNumber,
                entrance = deliveryAddress.comment,
                intercom = deliveryAddress.intercom,
            )
        } else {
            shortAddress = address.additionalDetails?.let { addressUtils.formatAddressMap(it) }
        }
        // with(AddressUtils) brings the toJson extension into scope, so the final JSON shape of
        // one address is decided there, not here.
        return with(AddressUtils) {
            address.toJson(utils = addressUtils, cityLangISOCode = cityLangISOCode, addNote = shortAddress)
        }
    }

    /**
     * Hand-builds a JSON array with one four-string array per address: highway, house, entrance,
     * name, each URL-encoded so that quotes in the values are escaped. The result is then
     * Base64-encoded. Two addresses give [[...],[...]], and an empty list encodes "[]".
     */
    private fun encodeAddresses(addresses: List<AddressEntity>): String {
        var addressesArray = ""
        for (a in addresses) {
            // Adds a comma only before the second and later entries, so the array never gets a
            // leading or trailing comma.
            if (addressesArray.isNotEmpty())
                addressesArray += ","
            val fieldStreet = CryptoFacade.UrlCodec.urlEncode(a.details.highway)
            val fieldHouse = CryptoFacade.UrlCodec.urlEncode(a.details.house)
            // The third slot, fieldFlat, holds the entrance, not the flat.
            val fieldFlat = CryptoFacade.UrlCodec.urlEncode(a.details.enter)
            val fieldTitle = CryptoFacade.UrlCodec.urlEncode(a.details.name)
            addressesArray += "[\"$fieldStreet\",\"$fieldHouse\",\"$fieldFlat\",\"$fieldTitle\"]"
        }
        val jsonArray = "[$addressesArray]"
        return CryptoFacade.Base64Codec.encodeString2(jsonArray)
    }

    /**
     * Suspends while the request runs with a 15-second timeout. The network result is converted
     * with transform, whose lambda passes the response and the request text (request.toString())
     * to parseOrderResponse. The request must already be complete, normally the builder returned
     * by buildOrderRequest.
     */
    internal suspend fun createOrder(
        request: QueryBuilder,
        order: OrderDraft,
        price: TariffPrice,
        realOrderPayments: PaymentSplit
    ): OrderTrackingResult {
        val networkResult = networkClient.newBodyRequest(
            WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
            request,
        ).setTimeout(15, TimeUnit.SECONDS).execute()
        return networkResult.transform { response ->
            orderBuilder.parseOrderResponse(
                request = request.toString(),
                response = response,
                order = order,
                price = price,
                realOrderPayments = realOrderPayments,
            )
        }

    }


    /**
     * Only builds the body and never sends it. Optional inputs that are null, empty or
     * non-positive mostly add no key at all. The exceptions are order_note, order_payment_type,
     * order_c_auto, order_options, gr_cnt_porter, dist and stat_variant, which are always present.
     */
    fun buildOrderRequest(
        firstPayment: PaymentInfo,
        secondPayment: PaymentInfo?,
        secondPaymentPrice: Int,
        discountCard: BusinessCardEntity?,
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
        //if mode is taximeter by A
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
        //if payment with business card
        businessCardPreOrderAnswer: String?,
        businessCardZalogConfirmed: Boolean?,
        currentUserLocation: LatLng?,
        alarmMinutes: Int?,
        statPriceVariantShown: Boolean?,
        statOrderFromVariant: Boolean?,
        etaStatistic: String?,
    ): QueryBuilder {
        val builder = buildBody()
        builder.appendString("type_query", "add_order")
        builder.appendLong("rand_id", randId)
        builder.appendInt("order_type_auto", tariffId)
        builder.appendInt("city", cityId)
        builder.appendInt("route_v", 8)

        //Taximeter by A
        val addressesToProcess = if (taximeterByA == true) {
            // In taximeter-by-A mode the server gets taxo_a=1 and only the first address. For
            // example, A, B, C is sent as just A.
            builder.appendInt("taxo_a", 1)
            //only A address if set
            if (addresses.isNotEmpty())
                // The isNotEmpty guard matters because subList(0, 1) on an empty list throws
                // IndexOutOfBoundsException.
                addresses.subList(0, 1)
            else
                emptyList()
        } else {
            addresses
        }

        // Delivery notes are included only for delivery tariffs; other tariffs fall back to the
        // additionalDetails note.
        val addressesJsonString = addressesJson(
            addresses = addressesToProcess,
            cityLangISOCode = cityLangISOCode,
            includeDeliveryData = isDeliveryTariff,
        )
        builder.appendString("order_addresses_j", addressesJsonString)

        // Empty strings are treated like null, so neither source nor order_consultation_id is sent
        // empty.
        val sourceNotEmpty = externalSource?.takeIf { it.isNotEmpty() }
        sourceNotEmpty?.let { builder.appendString("source", CryptoFacade.UrlCodec.urlEncode(it)) }
        val consultationIdNotEmpty = consultationId?.takeIf { it.isNotEmpty() }
        consultationIdNotEmpty?.let { builder.appendString("order_consultation_id", it) }

        val clientLanguageCode = params.address
        // Client-side addresses are added only when the city language is known and differs from
        // the code returned by params.address.
        if (cityLangISOCode?.isNotEmpty() == true && clientLanguageCode != cityLangISOCode
        ) run {
            // Uses the same addressesToProcess list, so in taximeter-by-A mode this copy also
            // carries only address A.
            builder.appendString(
                "order_addresses_client",
                encodeAddresses(addresses = addressesToProcess)
            )
        }

        paymentTransactionId?.let { builder.appendString("order_bank_card_trans", it) }
        businessCardPreOrderAnswer?.let {
            builder.appendString(
                "order_company_answer", CryptoFacade.UrlCodec.urlEncode(it)
            )
        }
        // Only an explicit true sends zalog_confirm; false and null both omit it.
        if (businessCardZalogConfirmed == true)
            builder.appendInt("zalog_confirm", 1)

        //user location
        currentUserLocation?.let {
            // Latitude and longitude are formatted with DecimalFormatter and joined with a comma,
            // as "lat,lon".
            val userLatLon =
                "${DecimalFormatter.format(it.latitude)}," +
                        DecimalFormatter.format(it.longitude)
            builder.appendString("user_location", userLatLon)
        }

        //Alarm
        if (alarmMinutes != null && alarmMinutes > 0) {
            // Zero, negative and null alarm values send nothing.
            builder.appendInt("call_minutes", alarmMinutes)
        }

        //Set comment with text on plate
        val fullComment = buildString {
            // A null comment becomes empty, and the plate text follows a newline. With comment
            // null and plate "ABC" the note is "\nABC". With both null, an empty order_note is
            // still sent.
            append(comment.orEmpty())
            if (textOnPlate != null) {
                append("\n")
                append(textOnPlate)
            }
        }
        builder.appendString("order_note", CryptoFacade.UrlCodec.urlEncode(fullComment))
        //Set passenger data
        if (passenger != null) {
            // Contact data is sent only when a phone is present. A passenger name without a phone
            // is dropped.
            if (!passenger.phone.isNullOrEmpty()) {
                val phone = passenger.phone.orEmpty().extractDigits()
                builder.appendString("contact_user_phone", phone)
                val name = passenger.name
                if (!name.isNullOrEmpty())
                    builder.appendString("contact_user_name", CryptoFacade.UrlCodec.urlEncode(name))
            }
        }
        //Set main payment method
        when (firstPayment) {
            is FamilyScorePayment -> {
                // Family score payment is reported as the ACCOUNT payment type, plus the parent's
                // phone number.
                builder.appendInt("order_payment_type", PaymentType.ACCOUNT.internalId)
                builder.appendString("family_user_phone", firstPayment.parentPhoneNumber)
            }

            else -> {
                builder.appendInt("order_payment_type", firstPayment.paymentType.internalId)
            }
        }
        //Set second (additional) payment
        val priceToShow = if (secondPayment != null && secondPaymentPrice > 0) {
            builder.appendInt("order_payment_type_b", secondPayment.paymentType.internalId)
            builder.appendInt("order_c_auto_b", secondPaymentPrice)
            // The second payment's share is taken out of the main price. For a price of 500 with a
            // second price of 200, order_c_auto is 300 and order_c_auto_b is 200. If the second
            // price is 0 or there is no second payment, the full 500 goes to order_c_auto.
            price.price - secondPaymentPrice
        } else {
            price.price
        }
        builder.appendInt("order_c_auto", priceToShow)

        // Auction prices of zero or less are not sent.
        if (auctionPrice > 0)
            builder.appendInt("order_price_auction", auctionPrice)
        when (firstPayment) {
            is BankCardPayment -> {
                builder.appendString("order_bank_card_id", firstPayment.card.id)
            }
            is BusinessCardPayment -> {
                firstPayment.card.secretCodeWord?.let {
                    // The card's secret code word is sent only as its MD5 hex digest.
                    builder.appendString("card_word", CryptoFacade.HexCodec.md5Hex(it))
                }
                builder.appendString(
                    "card_name", CryptoFacade.UrlCodec.urlEncode(firstPayment.card.cardName)
                )
                builder.appendString("order_company_id", firstPayment.card.companyId)
                // A percent of 0f means no upper price limit, so the key is omitted.
                if (firstPayment.card.upperPricePercent != 0f) {
                    builder.appendFloat("upper_price_percent", firstPayment.card.upperPricePercent)
                }

                if (taximeterByA == true) {
                    firstPayment.card.taximeterTariff?.also {
                        // With a business card that carries a taximeter tariff in taximeter-by-A
                        // mode, order_c_auto is appended again, now with the tariff's minimum
                        // price, after the value taken from priceToShow. How the repeated key
                        // resolves depends on QueryBuilder.
                        builder.appendInt("order_c_auto", it.priceMinimum.toInt())
                    }
                }
            }
            else -> {
                if (firstPayment.paymentType == PaymentType.GOOGLE_PAY) {
                    // Google Pay has no stored card, so the literal card id "0" is sent in place
                    // of one.
                    builder.appendString("order_bank_card_id", "0")
                }
            }
        }

        when (secondPayment) {
            is InsurancePayment -> {
                // Insurance item ids are joined with commas, and an empty set yields an empty
                // string. Any other second payment adds nothing here.
                builder.appendString(
                    "order_block_tmb7",
                    secondPayment.itemIds.joinToString(separator = ",")
                )
            }
            else -> Unit
        }

        // A discount card is applied only when the main payment is not a business card, so the two
        // never both write upper_price_percent.
        if (firstPayment !is BusinessCardPayment && discountCard != null) {
            builder.appendString(
                "card_name_std", CryptoFacade.UrlCodec.urlEncode(discountCard.cardName)
            )
            if (discountCard.upperPricePercent != 0f) {
                builder.appendFloat("upper_price_percent", discountCard.upperPricePercent)
            }
        }

        //Set promo code
        if (!promoCodeNumber.isNullOrEmpty()) {
            builder.appendString("promo_code", CryptoFacade.UrlCodec.urlEncode(promoCodeNumber))
            builder.appendInt("promo_code_v", 1)
        }
        //Set date details
        val isNowOrder = if (date != null) {
            // isNowOrder is true only for an immediate NearOrderTime. A scheduled date gives
            // false, and a null date gives false with no date fields sent. The when has no else
            // branch, so it compiles only if these two types cover every OrderDate.
            val isNearOrder: Boolean
            val calendar: Calendar = when (date) {
                is NearOrderTime -> {
                    isNearOrder = date.isImmediate()
                    date.getDate()
                }

                is ScheduledOrderDate -> {
                    isNearOrder = false
                    date.getDate()
                }
            }
            // Date and time are formatted in the calendar's own time zone.
            builder.appendString(
                "order_date", DateFormats.dateFormat.format(calendar, calendar.timeZone)
            )
            builder.appendString(
                "order_time", DateFormats.timeCompactFormat.format(calendar, calendar.timeZone)
            )
            builder.appendInt("is_now", isNearOrder.toInt())
            builder.appendInt("is_now2", isNearOrder.toInt())

            if (priceCalculationTimestamp != null) {
                // Both instants are truncated to whole minutes before subtracting. An order at
                // 10:30:59 priced at 10:10:01 gives 30 - 10 = 20. An order time before the price
                // calculation gives a negative delta.
                val minutesDiff =
                    (calendar.timeInMillis / 60000) - (priceCalculationTimestamp / 60000)
                builder.appendLong("order_minutes_delta", minutesDiff)
            }
            isNearOrder
        } else false

        // The movers type is merged into the option ids before run-length encoding, so movers
        // travel inside order_options, while their count goes separately in gr_cnt_porter.
        val movers = with(RunLengthCodec) { optionIds.withMoversIds(truckOptions.moversType) }
        val moversEncoded = RunLengthCodec.encode(movers, true)
        builder.appendString("order_options", moversEncoded)
        builder.appendInt("gr_cnt_porter", truckOptions.moversCount)
        if (passengersCount != null) {
            builder.appendInt("gr_cnt_pass", passengersCount)
        }
        builder.appendInt("dist", route.distanceMeters)

        // Only taximeter and rent-time prices add price tokens and hashes; any other TariffPrice
        // adds nothing in this block.
        when (price) {
            is TaximeterPrice -> {
                // k_jam is skipped when null or empty, and stat_fixed_price only when a taximeter
                // tariff is attached.
                price.statKJam?.let {
                    if (it.isNotEmpty()) builder.appendString("k_jam", it)
                }
                price.taximeterTariff?.also {
                    builder.appendString("stat_fixed_price", it.statFixed)
                }
                builder.appendString("jtoken_price", price.token)
                if (price.statIsDriverPrice) {
                    builder.appendString("driver_price", price.statDriverPrice)
                }
                builder.appendString("price_hash", price.hash)
                builder.appendInt("discount_proc_used", price.discountProc)
                builder.appendInt("promo_discount_price", price.promoDiscountPrice)
            }
            is RentTimePrice -> {
                builder.appendInt("discount_proc_used", price.discountProc)
                builder.appendInt("promo_discount_price", price.promoDiscountPrice)
                // Rent-time prices send their token under jtoken_price_gr_s rather than
                // jtoken_price.
                builder.appendString("jtoken_price_gr_s", price.token)
                //Действительно ли часовые тарифы передают это?
                builder.appendString("price_hash", price.hash)
            }
            else -> Unit
        }

        //Put fastest tariffs prices (if available)
        if (fastestTariffPrices != null && fastestTariffPrices.isNotEmpty()) {
            // The tokenPriceClean values are inserted unquoted into brackets in the map's
            // iteration order, as "[x,y]" for two entries. The result is Base64 with NO_WRAP, so
            // no line breaks enter the value.
            val info = fastestTariffPrices.values
            val infosJoined = info.joinToString(",") { it.tokenPriceClean }
            val tariffGroupInfo = "[$infosJoined]"
            val tariffGroupInfoBase64 = Base64.encodeToString(
                tariffGroupInfo.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            )
            builder.appendString("order_multi", tariffGroupInfoBase64)
        }

        // ETA statistics are sent only for immediate orders; scheduled orders and orders without a
        // date never include autos_time.
        if (isNowOrder && !etaStatistic.isNullOrEmpty()) {
            builder.appendString("autos_time", etaStatistic)
        }

        //put statistic params
        run {
            // stat_variant is always sent: 0 when neither flag is true, otherwise with flag
            // positions 0 and 1 set through FlagUtils.setFlag.
            var statData = 0L
            if (statPriceVariantShown == true) {
                statData = FlagUtils.setFlag(statData, 0)
            }
            if (statOrderFromVariant == true) {
                statData = FlagUtils.setFlag(statData, 1)
            }
            builder.appendLong("stat_variant", statData)
        }

        return builder
    }

    /**
     * Returns params.code from the inherited RequestBodyBuilder.
     */
    fun getAuthToken(): String = params.code

    /**
     * Converts each address with addressToJson in list order, then Base64-encodes the array text
     * with encodeString2. An empty list encodes "[]".
     */
    protected fun addressesJson(
        addresses: List<AddressEntity>, cityLangISOCode: String?, includeDeliveryData: Boolean
    ): String {
        val jsonArray = JSONArray()
        addresses.forEach {
            val jsonAddress = addressToJson(
                address = it,
                cityLangISOCode = cityLangISOCode,
                includeDeliveryData = includeDeliveryData
            )
            jsonArray.put(jsonAddress)
        }
        val jsonString = jsonArray.toString()
        return CryptoFacade.Base64Codec.encodeString2(jsonString)
    }
}
