/*
 * Describes a child seat option with its id, weight group and three captions, and lets it be
 * sorted and passed through Android Parcels. Ordering compares only id, so two seats with equal
 * ids but different captions compare as 0 even though equals() treats them as different.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable

data class ChildSeat(val id: Int, val weightGroupId: Int, val oneItemCaption: String, val twoItemsCaption: String, val weightCaption: String)
    : Parcelable, Comparable<ChildSeat> {
    override fun compareTo(other: ChildSeat): Int {
        return if (this.id < other.id) {
            -1
        } else if (this.id > other.id) {
            1
        } else {
            0
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order, two ints and then three strings, must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(weightGroupId)
        dest.writeString(oneItemCaption)
        dest.writeString(twoItemsCaption)
        dest.writeString(weightCaption)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChildSeat> = object : Parcelable.Creator<ChildSeat> {
            override fun createFromParcel(source: Parcel): ChildSeat = ChildSeat(source.readInt(),
                    source.readInt(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<ChildSeat?> = arrayOfNulls(size)
        }
    }
}
