package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class BellaTroFormattedSectionDetailedEntity(
    val items: List<BellaTroItemEntity>
): BellaTroFormattedSectionEntity(BellaTroFormattedSectionEntity.Type.DETAILED), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size is written first and read first; an empty list writes only a zero.
        parcel.writeInt(items.size)
        // Each item is written inline without a class name, so the creator must read them back
        // with the item creator in the same order.
        items.forEach { item -> item.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BellaTroFormattedSectionDetailedEntity?> =
                object : Parcelable.Creator<BellaTroFormattedSectionDetailedEntity?> {

                    override fun createFromParcel(parcelIn: Parcel): BellaTroFormattedSectionDetailedEntity? {
                        val size = parcelIn.readInt()
                        // A size read from a corrupt parcel drives the list length directly, so
                        // reading order must match writing exactly.
                        return BellaTroFormattedSectionDetailedEntity(List(size) {BellaTroItemEntity.CREATOR.createFromParcel(parcelIn)})
                    }

                    override fun newArray(size: Int): Array<BellaTroFormattedSectionDetailedEntity?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
