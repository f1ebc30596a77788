/*
 * Holds one order's status as parsed from JSON by Gson, mapping each key named in @SerializedName
 * onto a Kotlin property. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor and Gson can start from those defaults. Keys that are absent therefore
 * stay null, 0 or false, except followMeEnabled, which stays true. The class extends BaseResponse,
 * and its toString lists its own properties and then appends the BaseResponse text. The nested
 * OrderCapabilities object feeds isChangePaymentTypeForbidden, which reduces a three-state server
 * flag to a plain Boolean.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.ws.DestinationStatus
import com.zennomex.entity.OrderStatus
import com.zennomex.entity.UpdatableOption
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nullable properties may be missing or null in the payload. The non-null ones (canPay, cameOut,
 * isNeedShowFollowMe, isDonationEnabled, followMeEnabled) fall back to their defaults when the key
 * is absent. Several yes/no values, such as canPay, cameOut, paid and isPaymentInProcess, arrive
 * as Int rather than Boolean, so callers must compare numbers. The data-class equals, hashCode and
 * copy cover only these constructor properties, so inherited BaseResponse state takes no part in
 * equality.
 */
data class OrderStatusData(
    @Expose @SerializedName("IdOrder") val orderId: String? = null,
    @Expose @SerializedName("status") val status: OrderStatus? = null,
    @Expose @SerializedName("bonus") val bonus: String? = null,
    @Expose @SerializedName("price") val price: String? = null,
    @Expose @SerializedName("trip_time") val tripTime: Int? = null,
    @Expose @SerializedName("trip_length") val tripLength: String? = null,
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("sub_title") val subTitle: String? = null,
    @Expose @SerializedName("additionalFields") val additionalFields: List<OrderStatusAdditionalField>? = null,
    @Expose @SerializedName("can_pay") val canPay: Int = 0,
    @Expose @SerializedName("cameout") val cameOut: Int = 0,
    @Expose @SerializedName("pre_sub_title") val preSubTitle: String? = null,
    @Expose @SerializedName("eta_time") val driverTime: Int? = null,
    @Expose @SerializedName("driver_id") val driverId: String? = null,
    @Expose @SerializedName("destinations") val destinations: List<DestinationStatus>? = null,
    @Expose @SerializedName("car_class_relation") val carClassRelation: Int? = null,
    @Expose @SerializedName("progressbar") val progressBarDto: ProgressBarDto? = null,
    @Expose @SerializedName("paid") val paid: Int? = null,
    @Expose @SerializedName("capabilities") val capabilities: OrderCapabilities? = null,
    @Expose @SerializedName("hold_sum") val holdSum: Int? = null,
    @Expose @SerializedName("is_fixed_price") val isFixedPrice: Boolean? = null,
    @Expose @SerializedName("start_status_time") val startStatusTimeSeconds: Long? = null,
    @Expose @SerializedName("wait_type") val waitType: WaitType? = null,
    @Expose @SerializedName("wait_duration") val waitDuration: Int? = null,
    @Expose @SerializedName("wait_price") val waitPrice: Int? = null,
    @Expose @SerializedName("show_follow_me") val isNeedShowFollowMe: Boolean = false,
    @Expose @SerializedName("chat_id") val chatId: String? = null,
    @Expose @SerializedName("is_donation_enabled") val isDonationEnabled: Boolean = false,
    @Expose @SerializedName("id_order_label") val idOrderLabel: String? = null,
    @Expose @SerializedName("ordered_time_ts") val orderedTime: Long? = null,
    @Expose @SerializedName("assigned_time_ts") val assignedTime: Long? = null,
    @Expose @SerializedName("collect_address_time_ts") val collectAddressTime: Long? = null,
    @Expose @SerializedName("onway_time_ts") val onWayTime: Long? = null,
    @Expose @SerializedName("insurance_company") val insuranceCompany: String? = null,
    @Expose @SerializedName("updatable_options") val updatableOptions: List<UpdatableOption>? = null,
    @SerializedName("failed_to_pay") @Expose val failedToPay: FailedToPayDto? = null,
    @SerializedName("pay_amount_process") @Expose val isPaymentInProcess: Int? = null,
    @SerializedName("is_discount_announce") @Expose val isDiscountAnnounce: Boolean? = null,
    @SerializedName("is_discount_show") @Expose val isDiscountShow: Boolean? = null,
    @SerializedName("old_price") @Expose val oldPrice: Int? = null,
    @SerializedName("popup") @Expose val popup: PopupDataDto? = null,
    @SerializedName("discount_animation_period") @Expose val discountAnimationPeriodMs: Long? = null,
    @SerializedName("discount_animation_time_left") @Expose val discountAnimationTimeLeftMs: Long? = null,
    @SerializedName("coupons") @Expose val coupons: List<String>? = null,
    @SerializedName("price_without_discount") @Expose val priceWithoutDiscount: Int? = null,
    @SerializedName("follow_me_enabled") @Expose val followMeEnabled: Boolean = true,
    @SerializedName("bubble_type") @Expose val infoBubbleType: InfoBubbleType? = null,
    @SerializedName("bubble_title") @Expose val infoBubbleTitle: String? = null,
    @SerializedName("bubble_image") @Expose val infoBubbleImage: InfoBubbleImage? = null,
    @SerializedName("info_bubble_counter_progress") @Expose val infoBubbleCounterProgressBarDto: InfoBubbleCounterProgressBarDto? = null,
    @SerializedName("order_food_info") @Expose val foodInfo: OrderFoodInfoDto? = null
) : BaseResponse() {
    // Returns true only when the payload carries capabilities with changePaymentMethod explicitly
    // set to false. Missing capabilities, or a flag that is missing or true, yield false, so
    // changing the payment type stays allowed by default. Example:
    // {"capabilities":{"changePaymentMethod":false}} gives true, while {"capabilities":{}} or no
    // capabilities key gives false.
    fun isChangePaymentTypeForbidden() = capabilities?.isChangePaymentTypeForbidden ?: false

    // Appends the base response's description after the own fields.
    override fun toString(): String =
        "OrderStatusData(orderId=$orderId, status=$status, bonus=$bonus, price=$price, tripTime=$tripTime, " +
            "tripLength=$tripLength, title=$title, subTitle=$subTitle, additionalFields=$additionalFields, " +
            "canPay=$canPay, cameOut=$cameOut, preSubTitle=$preSubTitle, driverTime=$driverTime, " +
            "driverId=$driverId, destinations=$destinations, carClassRelation=$carClassRelation, " +
            "progressbar=$progressBarDto, paid=$paid, capabilities=$capabilities, holdSum=$holdSum, " +
            "isFixedPrice=$isFixedPrice, startStatusTimeSeconds=$startStatusTimeSeconds, waitType=$waitType, " +
            "waitDuration=$waitDuration, waitPrice=$waitPrice, isNeedShowFollowMe=$isNeedShowFollowMe, " +
            "chatId=$chatId, isDonationEnabled=$isDonationEnabled, idOrderLabel=$idOrderLabel, " +
            "orderedTime=$orderedTime, assignedTime=$assignedTime, collectAddressTime=$collectAddressTime, " +
            "onWayTime=$onWayTime, insuranceCompany=$insuranceCompany, updatableOptions=$updatableOptions, " +
            "failedToPay=$failedToPay, isPaymentInProcess=$isPaymentInProcess, " +
            "isDiscountAnnounce=$isDiscountAnnounce, isDiscountShow=$isDiscountShow, oldPrice=$oldPrice, " +
            "popup=$popup, discountAnimationPeriodMs=$discountAnimationPeriodMs, " +
            "discountAnimationTimeLeftMs=$discountAnimationTimeLeftMs, coupons=$coupons, " +
            "priceWithoutDiscount=$priceWithoutDiscount, followMeEnabled=$followMeEnabled, " +
            "infoBubbleType=$infoBubbleType, infoBubbleTitle=$infoBubbleTitle, infoBubbleImage=$infoBubbleImage, " +
            "infoBubbleCounterProgressBar=$infoBubbleCounterProgressBarDto, foodInfo=$foodInfo) " +
            super.toString()

    // Wraps the server's capability flags. The raw field is private, so callers can read it only
    // through the derived property below.
    data class OrderCapabilities(
        @SerializedName("changePaymentMethod") @Expose private val changePaymentMethod: Boolean? = null
    ) {
        // Compares with false rather than negating the flag, so null counts as not forbidden. A
        // value of false gives true, while true and null both give false.
        val isChangePaymentTypeForbidden: Boolean
            get() = changePaymentMethod == false
    }
}
