/*
 * Represents an insurance payment option with a balance and item ids, and flattens it to and from
 * an Android Parcel; writeToParcel and createFromParcel must agree on the order balance, item ids,
 * default flag.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable

import tgf.core.constants.PaymentType

class InsurancePayment(
    val balance: Int,
    val itemIds: List<String>,
    private var defaultPayment: Boolean
) : PaymentInfo() {

    override fun describeContents(): Int {
        return 0;
    }

    override val paymentType: PaymentType = PaymentType.INSURANCE

    override var isDefault: Boolean
        get() {
            return defaultPayment;
        }
        set(defaultPayment) {
            // The setter parameter shadows the property name, so this is needed to reach the
            // backing field.
            this.defaultPayment = defaultPayment;
        }

    override fun equals(other: Any?): Boolean {
        if (other !is InsurancePayment) return false;

        // The default flag is left out, so toggling isDefault never changes equality.
        return other.balance == balance && other.itemIds == itemIds;
    }

    override fun hashCode(): Int {
        return super.hashCode() + balance.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(balance)
        dest.writeStringList(itemIds)
        dest.writeInt(if (defaultPayment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InsurancePayment> = object : Parcelable.Creator<InsurancePayment> {
            override fun newArray(size: Int): Array<InsurancePayment?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): InsurancePayment {
                return InsurancePayment(
                    parcel.readInt(),
                    parcel.createStringArrayList()!!,
                    parcel.readInt() != 0
                )
            }
        }
    }
}
