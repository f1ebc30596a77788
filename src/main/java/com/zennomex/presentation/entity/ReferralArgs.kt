/*
 * Parcels the referral screen's arguments: the nullable source string, the share-dialog flag as 1
 * or 0, and the optional entity behind a presence marker. When present, the entity writes itself
 * inline with no class name and is read back through its own CREATOR, so both sides must keep this
 * order.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.ReferralInfoEntity

data class ReferralArgs(
    val from: String?,
    val needOpenShareDialog: Boolean,
    val referralInfoEntity: ReferralInfoEntity? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(from)
        dest.writeInt(if (needOpenShareDialog) 1 else 0)
        referralInfoEntity?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ReferralArgs> {
            override fun createFromParcel(source: Parcel) = ReferralArgs(
                source.readString(),
                source.readInt() != 0,
                if (source.readInt() != 0) ReferralInfoEntity.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int) = arrayOfNulls<ReferralArgs?>(size)
        }
    }
}
