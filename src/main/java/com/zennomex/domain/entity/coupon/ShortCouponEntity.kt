/*
 * Carries the minimal coupon fields (a promo code, two descriptions and a popup-visibility flag)
 * and parcels them as three strings followed by one int. CREATOR reads them back in the same order
 * and turns any null string into an empty one. The companion also holds named promo codes and a
 * check that identifies the out-of-city discount coupon.
 */
package com.zennomex.domain.entity.coupon

import android.os.Parcel
import android.os.Parcelable

/**
 * Контейнер данных скидки с минимальным набором полей
 */
open class ShortCouponEntity(
    open val promoCode: String,
    open val shortDescription: String,
    open val longDescription: String,
    open val isVisibleForPopup: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(promoCode)
            writeString(shortDescription)
            writeString(longDescription)
            // The Boolean is stored as 1 or 0 because it is written with writeInt.
            writeInt(if (isVisibleForPopup) 1 else 0)
        }
    }

    companion object {
        const val DISCOUNT_OUT_CITY_PROMO_CODE = "Загород"
        const val COMBO_PROMO_CODE = "combo"
        const val SBERPRIME_PROMO_CODE = "sberprime"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ShortCouponEntity> {
            override fun createFromParcel(parcel: Parcel): ShortCouponEntity {
                // Unlike CouponEntity, this reader replaces a null string with an empty one
                // instead of throwing.
                val promoCode = parcel.readString() ?: ""
                val shortDescription = parcel.readString() ?: ""
                val longDescription = parcel.readString() ?: ""
                val isVisibleForPopup = parcel.readInt() != 0

                return ShortCouponEntity(
                    promoCode,
                    shortDescription,
                    longDescription,
                    isVisibleForPopup
                )
            }

            override fun newArray(size: Int): Array<ShortCouponEntity?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns true only when the coupon is shown in a popup and its promo code equals
         * DISCOUNT_OUT_CITY_PROMO_CODE, ignoring case. A hidden coupon with that code returns
         * false.
         */
        fun isDiscountOutCityCoupon(shortCouponEntity: ShortCouponEntity): Boolean {
            return shortCouponEntity.isVisibleForPopup
                && shortCouponEntity.promoCode.equals(DISCOUNT_OUT_CITY_PROMO_CODE, ignoreCase = true)
        }
    }
}
