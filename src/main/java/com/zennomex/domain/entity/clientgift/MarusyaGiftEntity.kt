package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * Access to rides through Marusya.
 * @param startDate - start date of active state. The end date is determined by the Marusya service.
 */
data class MarusyaGiftEntity(
    val startDate: Date?
) : ClientGiftEntity() {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MarusyaGiftEntity> {

            // A null start date round-trips, because readSerializable returns null for a null
            // written by writeSerializable.
            override fun createFromParcel(parcel: Parcel): MarusyaGiftEntity =
                MarusyaGiftEntity(
                    startDate = parcel.readSerializable() as Date?
                )

            override fun newArray(size: Int): Array<MarusyaGiftEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The only field; the parcel holds just this serialized value.
        parcel.writeSerializable(startDate)
    }
}
