/*
 * Moves six text fields, ending with an invitation code, across an Android Parcel. writeToParcel
 * emits them in declaration order, and ReferralInfoCreator rebuilds the entity by reading them
 * back in that same sequence. That field order is the contract between the two methods.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable

@Suppress("DataClassTricks") // use Parcelable
data class ReferralInfoEntity(
    val title: String,
    val cardTitle: String,
    val fullDescription: String,
    val shortDescription: String,
    val shareDescription: String,
    val invitationCode: String
) : Parcelable {
    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(cardTitle)
            writeString(fullDescription)
            writeString(shortDescription)
            writeString(shareDescription)
            writeString(invitationCode)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ReferralInfoCreator()
    }

    class ReferralInfoCreator : Parcelable.Creator<ReferralInfoEntity> {
        override fun createFromParcel(parcel: Parcel): ReferralInfoEntity {
            return ReferralInfoEntity(
                title = parcel.readString(),
                cardTitle = parcel.readString(),
                fullDescription = parcel.readString(),
                shortDescription = parcel.readString(),
                shareDescription = parcel.readString(),
                invitationCode = parcel.readString()
            )
        }

        /**
         * Supplies a typed array of nulls of the requested size, which the framework uses when
         * unpacking arrays of this type.
         */
        override fun newArray(size: Int): Array<ReferralInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
