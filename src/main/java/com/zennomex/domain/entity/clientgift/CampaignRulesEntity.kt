/*
 * Holds the link and text of a campaign's rules and writes them to a Parcel as two strings.
 * CREATOR reads them back in the same order.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable

/**
 * Правила, по которым работает акция
 */
data class CampaignRulesEntity(
    val url: String?,
    val description: String?
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CampaignRulesEntity> {

            // Both fields are nullable, so a null written by writeToParcel reads back as null. The
            // url must stay first on both sides.
            override fun createFromParcel(parcel: Parcel): CampaignRulesEntity =
                CampaignRulesEntity(
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<CampaignRulesEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(description)
    }

}
