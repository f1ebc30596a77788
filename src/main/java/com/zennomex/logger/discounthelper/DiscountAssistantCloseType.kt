/*
 * Lists three close reasons, made Parcelable by writing the constant's name and restoring it with
 * valueOf.
 */
package com.zennomex.logger.discounthelper

import android.os.Parcel
import android.os.Parcelable

enum class DiscountAssistantCloseType : Parcelable {
    TIME_IS_OVER,
    MAP_INTERACTION,
    TAP;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountAssistantCloseType> = Creator()
    }

    class Creator : Parcelable.Creator<DiscountAssistantCloseType> {
        override fun createFromParcel(parcel: Parcel): DiscountAssistantCloseType {
            // A string matching no constant throws IllegalArgumentException, and a null string
            // fails at the non-null assertion.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DiscountAssistantCloseType?> {
            return arrayOfNulls(size)
        }
    }
}
