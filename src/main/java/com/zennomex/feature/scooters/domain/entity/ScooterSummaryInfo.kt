/*
 * Carries the summary of a finished scooter rental (prices, debt, duration, distance, route track,
 * start and end points, order id) and writes it into an Android Parcel by hand. writeToParcel
 * writes the fields in a fixed order and ParcelCreator reads them back in that same order, so the
 * two must always be changed together. The track is stored as a count followed by each point.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.domain.entity.PaymentInfo
import tgf.core.common.map.LatLng

data class ScooterSummaryInfo(
    val paymentInfo: PaymentInfo,
    val activationPrice: Int,
    val rentPrice: Int,
    val totalPrice: Int,
    val debt: Int,
    val rentDurationInSec: Long,
    val rentDistanceInKm: Float,
    val track: List<LatLng>,
    val startLocation: LatLng,
    val endLocation: LatLng,
    val orderId: String,
    val sharingTitle: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(paymentInfo, flags)
        parcel.writeInt(activationPrice)
        parcel.writeInt(rentPrice)
        parcel.writeInt(totalPrice)
        parcel.writeInt(debt)
        parcel.writeLong(rentDurationInSec)
        parcel.writeFloat(rentDistanceInKm)
        // The size prefix tells the reader how many points follow; an empty track writes 0 and
        // reads back as an empty list.
        parcel.writeInt(track.size)
        track.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeParcelable(startLocation, flags)
        parcel.writeParcelable(endLocation, flags)
        parcel.writeString(orderId)
        parcel.writeString(sharingTitle)
    }

    class ParcelCreator : Parcelable.Creator<ScooterSummaryInfo> {
        /**
         * Reads each field in the exact order writeToParcel wrote it, so reordering either side
         * shifts every later read. Each !! turns a null value into a NullPointerException instead
         * of producing a nullable field.
         */
        override fun createFromParcel(parcel: Parcel) = ScooterSummaryInfo(
            paymentInfo = parcel.readParcelable(ScooterSummaryInfo::class.java.classLoader)!!,
            activationPrice = parcel.readInt(),
            rentPrice = parcel.readInt(),
            totalPrice = parcel.readInt(),
            debt = parcel.readInt(),
            rentDurationInSec = parcel.readLong(),
            rentDistanceInKm = parcel.readFloat(),
            track = (0 until parcel.readInt()).map {
                parcel.readParcelable<LatLng>(ScooterSummaryInfo::class.java.classLoader)!!
            },
            startLocation = parcel.readParcelable(ScooterSummaryInfo::class.java.classLoader)!!,
            endLocation = parcel.readParcelable(ScooterSummaryInfo::class.java.classLoader)!!,
            orderId = parcel.readString()!!,
            sharingTitle = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ScooterSummaryInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
