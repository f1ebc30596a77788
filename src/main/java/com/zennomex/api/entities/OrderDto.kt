/*
 * Describes one order as a JSON payload and maps each key to a Kotlin property through Gson
 * annotations. Values for the pickup point, delivery point, price, payment, tariff options and
 * driver are kept as plain fields, with nested lists of other DTOs. The only logic is a derived
 * getter that turns the seconds-based pickup timestamp into milliseconds. Callers get an immutable
 * value: changes go through the data class copy, and equality covers only the constructor
 * properties.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.fiscalreceipt.FiscalReceiptDto
import com.zennomex.client.data.dto.PaymentType
import com.zennomex.core.address.api.entity.DestinationDto
import com.zennomex.core.order.option.data.dto.TariffOptionValueDto
import com.zennomex.entity.OrderStatus
import com.zennomex.payments.data.dto.response.CardInfoDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each property's JSON key comes only from its SerializedName, so Kotlin names can be renamed
 * freely, but changing a key string breaks parsing of existing payloads. Expose only filters
 * anything when the Gson instance excludes fields without it; here every property carries it, so
 * adding one without the annotation may silently drop it under that setting. The class has no
 * default values and so no no-arg constructor, and Gson then fills fields reflectively without
 * Kotlin's null checks. A missing key therefore leaves orderId or status null and collDateTime,
 * tripTime or rating at zero despite their non-null types, so callers should not rely on those
 * types alone for payloads that may omit them.
 */
data class OrderDto(

    @SerializedName("IdOrder")
    @Expose
    val orderId: String,

    @SerializedName("CollDateTime_ts")
    @Expose
    val collDateTime: Long,

    @SerializedName("taxi_for_a_friend")
    @Expose
    val isTaxiForFriend: Boolean?,

    @SerializedName("friend_phone")
    @Expose
    val passengerPhone: String?,

    @SerializedName("friend_name")
    @Expose
    val passengerName: String?,

    @SerializedName("tariff_group")
    @Expose
    val tariffGroupId: Int?,

    @SerializedName("options")
    @Expose
    val tariffOptions: List<TariffOptionValueDto>?,

    @SerializedName("CollPodjed")
    @Expose
    val collEntrance: String?,

    @SerializedName("status")
    @Expose
    val status: OrderStatus,

    @SerializedName("CollAddrTypeMenu")
    @Expose
    val collAddressTypeMenu: String?,

    @SerializedName("CollLandmark")
    @Expose
    val collLandmark: String?,

    @SerializedName("CollAddressText")
    @Expose
    val collAddressText: String?,

    @SerializedName("CityFrom")
    @Expose
    val cityFrom: String?,

    @SerializedName("Flight")
    @Expose
    val flight: String?,

    @SerializedName("CollTerminal")
    @Expose
    val collTerminal: String?,

    @SerializedName("MetPhone")
    @Expose
    val metPhone: String?,

    @SerializedName("Wagon")
    @Expose
    val wagon: String?,

    @SerializedName("Train")
    @Expose
    val train: String?,

    @SerializedName("latitude")
    @Expose
    val latitude: String?,

    @SerializedName("longitude")
    @Expose
    val longitude: String?,

    @SerializedName("del_latitude")
    @Expose
    val deliveryLatitude: String?,

    @SerializedName("del_longitude")
    @Expose
    val deliveryLongitude: String?,

    @SerializedName("CollAddressSource")
    @Expose
    val collAddressSource: Int?,

    @SerializedName("DeliveryAddressSource")
    @Expose
    val deliveryAddressSource: Int?,

    @SerializedName("CollComment")
    @Expose
    val collComment: String?,

    @SerializedName("DeliveryAddressId")
    @Expose
    val deliveryAddressId: String?,

    @SerializedName("DeliveryPodjed")
    @Expose
    val deliveryEntrance: String?,

    @SerializedName("DeliveryAddrTypeMenu")
    @Expose
    val deliveryAddressTypeMenu: String?,

    @SerializedName("DeliveryLandmark")
    @Expose
    val deliveryLandmark: String?,

    @SerializedName("DeliveryTerminal")
    @Expose
    val deliveryTerminal: String?,

    @SerializedName("DeliveryAddressText")
    @Expose
    val deliveryAddressText: String?,

    @SerializedName("DeliveryComment")
    @Expose
    val deliveryComment: String?,

    @SerializedName("OrderComment")
    @Expose
    val orderComment: String?,

    @SerializedName("g_type")
    @Expose
    val testOrder: String?,

    @SerializedName("price")
    @Expose
    val price: Int?,

    @SerializedName("bill")
    @Expose
    val bill: Int?,

    @SerializedName("paid_by_bonus")
    @Expose
    val coin: Int?,

    @SerializedName("bonus")
    @Expose
    val bonus: Double?,

    @SerializedName("triptime")
    @Expose
    val tripTime: Int,

    @SerializedName("tariffName")
    @Expose
    val tariffName: String?,

    @SerializedName("tariff_info_link")
    @Expose
    val tariffInfoLink: String?,

    @SerializedName("rating")
    @Expose
    val rating: Int,

    @SerializedName("hurry")
    @Expose
    val hurry: Int?,

    @SerializedName("id_card")
    @Expose
    val cardId: Int?,

    @SerializedName("card_info")
    @Expose
    val cardInfo: CardInfoDto?,

    @SerializedName("feedback")
    @Expose
    val feedback: String?,

    @SerializedName("payment_type")
    @Expose
    val paymentTypes: List<PaymentType>?,

    @SerializedName("corporation_name")
    @Expose
    val corporationName: String?,

    @SerializedName("id_corporation")
    @Expose
    val corporationId: String?,

    @SerializedName("driver_id")
    @Expose
    val driverId: String?,

    @SerializedName("fiscal_receipt_url")
    @Expose
    val fiscalReceipts: List<FiscalReceiptDto>?,

    @SerializedName("destinations")
    @Expose
    val destinations: List<DestinationDto>?,

    @SerializedName("show_call_driver")
    @Expose
    val isNeedShowCallDriver: Int?,

    @SerializedName("show_came_out")
    @Expose
    val isNeedShowCameOut: Boolean?,

    @SerializedName("last_success_pay")
    @Expose
    val lastSuccessPaymentDto: LastSuccessPaymentDto?,

    @SerializedName("food_on_map_enabled")
    @Expose
    val foodOnMapEnabled: Boolean?,

    @SerializedName("id_calculation")
    @Expose
    val calculationId: String?,

    @SerializedName("bonus_type")
    @Expose
    val bonusType: String?
) {

    // Converts the seconds value in collDateTime to epoch milliseconds, so 1700000000 becomes
    // 1700000000000. Because both operands are Long, the product does not overflow for any
    // realistic timestamp. The getter has no backing field, so it is recomputed on each read, Gson
    // neither reads nor writes it, and it takes no part in equals, hashCode, toString or copy. A
    // zero collDateTime, as left by a missing key, yields zero here.
    val collDateTimeMs
        get() = collDateTime * 1000
}
