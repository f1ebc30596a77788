/*
 * Holds a client profile update as a Gson-annotated data class. Each property's JSON key comes
 * from @SerializedName, and each value defaults to null. The two companion factories build the
 * same object and differ only in the only_filled value they set. Callers therefore pick the update
 * mode by choosing a factory rather than calling the constructor.
 */
package com.zennomex.api.request

import com.zennomex.api.entities.ClientDefaultOptions
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When built through the constructor, changeOnlyFilled stays null, so only the companion factories
 * set only_filled. The three marketing flags are var and can be changed after construction, while
 * the other fields cannot.
 */
data class UpdateClientInfoRequest(

        @Expose
        @SerializedName("only_filled")
        val changeOnlyFilled: Int? = null,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("email")
        val email: String? = null,

        @Expose
        @SerializedName("photo")
        val photo: String? = null,

        @Expose
        @SerializedName("default_options")
        val defaultOptions: ClientDefaultOptions? = null,

        @Expose
        @SerializedName("is_geo_streaming_enabled")
        val isGeoStreamingEnabled: Boolean? = null,

        @Expose
        @SerializedName("is_marketing_email_enabled")
        var isMarketingByEmailEnabled: Boolean? = null,

        @Expose
        @SerializedName("is_marketing_sms_enabled")
        var isMarketingBySmsEnabled: Boolean? = null,

        @Expose
        @SerializedName("is_marketing_push_enabled")
        var isMarketingByPushEnabled: Boolean? = null

) : ApiRequest("updateclientinfo") {

    /**
     * Both factories take the same eight optional arguments and forward each one unchanged, so any
     * argument left out becomes null in either mode. For example, newChangeOnlyFilledRequest(name
     * = "x") yields changeOnlyFilled 1, name "x" and every other field null. The same call on
     * newChangeFilledAndEmptyRequest differs only in setting changeOnlyFilled to 0.
     */
    companion object {
        // only_filled = 1: the server changes only the fields that are sent
        fun newChangeOnlyFilledRequest(
                name: String? = null,
                email: String? = null,
                photo: String? = null,
                defaultOptions: ClientDefaultOptions? = null,
                isGeoStreamingEnabled: Boolean? = null,
                isMarketingByEmailEnabled: Boolean? = null,
                isMarketingBySmsEnabled: Boolean? = null,
                isMarketingByPushEnabled: Boolean? = null
        ) = UpdateClientInfoRequest(
                changeOnlyFilled = 1,
                name = name,
                email = email,
                photo = photo,
                defaultOptions = defaultOptions,
                isGeoStreamingEnabled = isGeoStreamingEnabled,
                isMarketingByEmailEnabled = isMarketingByEmailEnabled,
                isMarketingBySmsEnabled = isMarketingBySmsEnabled,
                isMarketingByPushEnabled = isMarketingByPushEnabled
        )

        // only_filled = 0: empty fields are applied as well
        fun newChangeFilledAndEmptyRequest(
                name: String? = null,
                email: String? = null,
                photo: String? = null,
                defaultOptions: ClientDefaultOptions? = null,
                isGeoStreamingEnabled: Boolean? = null,
                isMarketingByEmailEnabled: Boolean? = null,
                isMarketingBySmsEnabled: Boolean? = null,
                isMarketingByPushEnabled: Boolean? = null
        ) = UpdateClientInfoRequest(
                changeOnlyFilled = 0,
                name = name,
                email = email,
                photo = photo,
                defaultOptions = defaultOptions,
                isGeoStreamingEnabled = isGeoStreamingEnabled,
                isMarketingByEmailEnabled = isMarketingByEmailEnabled,
                isMarketingBySmsEnabled = isMarketingBySmsEnabled,
                isMarketingByPushEnabled = isMarketingByPushEnabled
        )
    }
}
