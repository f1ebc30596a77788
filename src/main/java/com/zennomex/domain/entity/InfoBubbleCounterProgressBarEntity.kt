/*
 * Holds the values for a counter progress bar (two percentages, seconds left and a type label) and
 * parcels them in a fixed order.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class InfoBubbleCounterProgressBarEntity(
        val currentPercent: Int,
        val endPercent: Int,
        val timeLeftSeconds: Long,
        val type: String
) : Parcelable {
    /**
     * The read order must match writeToParcel: Int, Int, Long, then String. Reading
     * timeLeftSeconds as an Int would misalign the type string.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readLong(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(currentPercent)
        writeInt(endPercent)
        writeLong(timeLeftSeconds)
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.zennomex.domain.entity.InfoBubbleCounterProgressBarEntity> = object : Parcelable.Creator<com.zennomex.domain.entity.InfoBubbleCounterProgressBarEntity> {
            override fun createFromParcel(source: Parcel): com.zennomex.domain.entity.InfoBubbleCounterProgressBarEntity = com.zennomex.domain.entity.InfoBubbleCounterProgressBarEntity(source)
            override fun newArray(size: Int): Array<com.zennomex.domain.entity.InfoBubbleCounterProgressBarEntity?> = arrayOfNulls(size)
        }
    }
}
