/*
 * Holds one order-state message as Gson maps it from JSON: each property is bound to the JSON key
 * in its SerializedName annotation, so a Kotlin property can be renamed freely, but the annotation
 * string must match the key sent over the wire. The class extends WsOrderBaseData, so this state
 * can be passed wherever that base type is expected. Nested objects such as destinations, popup
 * data, bubble data and food info are parsed into their own DTO types by the same mapping.
 */
package com.zennomex.api.entities.wsorder

import com.zennomex.api.entities.InfoBubbleCounterProgressBarDto
import com.zennomex.api.entities.InfoBubbleImage
import com.zennomex.api.entities.InfoBubbleType
import com.zennomex.api.entities.OrderFoodInfoDto
import com.zennomex.api.entities.PopupDataDto
import com.zennomex.api.entities.WaitType
import com.zennomex.api.entities.ws.DestinationStatus
import com.zennomex.entity.OrderStatus
import com.zennomex.entity.UpdatableOption
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Expose marks only take effect when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; a new field without Expose would then be skipped. Because
 * the class has no no-argument constructor, Gson creates it without running the Kotlin
 * constructor. The null defaults therefore apply only to direct Kotlin calls, and non-null types
 * such as orderId, orderStatus, title and subTitle are not checked during parsing if the key is
 * missing. calculationId comes after the defaulted parameters and has no default, so any Kotlin
 * call must pass it, for example by name.
 */
data class WsOrderStateData(
    @SerializedName("IdOrder") @Expose val orderId: String,
    @SerializedName("eta_time") @Expose val etaTime: Int?,
    @SerializedName("full_price") @Expose val fullPrice: Int?,
    @SerializedName("price") @Expose val price: Int?,
    @SerializedName("sale_sum") @Expose val saleSum: String?,
    @SerializedName("status") @Expose val orderStatus: OrderStatus,
    @SerializedName("sub_title") @Expose val subTitle: String,
    @SerializedName("title") @Expose val title: String,
    @SerializedName("trip_length") @Expose val tripLength: Float?,
    @SerializedName("trip_time") @Expose val tripTime: Int?,
    @SerializedName("destinations") @Expose val destinations: List<DestinationStatus>?,
    @SerializedName("car_class_relation") @Expose val carClassRelation: Int?,
    @SerializedName("is_fixed_price") @Expose val isFixedPrice: Boolean?,
    @SerializedName("start_status_time") @Expose val startStatusTimeSeconds: Long?,
    @SerializedName("wait_type") @Expose val waitType: WaitType?,
    @SerializedName("wait_duration") @Expose val waitDuration: Int?,
    @SerializedName("wait_price") @Expose val waitPrice: Int?,
    @SerializedName("show_follow_me") @Expose val isNeedShowFollowMe: Boolean?,
    @SerializedName("chat_id") @Expose val chatId: String?,
    @SerializedName("is_enabled_donation") @Expose val isDonationEnabled: Boolean?,
    @SerializedName("id_order_label") @Expose val idOrderLabel: String?,
    @SerializedName("ordered_time_ts") @Expose val orderedTime: Long?,
    @SerializedName("assigned_time_ts") @Expose val assignedTime: Long?,
    @SerializedName("collect_address_time_ts") @Expose val collectAddressTime: Long?,
    @SerializedName("onway_time_ts") @Expose val onWayTime: Long?,
    @SerializedName("insurance_company") @Expose val insuranceCompany: String?,
    @SerializedName("updatable_options") @Expose val updatableOptions: List<UpdatableOption>?,
    @SerializedName("is_discount_announce") @Expose val isDiscountAnnounce: Boolean?,
    @SerializedName("is_discount_show") @Expose val isDiscountShow: Boolean?,
    @SerializedName("old_price") @Expose val oldPrice: Int?,
    @SerializedName("popup") @Expose val popupData: PopupDataDto?,
    @SerializedName("discount_animation_period") @Expose val discountAnimationPeriod: Long?,
    @SerializedName("discount_animation_time_left") @Expose val discountAnimationTimeLeft: Long?,
    @SerializedName("coupons") @Expose val coupons: List<String>? = null,
    @SerializedName("price_without_discount") @Expose val priceWithoutDiscount: Int? = null,
    @SerializedName("follow_me_enabled") @Expose val followMeEnabled: Boolean? = null,
    @SerializedName("bubble_type") @Expose val infoBubbleType: InfoBubbleType? = null,
    @SerializedName("bubble_title") @Expose val infoBubbleTitle: String? = null,
    @SerializedName("bubble_image") @Expose val infoBubbleImage: InfoBubbleImage? = null,
    @SerializedName("info_bubble_counter_progress") @Expose val infoBubbleCounterProgressBarDto: InfoBubbleCounterProgressBarDto? = null,
    @SerializedName("order_food_info") @Expose val foodInfo: OrderFoodInfoDto? = null,
    @SerializedName("id_calculation") @Expose val calculationId: String?
) : WsOrderBaseData()
