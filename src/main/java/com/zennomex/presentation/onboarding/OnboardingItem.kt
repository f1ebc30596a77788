/*
 * Describes one onboarding page: an image resource, texts, optional button backgrounds and
 * background colour, and optional URLs. writeToParcel emits the fields in a fixed order. Each
 * nullable Int is written as a presence flag followed by its value. Nullable strings go straight
 * through writeString, which also encodes null. ItemParcelCreator reads in the same order, and
 * CREATOR exposes it as the static field Parcel looks up. OnboardingArgs calls it directly for
 * each item.
 */
package com.zennomex.presentation.onboarding

import android.os.Parcel
import android.os.Parcelable

data class OnboardingItem(
    val imageResId: Int,
    val title: String,
    val description: String,
    val actionButtonText: String,
    val actionButtonBackground: Int?,
    val additionalButtonText: String?,
    val additionalButtonActionUrl: String?,
    val additionalButtonBackground: Int?,
    val backgroundColor: Int?,
    val rulesUrl: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(imageResId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(actionButtonText)
        // For example, null writes 0; a value of 5 writes 1 then 5.
        if (actionButtonBackground == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(actionButtonBackground)
        }
        dest.writeString(additionalButtonText)
        dest.writeString(additionalButtonActionUrl)
        if (additionalButtonBackground == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(additionalButtonBackground)
        }
        if (backgroundColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundColor)
        }
        dest.writeString(rulesUrl)
    }

    class ItemParcelCreator : Parcelable.Creator<OnboardingItem> {
        override fun createFromParcel(parcel: Parcel): OnboardingItem {
            // Kotlin evaluates the named arguments in the order they appear, which matches the
            // write order. Each flag read through takeIf gives null on 0 without consuming a
            // value; otherwise it reads the next int. The non-null strings fail on !! if the
            // parcel holds null.
            return OnboardingItem(
                imageResId = parcel.readInt(),
                title = parcel.readString()!!,
                description = parcel.readString()!!,
                actionButtonText = parcel.readString()!!,
                actionButtonBackground = parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
                additionalButtonText = parcel.readString(),
                additionalButtonActionUrl = parcel.readString(),
                additionalButtonBackground = parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
                backgroundColor = parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
                rulesUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnboardingItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnboardingItem> = ItemParcelCreator()
    }
}
