/*
 * Lists two text change kinds, made Parcelable by writing the constant's name and restoring it
 * with valueOf.
 */
package com.zennomex.logger.discounthelper.consts

import android.os.Parcel
import android.os.Parcelable

enum class DiscountAssistantTextChangeType : Parcelable {
    ON_TIME,
    CHANGE_PROMO;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountAssistantTextChangeType> = Creator()
    }

    class Creator : Parcelable.Creator<DiscountAssistantTextChangeType> {
        override fun createFromParcel(parcel: Parcel): DiscountAssistantTextChangeType {
            // A string matching no constant throws IllegalArgumentException, and a null read
            // string fails at the non-null assertion.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DiscountAssistantTextChangeType?> {
            return arrayOfNulls(size)
        }
    }
}
