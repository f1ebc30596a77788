/*
 * Holds the phone text entered during auth and is Parcelable so it can sit in a Bundle; writing
 * and reading must both handle exactly the one string field.
 */
package com.zennomex.presentation.auth

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class CurrentAuthData(var phone: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Creator<CurrentAuthData> = CurrentAuthDataCreator()
    }

    class CurrentAuthDataCreator : Creator<CurrentAuthData> {
        override fun createFromParcel(parcel: Parcel): CurrentAuthData {
            // The read string is asserted non-null, so a parcel holding a null string throws here.
            return CurrentAuthData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CurrentAuthData?> {
            return arrayOfNulls(size)
        }
    }
}
