/*
 * A parcelable passenger choice: a contact plus how that contact was picked. The source is sent as
 * its enum constant name.
 */
package com.zennomex.core.order.option.domain.entity.passenger

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.contacts.entity.CmContact

data class PassengerData(
    val contact: CmContact,
    val source: PassengerSelectionSource
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contact, flags)
        parcel.writeString(source.name)
    }

    companion object CREATOR : Parcelable.Creator<PassengerData> {
        /**
         * Reads in write order. This class's class loader is passed so the nested contact can be
         * rebuilt, and valueOf throws if the name matches no constant.
         */
        override fun createFromParcel(parcel: Parcel) = PassengerData(
            parcel.readParcelable<CmContact>(PassengerData::class.java.classLoader)!!,
            PassengerSelectionSource.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<PassengerData?> = arrayOfNulls(size)
    }
}
