/*
 * Holds a scooter's start price and per-minute price and parcels them as two doubles, start price
 * first. ScooterDetails and ScooterOrder write it inline through writeToParcel and read it back
 * through CREATOR. The reader therefore consumes exactly two doubles, with no length or null
 * marker.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Model with the scooter price details.
 *
 * @property startPrice     scooter start rent price.
 * @property pricePerMinute scooter price per minute.
 */
data class ScooterPriceDetails(
    val startPrice: Double,
    val pricePerMinute: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeDouble(startPrice)
            writeDouble(pricePerMinute)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScooterPriceDetails> = object :
            Parcelable.Creator<ScooterPriceDetails> {

            // Reads in write order; swapping the two reads would silently exchange the prices.
            override fun createFromParcel(source: Parcel): ScooterPriceDetails {
                with(source) {
                    return ScooterPriceDetails(
                        readDouble(),
                        readDouble()
                    )
                }
            }

            override fun newArray(size: Int): Array<ScooterPriceDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
