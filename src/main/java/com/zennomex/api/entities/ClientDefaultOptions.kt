/*
 * Stores a client's default order options: whether to email invoices, a payment type, and the card
 * or corporation id that goes with it. The invoice flag is kept as an Int for JSON and exposed as
 * a Boolean through IntUtils. setPaymentInfo copies a PaymentInfo into the type and id fields. The
 * Parcel methods write and read the fields in one fixed order.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.util.IntUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientDefaultOptions(@SerializedName("email_invoice")
                                @Expose
                                private var emailInvoice: Int = 0,

                                @SerializedName("pay_method")
                                @Expose
                                var paymentType: PaymentType? = null,

                                @SerializedName("id_card")
                                @Expose
                                var cardId: Int = 0,

                                @SerializedName("id_corporation")
                                @Expose
                                var corporationId: Int = 0) : Parcelable {

    var isSendEmailInvoice: Boolean
        get() = IntUtils.toBoolean(emailInvoice)
        set(isSend) {
            emailInvoice = IntUtils.boolToInt(isSend)
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(emailInvoice)

        // The payment type goes out as a presence flag followed by the enum name, which
        // createFromParcel turns back into a value with PaymentType.valueOf.
        paymentType?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)

        dest.writeInt(cardId)
        dest.writeInt(corporationId)
    }

    fun setPaymentInfo(paymentInfo: PaymentInfo?) {
        if (paymentInfo == null) {
            this.paymentType = null
            this.cardId = 0
            this.corporationId = 0
            return
        }

        // Only the id that matches the new type is set, and the other id keeps its old value. For
        // example, switching from CORPORATION to CREDIT_CARD leaves corporationId unchanged.
        this.paymentType = paymentInfo.paymentType
        when (paymentInfo.paymentType) {
            // Integer.parseInt throws NumberFormatException when the id is null or not numeric.
            PaymentType.CREDIT_CARD -> this.cardId = Integer.parseInt(paymentInfo.cardInfo?.id)
            PaymentType.CORPORATION -> this.corporationId = Integer.parseInt(paymentInfo.corporationId)
            else -> {
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ClientDefaultOptions> = object : Parcelable.Creator<ClientDefaultOptions> {
            // Values are read in writeToParcel order: invoice flag, payment flag and name, card
            // id, corporation id.
            override fun createFromParcel(source: Parcel): ClientDefaultOptions =
                    ClientDefaultOptions(source.readInt(),
                            if (source.readInt() != 0) PaymentType.valueOf(source.readString()) else null,
                            source.readInt(),
                            source.readInt()
                    )

            override fun newArray(size: Int): Array<ClientDefaultOptions?> = arrayOfNulls(size)
        }
    }
}
