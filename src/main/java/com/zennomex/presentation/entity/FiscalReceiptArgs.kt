/*
 * Carries the receipt screen's arguments through a Parcel: writeToParcel writes the three strings
 * and then the flag as 1 or 0, and CREATOR reads them back in that same order. Adding or
 * reordering a field means changing both sides together.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable

data class FiscalReceiptArgs(
    val htmlUrl: String,
    val pdfUrl: String,
    val receiptName: String,
    val modalWindow: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(htmlUrl)
        parcel.writeString(pdfUrl)
        parcel.writeString(receiptName)
        parcel.writeInt(if (modalWindow) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FiscalReceiptArgs> = object : Parcelable.Creator<FiscalReceiptArgs> {
            override fun createFromParcel(parcel: Parcel): FiscalReceiptArgs {
                return FiscalReceiptArgs(
                    htmlUrl = parcel.readString()!!,
                    pdfUrl = parcel.readString()!!,
                    receiptName = parcel.readString()!!,
                    modalWindow = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FiscalReceiptArgs?> {
                return arrayOfNulls(size)
            }
        }

    }
}
