/*
 * Holds an ordered list of price-detail sections and carries it through an Android Parcel as a
 * count followed by each section. Sections go through writeParcelable, which records the concrete
 * class name, so reading restores each section with its own subclass CREATOR.
 */
package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class PriceDetailFormattedEntity(
    val sections: List<PriceDetailFormattedSectionEntity>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sections.size)
        sections.forEach { section -> parcel.writeParcelable(section, flags) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceDetailFormattedEntity?> =
                object : Parcelable.Creator<PriceDetailFormattedEntity?> {

                    override fun createFromParcel(parcelIn: Parcel): PriceDetailFormattedEntity? {
                        val size = parcelIn.readInt()
                        // Reads exactly size sections in order; a null section throws through !!.
                        return PriceDetailFormattedEntity(List(size) {parcelIn.readParcelable<PriceDetailFormattedSectionEntity>(PriceDetailFormattedEntity::class.java.classLoader)!!})
                    }

                    override fun newArray(size: Int): Array<PriceDetailFormattedEntity?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
