/*
 * Parcelable screen arguments that carry a list of payment types. writeToParcel writes the count
 * and then each enum name. Creator reads them back in the same order.
 */
package com.zennomex.presentation.main.mainfragment.trackingorderpayments

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.data.dto.PaymentType

data class TrackingOrderPaymentsDialogScreenArgs(val availablePayments: List<PaymentType>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(availablePayments.size)
        for (paymentType in availablePayments) {
            parcel.writeString(paymentType.name)
        }
    }

    class Creator : Parcelable.Creator<TrackingOrderPaymentsDialogScreenArgs> {
        override fun createFromParcel(parcel: Parcel): TrackingOrderPaymentsDialogScreenArgs {
            var size = parcel.readInt()
            val payments = ArrayList<PaymentType>(size)
            while (size != 0) {
                // The !! throws if the string is null. valueOf throws IllegalArgumentException for
                // a name that is not in PaymentType.
                payments.add(PaymentType.valueOf(parcel.readString()!!))
                size--
            }
            return TrackingOrderPaymentsDialogScreenArgs(payments)
        }

        override fun newArray(size: Int): Array<TrackingOrderPaymentsDialogScreenArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingOrderPaymentsDialogScreenArgs> = Creator()
    }
}
