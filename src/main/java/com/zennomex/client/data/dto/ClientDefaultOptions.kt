/*
 * Holds a client's default order options as read from JSON through Gson and passed between Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the
 * same order: emailInvoice, a presence flag followed by the payment type name, cardId, then
 * corporationId.
 */
package com.zennomex.client.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.util.toBoolean
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientDefaultOptions(
    @SerializedName("email_invoice")
    @Expose
    val emailInvoice: Int,
    @SerializedName("pay_method")
    @Expose
    val paymentType: PaymentType?,
    @SerializedName("id_card")
    @Expose
    val cardId: Int,
    @SerializedName("id_corporation")
    @Expose
    val corporationId: Int
) : Parcelable {

    /**
     * Computed from emailInvoice through the toBoolean extension each time it is read, not stored.
     */
    val isSendEmailInvoice: Boolean get() = emailInvoice.toBoolean()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(emailInvoice)
        // A 1 or 0 flag comes before the nullable payment type so the reader knows whether a name
        // string follows; for null, only the 0 is written.
        if (paymentType != null) {
            writeInt(1)
            writeString(paymentType.name)
        } else {
            writeInt(0)
        }
        writeInt(cardId)
        writeInt(corporationId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ClientDefaultOptions> = object : Parcelable.Creator<ClientDefaultOptions> {
            override fun createFromParcel(parcel: Parcel): ClientDefaultOptions = with(parcel) {
                ClientDefaultOptions(
                    readInt(),
                    if (readInt() != 0) PaymentType.valueOf(readString()) else null,
                    readInt(),
                    readInt()
                )
            }

            override fun newArray(size: Int): Array<ClientDefaultOptions?> = arrayOfNulls(size)
        }
    }
}
