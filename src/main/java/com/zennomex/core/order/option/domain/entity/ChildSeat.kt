/*
 * Holds a child seat choice with its captions, passes it between Android components as a
 * Parcelable and orders it by id. writeToParcel and the private parcel constructor share one field
 * order, two ints then three strings, so they must change together.
 */
package com.zennomex.core.order.option.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ChildSeat(
    val id: Int,
    val weightGroupId: Int,
    val oneItemCaption: String,
    val twoItemsCaption: String,
    val weightCaption: String
) : Parcelable, Comparable<ChildSeat> {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChildSeat> =
            object : Parcelable.Creator<ChildSeat> {
                override fun createFromParcel(parcel: Parcel) = ChildSeat(parcel)

                override fun newArray(size: Int): Array<ChildSeat?> =
                    arrayOfNulls(size)
            }
    }

    /**
     * A null caption read here makes the !! throw.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(weightGroupId)
        parcel.writeString(oneItemCaption)
        parcel.writeString(twoItemsCaption)
        parcel.writeString(weightCaption)
    }

    /**
     * Only id is compared: ids 3 and 5 give -1, and equal ids give 0 even when the captions differ
     * and equals is false.
     */
    override fun compareTo(other: ChildSeat): Int {
        return when {
            this.id < other.id -> -1
            this.id > other.id -> 1
            else -> 0
        }
    }
}
