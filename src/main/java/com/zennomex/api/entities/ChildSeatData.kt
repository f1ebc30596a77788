/*
 * Carries a nullable weight group id and age from the JSON keys weight and age, and writes them to
 * a Parcel with a presence flag before each value.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildSeatData(@SerializedName("weight")
                         @Expose
                         val weightGroupId: Int?,

                         @SerializedName("age")
                         @Expose
                         val age: Int?) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each nullable Int is written as a flag (1 if present, 0 if absent), followed by the value
     * only when it is present. For example, weight 2 with a null age writes 1, 2, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (weightGroupId != null) {
            dest.writeInt(1)
            dest.writeInt(weightGroupId)
        } else {
            dest.writeInt(0)
        }
        if (age != null) {
            dest.writeInt(1)
            dest.writeInt(age)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChildSeatData> = object : Parcelable.Creator<ChildSeatData> {
            // Arguments are evaluated left to right, so the first flag and value pair fills
            // weightGroupId and the second fills age, matching writeToParcel.
            override fun createFromParcel(source: Parcel): ChildSeatData = ChildSeatData(
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null)

            override fun newArray(size: Int): Array<ChildSeatData?> = arrayOfNulls(size)
        }
    }
}
