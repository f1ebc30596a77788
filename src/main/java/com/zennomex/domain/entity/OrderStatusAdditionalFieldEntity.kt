/*
 * Pairs an optional text with an integer price and makes the pair parcelable by writing the text
 * and then the price.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class OrderStatusAdditionalFieldEntity(
    val text: String?,
    val price: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(price)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OrderStatusAdditionalFieldEntity> = object : Parcelable.Creator<OrderStatusAdditionalFieldEntity> {
            override fun createFromParcel(parcel: Parcel): OrderStatusAdditionalFieldEntity =
                OrderStatusAdditionalFieldEntity(parcel)

            override fun newArray(size: Int): Array<OrderStatusAdditionalFieldEntity?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the string and then the int, mirroring writeToParcel. Swapping them would misalign the
     * values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )
}
