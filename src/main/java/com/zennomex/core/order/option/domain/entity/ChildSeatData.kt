/*
 * Carries a child seat weight group and age as nullable ints, which Gson maps from the JSON keys
 * weight and age, and which can be passed as a Parcelable. Each value is written as a presence
 * flag followed by the int only when present, and the parcel constructor reads them back in that
 * same order.
 */
package com.zennomex.core.order.option.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildSeatData(
    @Expose
    @SerializedName("weight")
    val weightGroupId: Int?,
    @Expose
    @SerializedName("age")
    val age: Int?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChildSeatData> =
            object : Parcelable.Creator<ChildSeatData> {

                override fun createFromParcel(parcel: Parcel) =
                    ChildSeatData(parcel)

                override fun newArray(size: Int): Array<ChildSeatData?> =
                    arrayOfNulls(size)
            }
    }

    // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun describeContents(): Int =
        0

    /**
     * A null value takes one int slot and a present one takes two, so weight 2 with age null
     * writes 1, 2, 0, and weight null with age 5 writes 0, 1, 5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (weightGroupId != null) {
            parcel.writeInt(1)
            parcel.writeInt(weightGroupId)
        } else {
            parcel.writeInt(0)
        }
        if (age != null) {
            parcel.writeInt(1)
            parcel.writeInt(age)
        } else {
            parcel.writeInt(0)
        }
    }

}
