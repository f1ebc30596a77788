/*
 * Carries an amount, a payment type and a card id, read from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel writes each field as a 0/1 presence flag,
 * followed by the value only when it is present. CREATOR reads the fields back in that same order,
 * so the two methods must stay in step.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.data.dto.PaymentType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FailedToPayDto(
    @Expose
    @SerializedName("amount")
    var amount: Int? = null,

    @Expose
    @SerializedName("type")
    var type: PaymentType? = null,

    @Expose
    @SerializedName("card_id")
    val cardId: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 1 means a value follows: an amount of 500 writes 1 then 500, while null writes only
        // 0.
        parcel.writeInt(if (amount != null) 1 else 0)
        amount?.also {
            parcel.writeInt(amount!!)
        }

        parcel.writeInt(if (type != null) 1 else 0)
        type?.also {
            // The enum is written as its name and restored with valueOf, so the name read back
            // must match an existing PaymentType constant or valueOf throws.
            parcel.writeString(type!!.name)
        }

        parcel.writeInt(if (cardId != null) 1 else 0)
        cardId?.also {
            parcel.writeInt(cardId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FailedToPayDto> {
        override fun createFromParcel(parcel: Parcel): FailedToPayDto {
            return FailedToPayDto(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) PaymentType.valueOf(parcel.readString()!!) else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<FailedToPayDto?> {
            return arrayOfNulls(size)
        }
    }
}
