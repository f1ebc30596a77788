/*
 * Holds the add-passenger form state: phone digits, optional name, the save-contact flag and
 * whether confirm is enabled. It is written to a Parcel by hand, and CREATOR reads it back, so the
 * presenter's state survives recreation.
 */
package com.zennomex.presentation.main.mainfragment.passenger.add.presenter

import android.os.Parcel
import android.os.Parcelable

data class AddPassengerViewModel(
    val passengerPhone: String,
    val passengerName: String?,
    val isNeedSaveContact: Boolean,
    val isConfirmButtonActive: Boolean,
) : Parcelable {
    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddPassengerViewModel> =
            object : Parcelable.Creator<AddPassengerViewModel> {
                // Reads fields in the exact order writeToParcel writes them; the phone uses !!
                // because it is written non-null, while the name may be null.
                override fun createFromParcel(parcel: Parcel) =
                    AddPassengerViewModel(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                    )

                override fun newArray(size: Int) = arrayOfNulls<AddPassengerViewModel?>(size)
            }
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(passengerPhone)
        writeString(passengerName)
        // compareTo(false) gives 1 for true and 0 for false, which the reader turns back with !=
        // 0.
        writeInt(isNeedSaveContact.compareTo(false))
        writeInt(isConfirmButtonActive.compareTo(false))
        Unit
    }

    override fun describeContents() = 0
}
