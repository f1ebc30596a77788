/*
 * Describes one child seat option: its count and whether the add and remove buttons are enabled.
 * It can be passed as a Parcelable and is ordered by id alone.
 */
package com.zennomex.presentation.main.mainfragment.childseats.view

import android.os.Parcel
import android.os.Parcelable

data class ChildSeatItem(
        val id: Int,
        val title: String,
        val description: String,
        val count: Int,
        val isRemoveButtonEnabled: Boolean,
        val isAddButtonEnabled: Boolean
) : Parcelable, Comparable<ChildSeatItem> {

    /**
     * Compares ids only, so two items with the same id compare as 0 even when the data-class
     * equals tells them apart. For example, id 1 against id 3 gives -1.
     */
    override fun compareTo(other: ChildSeatItem): Int {
        return when {
            id < other.id -> -1
            id > other.id -> 1
            else -> 0
        }
    }

    /**
     * The write order must match the read order in createFromParcel exactly; booleans travel as
     * the ints 1 and 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(id)
            writeString(title)
            writeString(description)
            writeInt(count)
            writeInt(if (isRemoveButtonEnabled) 1 else 0)
            writeInt(if (isAddButtonEnabled) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChildSeatItem> {
        override fun createFromParcel(parcel: Parcel): ChildSeatItem {
            // Reads fields in the order they were written; any nonzero int becomes true. The !!
            // holds because title and description are non-null when written.
            return ChildSeatItem(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ChildSeatItem?> {
            return arrayOfNulls(size)
        }
    }
}
