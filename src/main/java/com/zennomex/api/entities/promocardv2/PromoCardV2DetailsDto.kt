/*
 * Carries the full details of one promo card as JSON mapped by Gson: display texts, image and
 * action links, a nested list of DetailsConditionsDto conditions, and an invitation code. Action
 * text, action URL and long description each come in three sets: a plain one, a subscribed one and
 * an unsubscribed one, so the code reading this picks one set.
 */
package com.zennomex.api.entities.promocardv2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, but only the first fifteen default to null. Title, cardTitle,
 * fullDescription, shareDescription and invitationCode have no default, so Kotlin code that
 * constructs this class must pass each of them, even if only as null.
 */
data class PromoCardV2DetailsDto(

    @SerializedName("tag")
    @Expose
    val tag: String? = null,

    @SerializedName("discount")
    @Expose
    val discount: String? = null,

    @SerializedName("short_description")
    @Expose
    val shortDescription: String? = null,

    @SerializedName("end_date_text")
    @Expose
    val endDateText: String? = null,

    @SerializedName("header_image_url")
    @Expose
    val headerImageUrl: String? = null,

    @SerializedName("action_text")
    @Expose
    val actionText: String? = null,

    @SerializedName("action_url")
    @Expose
    val actionUrl: String? = null,

    @SerializedName("long_description")
    @Expose
    val longDescription: String? = null,

    @SerializedName("conditions")
    @Expose
    val conditions: List<DetailsConditionsDto>? = null,

    @SerializedName("subscribed_action_text")
    @Expose
    val subscribedActionText: String? = null,

    @SerializedName("subscribed_action_url")
    @Expose
    val subscribedActionUrl: String? = null,

    @SerializedName("subscribed_long_description")
    @Expose
    val subscribedLongDescription: String? = null,

    @SerializedName("unsubscribed_action_text")
    @Expose
    val unsubscribedActionText: String? = null,

    @SerializedName("unsubscribed_action_url")
    @Expose
    val unsubscribedActionUrl: String? = null,

    @SerializedName("unsubscribed_long_description")
    @Expose
    val unsubscribedLongDescription: String? = null,

    @SerializedName("title")
    @Expose
    val title: String?,

    @SerializedName("card_title")
    @Expose
    val cardTitle: String?,

    @SerializedName("full_description")
    @Expose
    val fullDescription: String?,

    @SerializedName("share_description")
    @Expose
    val shareDescription: String?,

    @SerializedName("invitation_code")
    @Expose
    val invitationCode: String?
)
