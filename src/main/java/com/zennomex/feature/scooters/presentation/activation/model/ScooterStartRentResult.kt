/*
 * Holds the lock code, hold text and lock type for a started rent, with hand-written Parcelable
 * support so it can pass between Android components.
 */
package com.zennomex.feature.scooters.presentation.activation.model

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.modules.scooters.data.network.model.ScooterLockType

data class ScooterStartRentResult(
    val scooterLockCode: String?,
    val holdText: String?,
    val scooterLockType: ScooterLockType
) : Parcelable {
    class ParcelCreator : Parcelable.Creator<ScooterStartRentResult> {
        override fun createFromParcel(parcel: Parcel) = ScooterStartRentResult(
            parcel.readString(),
            parcel.readString(),
            ScooterLockType.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<ScooterStartRentResult?> = arrayOfNulls(size)
    }

    /**
     * Writes fields in the same order that createFromParcel reads them. The lock type is stored as
     * its enum name, and valueOf throws if the name read back matches no constant.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scooterLockCode)
        dest.writeString(holdText)
        dest.writeString(scooterLockType.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
