/*
 * Carries one error message through a Parcel as a single string that the creator reads back.
 * readString()!! throws if that slot holds null.
 */
package com.zennomex.feature.payments.entity

import android.os.Parcel
import android.os.Parcelable

class AddPaymentError(
    val errorText: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(errorText)
    }

    class AddPaymentErrorCreator : Parcelable.Creator<AddPaymentError> {
        override fun createFromParcel(parcel: Parcel): AddPaymentError = with(parcel) {
            AddPaymentError(
                errorText = readString()!!
            )
        }

        override fun newArray(size: Int): Array<AddPaymentError?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddPaymentError> = AddPaymentErrorCreator()
    }
}
