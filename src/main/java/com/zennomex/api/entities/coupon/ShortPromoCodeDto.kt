/*
 * Promo code data that Gson reads from the JSON keys promocode, short_description,
 * long_description and show.
 */
package com.zennomex.api.entities.coupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ShortPromoCodeDto {

    @SerializedName("promocode")
    @Expose
    var promoCode: String? = null
        /**
         * The setters are private, so callers can only read these values, while Gson still fills
         * the fields by reflection.
         */
        private set

    @SerializedName("short_description")
    @Expose
    var shortDescription: String? = null
        private set

    @SerializedName("long_description")
    @Expose
    var longDescription: String? = null
        private set

    @SerializedName("show")
    @Expose
    var isVisibleForPopup: Boolean? = null
        private set

}
