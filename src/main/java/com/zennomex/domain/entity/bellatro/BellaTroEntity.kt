package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

/**
 * Written and read through its own Parcelable code. createFromParcel must read fields in the same
 * order writeToParcel writes them.
 */
data class BellaTroEntity(val cityId: Int, val totalPrice: Int, val details: List<BellaTroItemEntity>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let { parcel ->
            parcel.writeInt(cityId)
            parcel.writeInt(totalPrice)
            with(parcel) {
                // The item count goes first so the reader knows how many items to read back. Each
                // item then writes its own fields.
                writeInt(details.size)
                details.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BellaTroEntity> {
            override fun createFromParcel(source: Parcel): BellaTroEntity =
                    source.let { parcel ->
                        val cityId = parcel.readInt()
                        val totalPrice = parcel.readInt()
                        val count = parcel.readInt()
                        // A count of zero gives an empty list. A negative count makes the
                        // ArrayList constructor throw.
                        val details = ArrayList<BellaTroItemEntity>(count)

                        repeat(count) {
                            details.add(BellaTroItemEntity.CREATOR.createFromParcel(parcel))
                        }

                        BellaTroEntity(cityId, totalPrice, details)
                    }

            override fun newArray(size: Int): Array<BellaTroEntity?> = arrayOfNulls(size)
        }
    }
}
