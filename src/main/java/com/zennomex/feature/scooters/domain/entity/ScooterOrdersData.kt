/*
 * Wraps a nullable list of scooter orders and a booking counter for parcelling. The list is
 * encoded as a presence flag, then a size, then each order inline, with the counter last;
 * createFromParcel decodes the same sequence.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Wrapper for the scooter orders list along with the booking counter. The orders list may be null.
 */
data class ScooterOrdersData(
    val orders: List<ScooterOrder>?,
    val bookingCounter: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // A null list writes only 0, while an empty list writes 1 then 0, so the two come back
            // distinct.
            orders?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it.writeToParcel(this, 0)
                }
            } ?: writeInt(0)
            writeInt(bookingCounter)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScooterOrdersData> = object : Parcelable.Creator<ScooterOrdersData> {
            override fun createFromParcel(source: Parcel): ScooterOrdersData {
                with(source) {
                    // The flag read here is 1 when a list was written; 0 restores null without
                    // reading a size.
                    val orders = readInt().let { isNull ->
                        if (isNull == 0) null
                        else {
                            val count = readInt()
                            ArrayList<ScooterOrder>(count).apply {
                                repeat(count) {
                                    this.add(ScooterOrder.CREATOR.createFromParcel(this@with))
                                }
                            }
                        }
                    }
                // bookingCounter is read only after all orders are consumed, matching its last
                // position in writeToParcel.
                return ScooterOrdersData(
                        orders,
                        readInt()
                    )
                }
            }

            override fun newArray(size: Int): Array<ScooterOrdersData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
