/*
 * Defines the two discounts tabs and lets a constant be passed in a Parcel by writing and reading
 * its name.
 */
package com.zennomex.presentation.coupon.root

import android.os.Parcel
import android.os.Parcelable

enum class DiscountsType : Parcelable {
    COUPONS,
    PARTNER_GIFTS;

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<DiscountsType> {
        /**
         * Restoring looks the constant up by its written name, so renaming a constant breaks
         * restoring values written under the old name.
         */
        override fun createFromParcel(parcel: Parcel) = DiscountsType.valueOf(parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<DiscountsType>(size)
    }

}
