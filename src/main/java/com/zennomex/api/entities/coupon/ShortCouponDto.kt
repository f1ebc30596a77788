/*
 * Holds the coupon's short and long descriptions, promo code and show flag. Gson writes them
 * reflectively despite the private setters, and each stays null when its key is absent.
 */
package com.zennomex.api.entities.coupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ShortCouponDto {

    @Expose
    @SerializedName("short_description")
    var shortDescription: String? = null
        private set

    @Expose
    @SerializedName("long_description")
    var longDescription: String? = null
        private set

    @Expose
    @SerializedName("promocode")
    var promoCode: String? = null
        private set

    @Expose
    @SerializedName("show")
    var isVisibleForPopup: Boolean? = null
        private set
}
