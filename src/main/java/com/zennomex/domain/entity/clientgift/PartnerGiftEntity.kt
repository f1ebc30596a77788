/*
 * A partner gift with a promocode, a validity period, optional image, deeplink and sharing text,
 * and a brand color. As a ClientGiftEntity it can sit in a partner's gift list. The dates are
 * serialized as Serializable objects, and the creator rebuilds fields positionally in the order
 * they were written.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import java.util.Date

data class PartnerGiftEntity(
    val title: String,
    val description: String,
    val promocode: String,
    val startDate: Date,
    val endDate: Date,
    val imageUrl: String?,
    val deeplink: String?,
    val sharingText: String?,
    @ColorInt val brandColorInt: Int
) : ClientGiftEntity(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(title)
        writeString(description)
        writeString(promocode)
        writeSerializable(startDate)
        writeSerializable(endDate)
        writeString(imageUrl)
        writeString(deeplink)
        writeString(sharingText)
        writeInt(brandColorInt)
    }

    companion object CREATOR : Parcelable.Creator<PartnerGiftEntity> {
        /**
         * Positional arguments follow writeToParcel's order, and each date is cast back from
         * readSerializable.
         */
        override fun createFromParcel(parcel: Parcel) = PartnerGiftEntity(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<PartnerGiftEntity?> {
            return arrayOfNulls(size)
        }

        /**
         * Puts the partner's offer description in description and leaves the title and promocode
         * empty. Both dates are set to the epoch, Date(0).
         */
        @JvmStatic
        fun getPartnerGiftPlaceholder(partnerOfferDescription: String, @ColorInt brandColorInt: Int): PartnerGiftEntity {
            return PartnerGiftEntity(
                "",
                partnerOfferDescription,
                "",
                Date(0),
                Date(0),
                "",
                "",
                "",
                brandColorInt
            )
        }
    }
}
