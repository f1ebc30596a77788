/*
 * Describes a promo code gift with a title, text, the code, validity dates and an optional image,
 * and parcels its six fields in declaration order. The dates travel as Serializable objects, and
 * createFromParcel casts them back from the same positions.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * Промокод
 */
data class ZennomexGiftEntity(
    val title: String,
    val description: String,
    val promocode: String,
    val startDate: Date,
    val endDate: Date,
    val imageUrl: String?
) : ClientGiftEntity() {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ZennomexGiftEntity> {

            // Reads must follow writeToParcel's order exactly. The three text fields and both
            // dates are asserted or cast as non-null, so a null there throws. Only imageUrl may
            // come back null.
            override fun createFromParcel(parcel: Parcel): ZennomexGiftEntity =
                ZennomexGiftEntity(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date,
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<ZennomexGiftEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(promocode)
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        parcel.writeString(imageUrl)
    }

}
