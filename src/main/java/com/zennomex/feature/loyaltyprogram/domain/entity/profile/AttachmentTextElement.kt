/*
 * A text attachment with an optional percentage animation, written to a Parcel by hand. The
 * nullable field is stored as a presence flag, 0 or 1, followed by its own parcel data when
 * present. The Creator reads the flag first and calls PercentageAnimationInfo's CREATOR only when
 * the flag is non-zero.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcel
import android.os.Parcelable

data class AttachmentTextElement(
    val title: String,
    val percentageAnimationInfo: PercentageAnimationInfo?
) : Attachment() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentTextElement> = Creator()
    }

    class Creator : Parcelable.Creator<AttachmentTextElement> {

        /**
         * takeIf always runs its predicate, so the flag int is consumed even when it is 0, and the
         * read position stays in line with what was written.
         */
        override fun createFromParcel(parcel: Parcel): AttachmentTextElement =
            AttachmentTextElement(
                parcel.readString()!!,
                PercentageAnimationInfo.CREATOR.takeIf { parcel.readInt() != 0 }
                    ?.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<AttachmentTextElement?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The flag has to come before the nested data so that the reader knows whether to read it.
        if (percentageAnimationInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            percentageAnimationInfo.writeToParcel(dest, flags)
        }
    }
}
