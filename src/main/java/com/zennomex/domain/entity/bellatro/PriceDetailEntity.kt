/*
 * Holds a city id, a total price and a list of price line items, and makes them Parcelable.
 * writeToParcel writes the two ints, then the item count, then each item in its own parcel form.
 * CREATOR reads the same fields back in the same order, so both sides must change together.
 */
package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class PriceDetailEntity(val cityId: Int, val totalPrice: Int, val details: List<PriceDetailItemEntity>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let { parcel ->
            parcel.writeInt(cityId)
            parcel.writeInt(totalPrice)
            with(parcel) {
                writeInt(details.size)
                // Items are written inline with no per-item marker, so the count written just
                // above is the only thing that tells the reader how many items follow.
                details.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceDetailEntity> {
            override fun createFromParcel(source: Parcel): PriceDetailEntity =
                    source.let { parcel ->
                        val cityId = parcel.readInt()
                        val totalPrice = parcel.readInt()
                        // The count sizes the list and drives the loop. For example, a count of 3
                        // reads three items one after another from the parcel.
                        val count = parcel.readInt()
                        val details = ArrayList<PriceDetailItemEntity>(count)

                        repeat(count) {
                            details.add(PriceDetailItemEntity.CREATOR.createFromParcel(parcel))
                        }

                        PriceDetailEntity(cityId, totalPrice, details)
                    }

            override fun newArray(size: Int): Array<PriceDetailEntity?> = arrayOfNulls(size)
        }
    }
}
