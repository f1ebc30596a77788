/*
 * Passes the list of payment types available to the payments dialog as a Parcelable. writeToParcel
 * writes the count and then each enum constant's name. CREATOR reads them back in that same order.
 */
package com.zennomex.presentation.main.mainfragment.payments

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.PaymentType

data class PaymentsDialogScreenArgs(val availablePayments: List<PaymentType>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(availablePayments) {
            parcel.writeInt(size)
            forEach { parcel.writeString(it.name) }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentsDialogScreenArgs> =
            object : Parcelable.Creator<PaymentsDialogScreenArgs> {
                override fun createFromParcel(source: Parcel): PaymentsDialogScreenArgs {
                    // The loop counts down from the stored count, so an empty list writes 0 and
                    // reads back empty. For example, [A, B] is written as 2, "A", "B". valueOf
                    // throws if a stored name is not a PaymentType constant.
                    var size = source.readInt()
                    val list = ArrayList<PaymentType>(size)
                    while (size != 0) {
                        list.add(
                            PaymentType.valueOf(source.readString()!!)
                        )
                        size--
                    }
                    return PaymentsDialogScreenArgs(list)
                }

                override fun newArray(size: Int) = arrayOfNulls<PaymentsDialogScreenArgs?>(size)
            }
    }
}
