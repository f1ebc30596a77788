/*
 * Maps one coupon JSON object for Gson, holding its discount, ride limits, minimum price, payment
 * types, validity dates, time intervals, regions and tariff groups. The superclass supplies the
 * descriptions, promo code and show flag, which are read from the same object. Every field and
 * list element is nullable, so a missing key or a null array entry comes through as null.
 */
package com.zennomex.api.entities.coupon

import com.zennomex.api.entities.CouponDetailDto
import com.zennomex.api.entities.CouponDiscountType
import com.zennomex.api.entities.CouponExpireReason
import com.zennomex.api.entities.CouponStatus
import com.zennomex.api.entities.PaymentType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data-class equals, hashCode, copy and toString cover only these constructor properties, so two
 * coupons that differ only in inherited ShortCouponDto fields compare equal.
 */
data class CouponDto(
    @Expose
    @SerializedName("image")
    val imageUrl: String?,

    @Expose
    @SerializedName("discount")
    val discount: Int?,

    @Expose
    @SerializedName("discount_type")
    val discountType: CouponDiscountType?,

    @Expose
    @SerializedName("tariff_groups")
    val tariffGroups: List<String?>?,

    @Expose
    @SerializedName("regions")
    val regions: List<String?>?,

    @Expose
    @SerializedName("available_rides")
    val availableRides: Int?,

    @Expose
    @SerializedName("total_rides")
    val totalRides: Int?,

    @Expose
    @SerializedName("min_price")
    val minPrice: Int?,

    @Expose
    @SerializedName("payment_method")
    val paymentTypes: List<PaymentType?>?, // optional

    @Expose
    @SerializedName("date_begin")
    val dateBegin: String?,

    @Expose
    @SerializedName("date_end")
    val dateEnd: String?,

    @Expose
    @SerializedName("intervals")
    val timeIntervals: List<String?>?,

    @Expose
    @SerializedName("active_status")
    val couponStatus: CouponStatus?,

    @Expose
    @SerializedName("expire_reason")
    val couponExpireReason: CouponExpireReason?,

    @Expose
    @SerializedName("details")
    val details: List<CouponDetailDto?>?
) : ShortCouponDto()
