package com.zennomex.core.order.option.domain.entity.passenger

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.contacts.entity.CmContact

data class PassengerData(
    val contact: CmContact,
    val source: ZalnoTroSource
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Source is written by enum name, so renaming a ZalnoTroSource constant breaks
     * restoring older parcels.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contact, flags)
        parcel.writeString(source.name)
    }

    companion object CREATOR : Parcelable.Creator<PassengerData> {
        override fun createFromParcel(parcel: Parcel) = PassengerData(
            parcel.readParcelable<CmContact>(PassengerData::class.java.classLoader)!!,
            ZalnoTroSource.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<PassengerData?> = arrayOfNulls(size)
    }
}
