/*
 * A DETAILED price section holding a list of items. It writes the item count and then each item's
 * fields with no class name. Its CREATOR reads that many items back through
 * PriceDetailItemEntity.CREATOR, so both sides must keep the same order.
 */
package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class PriceDetailFormattedSectionDetailedEntity(
    val items: List<PriceDetailItemEntity>
): PriceDetailFormattedSectionEntity(PriceDetailFormattedSectionEntity.Type.DETAILED), Parcelable {

    /**
     * Skips the base write, so no type name is parcelled; the constructor fixes DETAILED.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach { item -> item.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PriceDetailFormattedSectionDetailedEntity?> =
                object : Parcelable.Creator<PriceDetailFormattedSectionDetailedEntity?> {

                    override fun createFromParcel(parcelIn: Parcel): PriceDetailFormattedSectionDetailedEntity? {
                        val size = parcelIn.readInt()
                        return PriceDetailFormattedSectionDetailedEntity(List(size) {PriceDetailItemEntity.CREATOR.createFromParcel(parcelIn)})
                    }

                    override fun newArray(size: Int): Array<PriceDetailFormattedSectionDetailedEntity?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
