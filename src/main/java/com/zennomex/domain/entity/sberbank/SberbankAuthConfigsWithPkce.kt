/*
 * Pairs a SberbankAuthConfigs with a SberbankPkce and parcels them by handing the one Parcel to
 * each part's own writer and CREATOR, so their fields sit back to back.
 */
package com.zennomex.domain.entity.sberbank

import android.os.Parcel
import android.os.Parcelable

data class SberbankAuthConfigsWithPkce(
    val sberbankAuthConfigs: SberbankAuthConfigs,
    val sberbankPkce: SberbankPkce
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Configs go first, then the PKCE values; createFromParcel reads them in this same order,
        // because each part consumes its fields from the current Parcel position.
        this.sberbankAuthConfigs.writeToParcel(parcel, 0)
        this.sberbankPkce.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<SberbankAuthConfigsWithPkce> {
        override fun createFromParcel(source: Parcel): SberbankAuthConfigsWithPkce =
            SberbankAuthConfigsWithPkce(
                SberbankAuthConfigs.CREATOR.createFromParcel(source),
                SberbankPkce.CREATOR.createFromParcel(source)
            )

        override fun newArray(size: Int): Array<SberbankAuthConfigsWithPkce?> =
            arrayOfNulls(size)
    }
}
