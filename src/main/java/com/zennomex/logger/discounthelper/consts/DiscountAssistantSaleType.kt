/*
 * Lists two sale kinds, made Parcelable by writing the constant's name and restoring it with
 * valueOf.
 */
package com.zennomex.logger.discounthelper.consts

import android.os.Parcel
import android.os.Parcelable

enum class DiscountAssistantSaleType : Parcelable {
    SCOOTERS_DISCOUNT,
    TAXI_DISCOUNT;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountAssistantSaleType> = Creator()
    }

    class Creator : Parcelable.Creator<DiscountAssistantSaleType> {
        override fun createFromParcel(parcel: Parcel): DiscountAssistantSaleType {
            // A string matching no constant throws IllegalArgumentException, and a null string
            // fails at the non-null assertion.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DiscountAssistantSaleType?> {
            return arrayOfNulls(size)
        }
    }
}
