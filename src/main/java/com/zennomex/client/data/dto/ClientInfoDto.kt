/*
 * Holds the client profile that the server returns as JSON, mapped field by field through Gson's
 * SerializedName keys. Each property has a default, so Kotlin generates a no-argument constructor;
 * Gson can use it, which leaves absent keys at their defaults rather than at zero or null from raw
 * allocation. Some yes/no flags arrive as Int (0 by default) and others as Boolean, so callers
 * must test each one in its own type. The class extends BaseResponse, so the profile travels in
 * the same response wrapper as other calls, and toString reports both layers.
 */
package com.zennomex.client.data.dto

import com.zennomex.core.loyaltyprogram.api.entity.LoyaltyProgramClientDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field carries Expose, so it survives a Gson instance built to skip fields without that
 * annotation; a new field left without it would be dropped there. Data class equals, hashCode and
 * copy use only these constructor properties, so two responses differing only in BaseResponse
 * state compare equal. canOrderMore, maxOrdersFromApp and unreadMessagesCount are nullable Int,
 * which lets a missing key (null) be told apart from an explicit 0. The two licence and new-client
 * flags are Boolean? with false as default, so they are null only when the JSON carries an
 * explicit null. The two lists differ: corporations starts empty, while availablePaymentTypes
 * stays null when absent.
 */
data class ClientInfoDto(

    @Expose
    @SerializedName("id_client")
    var userId: String? = null,

    @Expose
    @SerializedName("bonus")
    var bonus: String? = null,

    @Expose
    @SerializedName("min_bonus_sum")
    var minBonusSum: Int = 0,

    @Expose
    @SerializedName("can_use_bonus")
    var canUseBonus: Int = 0,

    @Expose
    @SerializedName("loyalty_program")
    var loyaltyProgram: LoyaltyProgramClientDto? = null,

    @Expose
    @SerializedName("has_cards")
    var hasCards: Int = 0,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("email")
    var email: String? = null,

    @Expose
    @SerializedName("sms_notification")
    var smsNotification: Int = 0,

    @Expose
    @SerializedName("referral")
    var referral: String? = null,

    @Expose
    @SerializedName("corporation")
    var corporations: List<Corporation> = ArrayList(),

    @Expose
    @SerializedName("photo_link")
    var photoLink: String? = null,

    @Expose
    @SerializedName("sale")
    var sale: String? = null,

    @Expose
    @SerializedName("can_use_nocash")
    var canUseNoCash: Int = 0,

    @Expose
    @SerializedName("can_order_more")
    var canOrderMore: Int? = null,

    @Expose
    @SerializedName("can_order_more_text")
    var canOrderMoreText: String? = null,

    @Expose
    @SerializedName("max_orders_from_app")
    var maxOrdersFromApp: Int? = null,

    @Expose
    @SerializedName("max_orders_from_app_text")
    var maxOrdersFromAppText: String? = null,

    @Expose
    @SerializedName("last_app_version")
    val lastAppVersion: String? = null,

    @Expose
    @SerializedName("default_options")
    var defaultOptions: ClientDefaultOptions? = null,

    @Expose
    @SerializedName("invitation_code")
    var invitationCode: String? = null,

    @Expose
    @SerializedName("google_pay")
    var clientGooglePayInfoDto: ClientGooglePayInfoDto? = null,

    @Expose
    @SerializedName("is_geo_streaming_enabled")
    var isGeoStreamingEnabled: Boolean = false,

    @Expose
    @SerializedName("show_follow_me")
    var isNeedShowFollowMe: Boolean = false,

    @Expose
    @SerializedName("show_donation")
    var isNeedShowDonation: Boolean = false,

    @Expose
    @SerializedName("available_payment_types")
    var availablePaymentTypes: List<PaymentType>? = null,

    @Expose
    @SerializedName("count_unread_messages")
    var unreadMessagesCount: Int? = null,

    @Expose
    @SerializedName("is_combo_client")
    var isComboClient: Boolean = false,

    @Expose
    @SerializedName("is_sberprime_client")
    var isSberprimeClient: Boolean = false,

    @Expose
    @SerializedName("is_marketing_email_enabled")
    var isMarketingByEmailEnabled: Boolean = false,

    @Expose
    @SerializedName("is_marketing_sms_enabled")
    var isMarketingBySmsEnabled: Boolean = false,

    @Expose
    @SerializedName("is_marketing_push_enabled")
    var isMarketingByPushEnabled: Boolean = false,

    @Expose
    @SerializedName("show_mail_hint")
    var isNeedShowMailHint: Boolean = false,

    @Expose
    @SerializedName("has_home_address")
    var hasHomeAddress: Boolean = false,

    @Expose
    @SerializedName("is_home_address_discount_active")
    var isDiscountHomeActive: Boolean = false,

    @Expose
    @SerializedName("has_eula_accepted")
    var isUserLicenceAccepted: Boolean = false,

    @Expose
    @SerializedName("has_scooter_eula_accepted")
    var isUserScooterLicenceAccepted: Boolean? = false,

    @Expose
    @SerializedName("is_new_client")
    var isNewClient: Boolean? = false

) : BaseResponse() {

    // Appends the base class description after the own fields
    override fun toString(): String {
        // This override replaces the data class's generated toString, so a field added to the
        // constructor shows up here only if it is added to this chain by hand. Nested objects such
        // as loyaltyProgram, defaultOptions and the lists print through their own toString, and
        // null values print as the text null. For example, a response with only bonus set to "50"
        // begins ClientInfoDto(userId=null, bonus=50, minBonusSum=0 and ends with a space before
        // the base description.
        return "ClientInfoDto(userId=" + userId + ", bonus=" + bonus + ", minBonusSum=" + minBonusSum +
            ", canUseBonus=" + canUseBonus + ", loyaltyProgram=" + loyaltyProgram + ", hasCards=" + hasCards +
            ", name=" + name + ", email=" + email + ", smsNotification=" + smsNotification +
            ", referral=" + referral + ", corporations=" + corporations + ", photoLink=" + photoLink +
            ", sale=" + sale + ", canUseNoCash=" + canUseNoCash + ", canOrderMore=" + canOrderMore +
            ", canOrderMoreText=" + canOrderMoreText + ", maxOrdersFromApp=" + maxOrdersFromApp +
            ", maxOrdersFromAppText=" + maxOrdersFromAppText + ", lastAppVersion=" + lastAppVersion +
            ", defaultOptions=" + defaultOptions + ", invitationCode=" + invitationCode +
            ", clientGooglePayInfoDto=" + clientGooglePayInfoDto +
            ", isGeoStreamingEnabled=" + isGeoStreamingEnabled + ", isNeedShowFollowMe=" + isNeedShowFollowMe +
            ", isNeedShowDonation=" + isNeedShowDonation + ", availablePaymentTypes=" + availablePaymentTypes +
            ", unreadMessagesCount=" + unreadMessagesCount + ", isComboClient=" + isComboClient +
            ", isSberprimeClient=" + isSberprimeClient +
            ", isMarketingByEmailEnabled=" + isMarketingByEmailEnabled +
            ", isMarketingBySmsEnabled=" + isMarketingBySmsEnabled +
            ", isMarketingByPushEnabled=" + isMarketingByPushEnabled +
            ", isNeedShowMailHint=" + isNeedShowMailHint + ", hasHomeAddress=" + hasHomeAddress +
            ", isDiscountHomeActive=" + isDiscountHomeActive + ", isUserLicenceAccepted=" + isUserLicenceAccepted +
            ", isUserScooterLicenceAccepted=" + isUserScooterLicenceAccepted +
            ", isNewClient=" + isNewClient + ") " + super.toString()
    }
}
