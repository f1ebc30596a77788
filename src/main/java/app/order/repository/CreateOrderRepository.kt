package app.order.repository

import android.util.Base64
import addressresources.AddressesResourceUtils
import app.configuration.ZalvoTraInteractor
import app.core.price.RunLengthCodec
import app.crypto.CryptoFacade
import app.order.parser.OrderConfirmationParser
import app.order.result.OrderTrackingResult
import app.order2.CrossCityChecker
import app.order2.PaymentSplitter.PaymentSplit
import app.requests.RequestBodyBuilder
import app.requests.RequestBuilder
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
import text.format.DecimalFormatter
import app.ui.insets.withFlag
import org.json.JSONArray
import org.json.JSONObject
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.CalneTixDate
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

open class CreateOrderRepository(
    private val networkClient: HttpClient,
    private val addressUtils: AddressesResourceUtils,
    zalvoTraInteractor: ZalvoTraInteractor,
    requestsSpecificParamsExtended: ExtendedServiceSource,
    autopilotHelper: CrossCityChecker,
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    private val orderBuilder = OrderConfirmationParser(autopilotHelper, zalvoTraInteractor)

    private fun addressToJson(
        address: AddressEntity,
        cityLangISOCode: String?,
        includeDeliveryData: Boolean
    ): JSONObject {
        var shortAddress: String? = null
        val deliveryAddress = address.deliveryData
        // The delivery format is used only for delivery tariffs that have delivery data. Otherwise
        // the attribute map is used, and shortAddress stays null when there are no attributes.
        if (includeDeliveryData && deliveryAddress != null) {
            shortAddress = addressUtils.formatDeliveryAddress(
                street = deliveryAddress.street,
                house = deliveryAddress.house,
                housing = deliveryAddress.building,
                apartment = deliveryAddress.flat,
                entrance = deliveryAddress.entrance,
                intercom = deliveryAddress.intercom,
            )
        } else {
            shortAddress = address.attributes?.let { addressUtils.formatAddressMap(it) }
        }
        return AddressUtils.toJson(
            address = address,
            addressUtils = addressUtils,
            cityLanguageIsoCode = cityLangISOCode,
            shortAddress = shortAddress
        )
    }

    private fun encodeAddresses(addresses: List<AddressEntity>): String {
        // The array is built by hand. Every field is URL-encoded first, so a quote in a street or
        // title cannot break the quoted array. An empty list encodes "[]".
        var addressesArray = ""
        for (a in addresses) {
            if (addressesArray.isNotEmpty())
                addressesArray += ","
            val fieldStreet = CryptoFacade.UrlCodec.urlEncode(a.location.street)
            val fieldHouse = CryptoFacade.UrlCodec.urlEncode(a.location.house)
            // The third slot, fieldFlat, holds the building, not the flat.
            val fieldFlat = CryptoFacade.UrlCodec.urlEncode(a.location.building)
            val fieldTitle = CryptoFacade.UrlCodec.urlEncode(a.location.title)
            addressesArray += "[\"$fieldStreet\",\"$fieldHouse\",\"$fieldFlat\",\"$fieldTitle\"]"
        }
        val jsonArray = "[$addressesArray]"
        return CryptoFacade.Base64Codec.encodeString(jsonArray)
    }

    internal suspend fun createOrder(
        request: RequestBuilder,
        order: OrderDraft,
        price: TariffPrice,
        realOrderPayments: PaymentSplit
    ): OrderTrackingResult {
        val networkResult = networkClient.newBodyRequest(
            endpoint = endpointUrl(Endpoint.ImageSources.GENERAL),
            body = request,
        ).setTimeout(15, TimeUnit.SECONDS).execute()
        return transform(networkResult) { response ->
            orderBuilder.parseOrderResponse(
                correctUrl = request.toString(),
                result = response,
                order = order,
                realPrice = price,
                realOrderPayments,
            )
        }

    }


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
        elteRaPrices: Map<Int, TariffPrice>?,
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
    ): RequestBuilder {
        val builder = createRequest()
        builder.putString("type_query", "add_order")
        builder.putLong("rand_id", randId)
        builder.putInt("order_type_auto", tariffId)
        builder.putInt("city", cityId)
        builder.putInt("route_v", 8)

        //Taximeter by A
        val addressesToProcess = if (taximeterByA == true) {
            builder.putInt("taxo_a", 1)
            //only A address if set
            if (addresses.isNotEmpty())
                // Taximeter by A keeps only the first address. An empty list stays empty.
                addresses.subList(0, 1)
            else
                emptyList()
        } else {
            addresses
        }

        val addressesJsonString = addressesJson(
            addresses = addressesToProcess,
            cityLangISOCode = cityLangISOCode,
            includeDeliveryData = isDeliveryTariff,
        )
        builder.putString("order_addresses_j", addressesJsonString)

        val sourceNotEmpty = externalSource?.takeIf { it.isNotEmpty() }
        sourceNotEmpty?.let { builder.putString("source", CryptoFacade.UrlCodec.urlEncode(it)) }
        val consultationIdNotEmpty = consultationId?.takeIf { it.isNotEmpty() }
        consultationIdNotEmpty?.let { builder.putString("order_consultation_id", it) }

        val clientLanguageCode = params.getAddress()
        // Client-side addresses are added only when the city language is known and differs from
        // the code returned by params.getAddress().
        if (cityLangISOCode?.isNotEmpty() == true && clientLanguageCode != cityLangISOCode
        ) run {
            builder.putString(
                "order_addresses_client",
                encodeAddresses(addresses = addresses)
            )
        }

        paymentTransactionId?.let { builder.putString("order_bank_card_trans", it) }
        businessCardPreOrderAnswer?.let {
            builder.putString(
                "order_company_answer", CryptoFacade.UrlCodec.urlEncode(it)
            )
        }
        // A null confirmation is treated as not confirmed.
        if (businessCardZalogConfirmed == true)
            builder.putInt("zalog_confirm", 1)

        //user location
        currentUserLocation?.let {
            val userLatLon =
                "${DecimalFormatter.instance.format2(it.latitude)}," +
                        DecimalFormatter.instance.format2(it.longitude)
            builder.putString("user_location", userLatLon)
        }

        //Alarm
        if (alarmMinutes != null && alarmMinutes > 0) {
            builder.putInt("call_minutes", alarmMinutes)
        }

        //Set comment with text on plate
        val fullComment = buildString {
            // A null comment becomes empty. The plate text always follows a newline, so a note
            // with only plate text starts with "\n". "order_note" is always sent, even when empty.
            append(comment.orEmpty())
            if (textOnPlate != null) {
                append("\n")
                append(textOnPlate)
            }
        }
        builder.putString("order_note", CryptoFacade.UrlCodec.urlEncode(fullComment))
        //Set passenger data
        if (passenger != null) {
            // The contact name is sent only together with a non-empty phone. The phone is reduced
            // to its digits.
            if (!passenger.phone.isNullOrEmpty()) {
                val phone = extractDigits(passenger.phone)
                builder.putString("contact_user_phone", phone)
                val name = passenger.name
                if (!name.isNullOrEmpty())
                    builder.putString("contact_user_name", CryptoFacade.UrlCodec.urlEncode(name))
            }
        }
        //Set main payment method
        when (firstPayment) {
            is FamilyScorePayment -> {
                // Family score orders are sent as ACCOUNT payments, plus the phone of the family
                // member.
                builder.putInt("order_payment_type", PaymentType.ACCOUNT.internalId)
                builder.putString("family_user_phone", firstPayment.familyUserPhone)
            }

            else -> {
                builder.putInt("order_payment_type", firstPayment.paymentType.internalId)
            }
        }
        //Set second (additional) payment
        val priceToShow = if (secondPayment != null && secondPaymentPrice > 0) {
            builder.putInt("order_payment_type_b", secondPayment.paymentType.internalId)
            builder.putInt("order_c_auto_b", secondPaymentPrice)
            // The main payment carries the rest of the total. For example, a price of 500 with 120
            // on the second payment sends 380 here and 120 as "order_c_auto_b".
            price.price - secondPaymentPrice
        } else {
            price.price
        }
        builder.putInt("order_c_auto", priceToShow)

        if (auctionPrice > 0)
            builder.putInt("order_price_auction", auctionPrice)
        when (firstPayment) {
            is BankCardPayment -> {
                builder.putString("order_bank_card_id", firstPayment.card.id)
            }
            is BusinessCardPayment -> {
                firstPayment.card.word?.let {
                    builder.putString("card_word", CryptoFacade.HexCodec.instance.md5Hex(it))
                }
                builder.putString(
                    "card_name", CryptoFacade.UrlCodec.urlEncode(firstPayment.card.name)
                )
                builder.putString("order_company_id", firstPayment.card.companyId)
                if (firstPayment.card.upperPricePercent != 0f) {
                    builder.putFloat("upper_price_percent", firstPayment.card.upperPricePercent)
                }

                if (taximeterByA == true) {
                    firstPayment.card.taximeterTariff?.also {
                        // This runs after the price was written at 264, so for a business card
                        // with taximeter by A the last "order_c_auto" written comes from the
                        // card's taximeter tariff.
                        builder.putInt("order_c_auto", it.tariffId.toInt())
                    }
                }
            }
            else -> {
                // Google Pay sends the fixed card id "0" in place of a stored card id.
                if (firstPayment.paymentType == PaymentType.GOOGLE_PAY) {
                    builder.putString("order_bank_card_id", "0")
                }
            }
        }

        when (secondPayment) {
            is InsurancePayment -> {
                builder.putString(
                    "order_block_tmb7",
                    secondPayment.itemIds.joinToString(separator = ",")
                )
            }
            else -> Unit
        }

        // A discount card is ignored for business card payments. This way "upper_price_percent" is
        // written by at most one of this block and 281.
        if (firstPayment !is BusinessCardPayment && discountCard != null) {
            builder.putString(
                "card_name_std", CryptoFacade.UrlCodec.urlEncode(discountCard.name)
            )
            if (discountCard.upperPricePercent != 0f) {
                builder.putFloat("upper_price_percent", discountCard.upperPricePercent)
            }
        }

        //Set promo code
        if (!promoCodeNumber.isNullOrEmpty()) {
            builder.putString("promo_code", CryptoFacade.UrlCodec.urlEncode(promoCodeNumber))
            builder.putInt("promo_code_v", 1)
        }
        //Set date details
        val isNowOrder = if (date != null) {
            val isNearOrder: Boolean
            val calendar: Calendar = when (date) {
                is NearOrderTime -> {
                    isNearOrder = date.isImmediate
                    date.date
                }

                is CalneTixDate -> {
                    isNearOrder = false
                    date.date
                }
            }
            builder.putString(
                "order_date", DateFormats.dateFormat.format2(calendar, calendar.timeZone)
            )
            builder.putString(
                "order_time", DateFormats.timeCompactFormat.format2(calendar, calendar.timeZone)
            )
            // Both flags get the same value. Scheduled orders always send 0.
            builder.putInt("is_now", isNearOrder.toInt())
            builder.putInt("is_now2", isNearOrder.toInt())

            if (priceCalculationTimestamp != null) {
                // Each timestamp is cut to whole minutes before subtracting. For example, an order
                // time of 10:30:59 and a price time of 10:29:01 give 1, not 2. The result is
                // negative when the order time is earlier than the price calculation.
                val minutesDiff =
                    (calendar.timeInMillis / 60000) - (priceCalculationTimestamp / 60000)
                builder.putLong("order_minutes_delta", minutesDiff)
            }
            isNearOrder
        } else false

        // Movers ids are merged into the option set before the whole set is run-length encoded.
        val movers = RunLengthCodec.Instance.withMoversIds(optionIds, truckOptions.moversType)
        val moversEncoded = RunLengthCodec.Instance.encode(movers, true)
        builder.putString("order_options", moversEncoded)
        builder.putInt("gr_cnt_porter", truckOptions.moversCount)
        if (passengersCount != null) {
            builder.putInt("gr_cnt_pass", passengersCount)
        }
        builder.putInt("dist", route.distanceMeters)

        when (price) {
            is TaximeterPrice -> {
                price.statKJam?.let {
                    // An empty jam value is not sent at all.
                    if (it.isNotEmpty()) builder.putString("k_jam", it)
                }
                price.taximeterTariff?.also {
                    builder.putString("stat_fixed_price", it.statFixed)
                }
                builder.putString("jtoken_price", price.token)
                if (price.statIsDriverPrice) {
                    builder.putString("driver_price", price.statDriverPrice)
                }
                builder.putString("price_hash", price.hash)
                builder.putInt("discount_proc_used", price.discountProc)
                builder.putInt("promo_discount_price", price.promoDiscountPrice)
            }
            is RentTimePrice -> {
                builder.putInt("discount_proc_used", price.discountProc)
                builder.putInt("promo_discount_price", price.promoDiscountPrice)
                builder.putString("jtoken_price_gr_s", price.token)
                //Действительно ли часовые тарифы передают это?
                builder.putString("price_hash", price.hash)
            }
            else -> Unit
        }

        //Put fastest tariffs prices (if available)
        if (elteRaPrices != null && elteRaPrices.isNotEmpty()) {
            // Tokens are joined in the map's value order and wrapped in brackets. NO_WRAP keeps
            // the Base64 on one line with no line breaks.
            val info = elteRaPrices.values
            val infosJoined = info.joinToString(",") { it.tokenPriceClean }
            val tariffGroupInfo = "[$infosJoined]"
            val tariffGroupInfoBase64 = Base64.encodeToString(
                tariffGroupInfo.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            )
            builder.putString("order_multi", tariffGroupInfoBase64)
        }

        // The ETA statistic is sent only for immediate orders. A null date counts as not
        // immediate.
        if (isNowOrder && !etaStatistic.isNullOrEmpty()) {
            builder.putString("autos_time", etaStatistic)
        }

        //put statistic params
        run {
            // The two statistic flags are independent. With neither one set, 0 is sent.
            var statData = 0L
            if (statPriceVariantShown == true) {
                statData = statData.withFlag(0)
            }
            if (statOrderFromVariant == true) {
                statData = statData.withFlag(1)
            }
            builder.putLong("stat_variant", statData)
        }

        return builder
    }

    fun getAuthToken(): String = params.code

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
        // The addresses go as Base64 of a JSON array. An empty list gives "[]".
        return CryptoFacade.Base64Codec.encodeString(jsonString)
    }
}
