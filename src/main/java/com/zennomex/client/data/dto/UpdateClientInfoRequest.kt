/*
 * Defines the body of an API request that `ApiRequest` is given the name "updateclientinfo" for.
 * Gson reads each property through `@Expose` and its snake_case `@SerializedName`. Every property
 * is nullable and defaults to null. The two companion factories fix the `only_filled` flag, so
 * callers pass only profile values.
 */
package com.zennomex.client.data.dto

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only the three marketing flags are `var` and can be changed after construction; the other
 * properties are fixed once built.
 */
data class UpdateClientInfoRequest(

    // 1 changes only the filled fields, 0 also applies the empty ones
    @SerializedName("only_filled")
    @Expose
    val changeOnlyFilled: Int? = null,

    @SerializedName(value = "name")
    @Expose
    val name: String? = null,

    @SerializedName(value = "email")
    @Expose
    val email: String? = null,

    @SerializedName(value = "photo")
    @Expose
    val photo: String? = null,

    @SerializedName(value = "default_options")
    @Expose
    val defaultOptionsUpdateData: ClientDefaultOptionsUpdateData? = null,

    @SerializedName(value = "is_geo_streaming_enabled")
    @Expose
    val isGeoStreamingEnabled: Boolean? = null,

    @SerializedName(value = "is_marketing_email_enabled")
    @Expose
    var isMarketingByEmailEnabled: Boolean? = null,

    @SerializedName(value = "is_marketing_sms_enabled")
    @Expose
    var isMarketingBySmsEnabled: Boolean? = null,

    @SerializedName(value = "is_marketing_push_enabled")
    @Expose
    var isMarketingByPushEnabled: Boolean? = null

) : ApiRequest("updateclientinfo") {

    /**
     * The factories differ only in the literal passed as the first constructor argument.
     */
    companion object {

        /**
         * Sets `only_filled` to 1. Arguments are passed by position in constructor order, so
         * reordering the constructor's same-typed parameters (the Strings or Booleans) would
         * silently swap values.
         */
        fun newChangeOnlyFilledRequest(
            name: String? = null,
            email: String? = null,
            photo: String? = null,
            defaultOptionsUpdateData: ClientDefaultOptionsUpdateData? = null,
            isGeoStreamingEnabled: Boolean? = null,
            isMarketingByEmailEnabled: Boolean? = null,
            isMarketingBySmsEnabled: Boolean? = null,
            isMarketingByPushEnabled: Boolean? = null

        ) = UpdateClientInfoRequest(
            1,
            name,
            email,
            photo,
            defaultOptionsUpdateData,
            isGeoStreamingEnabled,
            isMarketingByEmailEnabled,
            isMarketingBySmsEnabled,
            isMarketingByPushEnabled
        )


        /**
         * Sets `only_filled` to 0. For example, a call with only `name` leaves every other field
         * null, and with the flag at 0 those fall under the empty values the server also applies.
         */
        fun newChangeFilledAndEmptyRequest(
            name: String? = null,
            email: String? = null,
            photo: String? = null,
            defaultOptionsUpdateData: ClientDefaultOptionsUpdateData? = null,
            isGeoStreamingEnabled: Boolean? = null,
            isMarketingByEmailEnabled: Boolean? = null,
            isMarketingBySmsEnabled: Boolean? = null,
            isMarketingByPushEnabled: Boolean? = null
        ) = UpdateClientInfoRequest(
            0,
            name,
            email,
            photo,
            defaultOptionsUpdateData,
            isGeoStreamingEnabled,
            isMarketingByEmailEnabled,
            isMarketingBySmsEnabled,
            isMarketingByPushEnabled
        )
    }
}
