/*
 * Holds an optional integer image value and optional button text, parcelled with a presence flag
 * so a null image survives the round trip.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class PopupDataEntity(
    val imageName: Int?,
    val buttonText: String?
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PopupDataEntity> = object : Parcelable.Creator<PopupDataEntity> {
            override fun createFromParcel(parcel: Parcel): PopupDataEntity =
                PopupDataEntity(parcel)

            override fun newArray(size: Int): Array<PopupDataEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Parcel has no nullable int, so a 1 or 0 flag comes before the value. For imageName 5 the
        // parcel gets 1, 5, then the string. For null it gets only 0, then the string.
        if (imageName != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageName)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.buttonText)
    }

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
        parcel.readString()
    )
}
