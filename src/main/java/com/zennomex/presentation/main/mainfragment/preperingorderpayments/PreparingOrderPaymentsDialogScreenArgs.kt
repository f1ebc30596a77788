/*
 * Carries the list of payment types a dialog screen needs, packed into an Android Parcel.
 * writeToParcel writes the element count and then each element. CREATOR reads the same layout back
 * in the same order, so the two sides must change together. Equality and hash code depend only on
 * the list.
 */
package com.zennomex.presentation.main.mainfragment.preperingorderpayments

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.PaymentType

class PreparingOrderPaymentsDialogScreenArgs(
    private val availablePayments: List<PaymentType>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreparingOrderPaymentsDialogScreenArgs) return false
        return availablePayments == other.availablePayments
    }

    override fun hashCode(): Int {
        return availablePayments.hashCode()
    }

    override fun toString(): String {
        return "SolbeDorPaymentsDialogScreenArgs(availablePayments=$availablePayments)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val payments = this.availablePayments
        // The count goes first so the reader knows how many elements follow; an empty list writes
        // only 0.
        dest.writeInt(payments.size)
        val it = payments.iterator()
        while (it.hasNext()) {
            // Each PaymentType must be a Parcelable at runtime for this cast to succeed.
            dest.writeParcelable(it.next() as android.os.Parcelable, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreparingOrderPaymentsDialogScreenArgs> =
            object : Parcelable.Creator<PreparingOrderPaymentsDialogScreenArgs> {
                override fun createFromParcel(parcel: Parcel): PreparingOrderPaymentsDialogScreenArgs {
                    val size = parcel.readInt()
                    val arrayList: ArrayList<PaymentType> = ArrayList<PaymentType>(size)
                    var index: Int = 0
                    // Reads exactly `size` elements back; a size of 0 skips the loop and yields an
                    // empty list. Element classes are resolved with this class's class loader.
                    while (index != size) {
                        arrayList.add(index,
                            (parcel.readParcelable(PreparingOrderPaymentsDialogScreenArgs::class.java.getClassLoader()) as PaymentType))
                        index++
                    }
                    return PreparingOrderPaymentsDialogScreenArgs(arrayList)
                }

                override fun newArray(i: Int): Array<PreparingOrderPaymentsDialogScreenArgs?> {
                    return arrayOfNulls<PreparingOrderPaymentsDialogScreenArgs>(i)
                }
            }
    }
}
