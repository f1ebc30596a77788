/*
 * Holds the order fields shared by order calls as nullable properties under the server's JSON
 * keys. They fall into groups: order settings, a pickup (Coll) address, a delivery (del/Delivery)
 * address, a list of destinations and the client's geolocation. Every property starts as null, so
 * a request carries only what its caller sets. The hurry flag is stored as a string and read or
 * written only through isHurry. copyFromRequest moves every stored value from another instance
 * into this one.
 */
package com.zennomex.api.request

import com.zennomex.api.entities.LocationGeoObject
import com.zennomex.core.address.api.entity.DestinationDto
import com.zennomex.core.order.option.data.dto.TariffOptionValueDto
import com.zennomex.data.request.ApiRequest
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Open, so subclasses can add fields; each passes its own method name through requestMethod to
 * ApiRequest.
 */
open class BaseOrderRequest(requestMethod: String) : ApiRequest(requestMethod) {

    // Sent to the server as "1" / "0"
    var isHurry: Boolean
        get() = "1" == hurry
        set(isHurry) {
            // Maps true to "1" and false to "0". The property has no backing field, so it only
            // reads and writes hurry.
            val value = if (isHurry) HURRY_ORDER else NOT_HURRY_ORDER
            hurry = value
        }

    @Expose
    @SerializedName("IdOrder")
    var orderId: String? = null
    @Expose
    @SerializedName("OrderComment")
    var orderComment: String? = null

    @Expose
    @SerializedName("tariff_group")
    var tariffGroupsIds: IntArray? = null

    @Expose
    @SerializedName("options")
    var tariffOptions: List<TariffOptionValueDto>? = null

    /**
     * Private and null until isHurry is set or a copy brings a value in. While it is null, isHurry
     * reads false, the same as for "0".
     */
    @Expose
    @SerializedName("hurry")
    private var hurry: String? = null

    @Expose
    @SerializedName("CollDate")
    var collDate: String? = null

    @Expose
    @SerializedName("CollTime")
    var collTime: String? = null

    @Expose
    @SerializedName("payment_type")
    var paymentTypes: List<String>? = null

    @Expose
    @SerializedName("id_card")
    var cardId: Int? = null

    @Expose
    @SerializedName("id_corporation")
    var corporationId: Int? = null

    @Expose
    @SerializedName("google_payment_data")
    var googlePayPaymentData: String? = null

    /**
     * Has three states: null when never set, true or false.
     */
    @Expose
    @SerializedName("refresh_discounts")
    var isNeedRefreshDiscount: java.lang.Boolean? = null

    //Address collFrom
    @Expose
    @SerializedName("latitude")
    var collLatitude: String? = null

    @Expose
    @SerializedName("longitude")
    var collLongitude: String? = null

    @Expose
    @SerializedName("CollGeoObject")
    var collGeoObjectJson: JsonElement? = null

    @Expose
    @SerializedName("CollAddressText")
    var collAddressText: String? = null

    @Expose
    @SerializedName("CollPodjed")
    var collEntrance: String? = null

    @Expose
    @SerializedName("CollComment")
    var collComment: String? = null

    @Expose
    @SerializedName("CollAddressSource")
    var collAddressSource: Int? = null

    @Expose
    @SerializedName("CollAddrTypeMenu")
    var collAddressType: Int? = null

    @Expose
    @SerializedName("CollLandmark")
    var collLandmark: Int? = null

    @Expose
    @SerializedName("CollTerminal")
    var collTerminal: Int? = null

    //Address deliveryTo
    @Expose
    @SerializedName("del_latitude")
    var deliveryLatitude: String? = null

    @Expose
    @SerializedName("del_longitude")
    var deliveryLongitude: String? = null

    @Expose
    @SerializedName("DeliveryGeoObject")
    var deliveryGeoObjectJson: JsonElement? = null

    @Expose
    @SerializedName("DeliveryAddressText")
    var deliveryAddressText: String? = null

    @Expose
    @SerializedName("DeliveryPodjed")
    var deliveryEntrance: String? = null

    @Expose
    @SerializedName("DeliveryComment")
    var deliveryComment: String? = null

    @Expose
    @SerializedName("DeliveryAddressSource")
    var deliveryAddressSource: Int? = null

    @Expose
    @SerializedName("DeliveryAddrTypeMenu")
    var deliveryAddressType: Int? = null

    @Expose
    @SerializedName("DeliveryLandmark")
    var deliveryLandmark: Int? = null

    @Expose
    @SerializedName("DeliveryTerminal")
    var deliveryTerminal: Int? = null

    /**
     * Multiple destinations info
     */
    @Expose
    @SerializedName("destinations")
    var destinations: List<DestinationDto>? = null

    /**
     * Client geolocation.
     */
    @Expose
    @SerializedName("client_geo")
    var clientGeoLocation: LocationGeoObject? = null

    /**
     * Overwrites every stored property with the source's value, nulls included, so anything unset
     * in source becomes unset here. Arrays, lists, JsonElements and DTOs are shared by reference,
     * not duplicated. Mutating tariffGroupsIds or a geo JsonElement afterwards therefore shows in
     * both requests.
     */
    fun copyFromRequest(source: BaseOrderRequest) {
        orderId = source.orderId
        orderComment = source.orderComment
        tariffGroupsIds = source.tariffGroupsIds
        tariffOptions = source.tariffOptions
        // Copies the raw string instead of going through isHurry, so a null hurry stays null
        // rather than turning into "0".
        hurry = source.hurry
        collDate = source.collDate
        collTime = source.collTime
        paymentTypes = source.paymentTypes
        cardId = source.cardId
        corporationId = source.corporationId
        googlePayPaymentData = source.googlePayPaymentData
        isNeedRefreshDiscount = source.isNeedRefreshDiscount

        collLatitude = source.collLatitude
        collLongitude = source.collLongitude
        collGeoObjectJson = source.collGeoObjectJson
        collAddressText = source.collAddressText
        collEntrance = source.collEntrance
        collComment = source.collComment
        collAddressSource = source.collAddressSource
        collAddressType = source.collAddressType
        collLandmark = source.collLandmark
        collTerminal = source.collTerminal

        deliveryLatitude = source.deliveryLatitude
        deliveryLongitude = source.deliveryLongitude
        deliveryGeoObjectJson = source.deliveryGeoObjectJson
        deliveryAddressText = source.deliveryAddressText
        deliveryEntrance = source.deliveryEntrance
        deliveryComment = source.deliveryComment
        deliveryAddressSource = source.deliveryAddressSource
        deliveryAddressType = source.deliveryAddressType
        deliveryLandmark = source.deliveryLandmark
        deliveryTerminal = source.deliveryTerminal

        destinations = source.destinations

        clientGeoLocation = source.clientGeoLocation
    }

    private companion object {

        /**
         * Wire values for hurry. The isHurry getter compares against the literal "1", not this
         * constant, so both must change together.
         */
        const val HURRY_ORDER = "1"
        const val NOT_HURRY_ORDER = "0"
    }
}
