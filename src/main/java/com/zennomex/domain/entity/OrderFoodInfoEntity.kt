/*
 * Carries three nullable strings (text, web link, deep link) that can travel through an Android
 * Parcel; writeToParcel and the Parcel constructor must use the same field order.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class OrderFoodInfoEntity (
    val text: String?,
    val weblink: String?,
    val deeplink: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order of text, weblink, then deeplink must match the reads in the Parcel
        // constructor.
        out.writeString(text)
        out.writeString(weblink)
        out.writeString(deeplink)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<OrderFoodInfoEntity> = object : Parcelable.Creator<OrderFoodInfoEntity> {
            override fun createFromParcel(`in`: Parcel): OrderFoodInfoEntity {
                return OrderFoodInfoEntity(`in`)
            }

            override fun newArray(size: Int): Array<OrderFoodInfoEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the strings back in write order, and null values come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )
}
