/*
 * Carries the field being edited and its starting value through a Parcel. writeToParcel writes the
 * enum name and then the value, and ArgsCreator reads them back in the same order, rebuilding the
 * field with UserField.valueOf.
 */
package com.zennomex.presentation.profile.valtavan

import android.os.Parcel
import android.os.Parcelable
import push.fcm.UserField

data class ChangeUserFieldArgs(
    val modifiableField: UserField,
    val value: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order of these writes must match the reads in createFromParcel, and value may be
        // written as null.
        dest.writeString(modifiableField.name)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangeUserFieldArgs> = ArgsCreator()
    }

    class ArgsCreator : Parcelable.Creator<ChangeUserFieldArgs> {
        override fun createFromParcel(parcel: Parcel) = ChangeUserFieldArgs(
            UserField.valueOf(parcel.readString()!!),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ChangeUserFieldArgs>(size)
    }
}
