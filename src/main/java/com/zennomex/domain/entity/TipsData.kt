/*
 * Holds the offered tip amounts and whether tips are on, written to a Parcel as a length-prefixed
 * int list and then a 0/1 flag.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TipsData(
    val tipsAmounts: List<Int> = listOf(),
    val isEnableTips: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first so the reader knows how many ints follow; [50, 100] writes 2, 50,
        // 100.
        dest.writeInt(tipsAmounts.size)
        tipsAmounts.forEach { dest.writeInt(it) }
        dest.writeInt(if (isEnableTips) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TipsData> {
        override fun createFromParcel(parcel: Parcel): TipsData {
            return with(parcel) {
                val tipsAmounts = mutableListOf<Int>()
                repeat(readInt()) {
                    tipsAmounts.add(readInt())
                }
                // Any nonzero int reads as true.
                val isEnableTips = readInt() != 0
                TipsData(tipsAmounts, isEnableTips)
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<TipsData>(size)
    }
}
