/*
 * Holds the server's feature-flag reply as one immutable value that Gson fills from JSON. Each
 * property is bound to a snake_case JSON key through @SerializedName. @Expose marks it for Gson
 * builders that exclude fields lacking that annotation. Values mix Int, Boolean and String types,
 * and every one is nullable, so a key absent from the payload leaves that property null instead of
 * failing the parse.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property names often differ from their JSON keys: mail_special fills comboFeatureState and
 * ppl_airport fills pplPickerFeatureState. A property can therefore be renamed without affecting
 * parsing. Editing a SerializedName string, however, changes which key is read. Callers must
 * handle null for every flag.
 */
data class SupportedFeaturesResponse(
    @SerializedName("ppl") @Expose val pplFeatureState: Int?,

    @SerializedName("faq") @Expose val faqFeatureState: Int?,

    @SerializedName("ppl_airport") @Expose val pplPickerFeatureState: Int?,

    @SerializedName("mail_special") @Expose val comboFeatureState: Int?,

    @SerializedName("combo_discount") @Expose val comboDiscount: String?,

    @SerializedName("sberprime_discount") @Expose val sberprimeDiscount: String?,

    @SerializedName("order_parameters_recovery") @Expose val orderParametersRecovery: Boolean?,

    @SerializedName("show_mail_id") @Expose val showMailId: Int?,

    @SerializedName("show_sber_id") @Expose val showSberId: Int?,

    @SerializedName("search_driver_routes") @Expose val routesInSearchEnabled: Boolean?,

    @SerializedName("tariff_has_cars") @Expose val tariffHasCars: Boolean?,

    @SerializedName("extended_location_streaming") @Expose val extendedLocationStreaming: Int?,

    @SerializedName("show_remind_city") @Expose val showRemindCity: Int?,

    @SerializedName("flexible_update_ui") @Expose val flexibleUpdateUi: Int?,

    @SerializedName("active_order_menu_flow") @Expose val activeOrderMenuFlow: Int?,

    @SerializedName("promo_gift_on") @Expose val promoGiftsFeatureEnabled: Boolean?,

    @SerializedName("new_order_history") @Expose val newOrderHistoryEnabled: Boolean?,

    @SerializedName("pay_debt_from_history") @Expose val payDebtFromHistoryEnabled: Boolean?,

    @SerializedName("discount_for_home_address") @Expose val discountHomeFeatureEnabled: Boolean?,

    @SerializedName("new_support") @Expose val newSupportChatEnabled: Boolean?,

    @SerializedName("discount_out_city") @Expose val discountOutCityFeatureEnabled: Boolean?,

    @SerializedName("delivery_club_show_buttons") @Expose val deliveryClubShowButtons: Int?,

    @SerializedName("discount_assistant") @Expose val discountAssistant: Int?,

    @SerializedName("delivery_club_deep_link") @Expose val deliveryClubDeeplink: String?,

    @SerializedName("delivery_tariff") @Expose val deliveryTariffFeatureState: Int?,

    @SerializedName("taxi_for_friend") @Expose val taxiForFriend: Boolean?,

    @SerializedName("schedule_order_with_limit") @Expose val scheduleOrderWithLimit: Int?,

    @SerializedName("schedule_order_limit_value") @Expose val scheduleOrderLimitValue: Int?
)
