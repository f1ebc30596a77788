/*
 * Wraps a bank card as a payment option. Its payment type comes from the card's flags, and its
 * default mark can be changed after creation. The parcel holds the card's own fields followed by
 * the default flag as an int, and BankCardPaymentCreator reads them back in the same order.
 * Equality looks only at the card, so the default mark does not affect it.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.PaymentType

class BankCardPayment(val card: BankCardEntity, isDefaultPayment: Boolean) : PaymentInfo() {

    private var defaultPayment: Boolean = isDefaultPayment

    /**
     * A card flagged as both Sber and WB resolves to SBER_PAY, because the Sber check comes first.
     * A card with neither flag gets CARD.
     */
    override val paymentType: PaymentType = if (card.isSberCard) PaymentType.SBER_PAY else {
        if (card.isWbCard) PaymentType.WB_PAY else PaymentType.CARD
    }



    override var isDefault: Boolean
        get() = defaultPayment
        set(value) {
            defaultPayment = value
        }

    override fun equals(other: Any?): Boolean {
        return other is BankCardPayment && other.card == card
    }

    override fun hashCode(): Int {
        return super.hashCode() + card.hashCode()
    }

    override fun toString(): String {
        return "card id=${card.id} pan=${card.pan}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        card.writeToParcel(dest, flags)
        // Written after the card fields, so the creator reads the card first and then this int.
        dest.writeInt(if(isDefault) 1 else 0)
    }

    class BankCardPaymentCreator : Parcelable.Creator<BankCardPayment> {
        override fun createFromParcel(parcel: Parcel): BankCardPayment {
            val card = BankCardEntity.CREATOR.createFromParcel(parcel)
            val isDefault = parcel.readInt() != 0
            return BankCardPayment(card, isDefault)
        }

        override fun newArray(size: Int): Array<BankCardPayment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BankCardPayment> = BankCardPaymentCreator()
    }
}
