/*
 * Holds the offered tip amounts and whether tips are enabled; the no-argument constructor yields
 * an empty, disabled value. It is parceled as a count, then the amounts, then the flag.
 */
package com.zennomex.feature.rating.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TipsData(
    val tipsAmounts: List<Int>,
    val isEnableTips: Boolean
) : Parcelable {

    constructor() : this(emptyList(), false)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example [50, 100] with tips on writes 2, 50, 100, 1; createFromParcel reads the
        // count first and then that many ints.
        parcel.writeInt(tipsAmounts.size)
        tipsAmounts.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(if (isEnableTips) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TipsData> {
        override fun createFromParcel(parcel: Parcel): TipsData {
            return TipsData(
                ArrayList<Int>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(parcel.readInt())
                    }
                },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TipsData?> {
            return arrayOfNulls(size)
        }
    }
}
