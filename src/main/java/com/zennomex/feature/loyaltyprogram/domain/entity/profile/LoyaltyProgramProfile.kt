/*
 * Parcels a whole loyalty profile by handing each nested value to its own writeToParcel and
 * creator. The resulting layout is their layouts placed one after another. Nested values carry no
 * length prefix, so reading must mirror writing exactly. Adding, removing or reordering a field on
 * only one side shifts every later read. Each of the two optional nested values is preceded by an
 * int flag: 0 means absent, 1 means present and is followed by its data.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.loyaltyprogram.analytics.LoyaltyProgramProfileAnalyticParams

data class LoyaltyProgramProfile(
    val clientId: String?,
    val balance: Int,
    val level: ClientLevel,
    val rules: ProgramRules,
    val progress: ClientProgress,
    val analyticParams: LoyaltyProgramProfileAnalyticParams?,
    val tooltipInfo: LoyaltyProgramProfileTooltipInfo?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientId)
        dest.writeInt(balance)
        level.writeToParcel(dest, flags)
        rules.writeToParcel(dest, flags)
        progress.writeToParcel(dest, flags)
        // A null object has no writeToParcel to call, so the flag alone marks absence. For
        // example, null analyticParams writes only a single 0.
        if (analyticParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            analyticParams.writeToParcel(dest, flags)
        }
        if (tooltipInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tooltipInfo.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyProgramProfile> =
            object : Parcelable.Creator<LoyaltyProgramProfile> {
                override fun createFromParcel(parcel: Parcel) = LoyaltyProgramProfile(
                    clientId = parcel.readString(),
                    balance = parcel.readInt(),
                    level = ClientLevel.CREATOR.createFromParcel(parcel),
                    rules = parcelableCreator<ProgramRules>().createFromParcel(parcel),
                    progress = ClientProgress.CREATOR.createFromParcel(parcel),
                    analyticParams = if (parcel.readInt() == 0) {
                        null
                    } else {
                        LoyaltyProgramProfileAnalyticParams.CREATOR.createFromParcel(
                            parcel
                        )
                    },
                    tooltipInfo = if (parcel.readInt() == 0) {
                        null
                    } else {
                        LoyaltyProgramProfileTooltipInfo.CREATOR.createFromParcel(parcel)
                    }
                )

                override fun newArray(size: Int): Array<LoyaltyProgramProfile?> =
                    arrayOfNulls(size)
            }
    }
}
