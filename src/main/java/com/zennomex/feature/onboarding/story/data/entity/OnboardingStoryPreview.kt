/*
 * A parcelable preview card for a story: a title, an image URL, and a background color with a dark
 * variant. writeToParcel and ParcelCreator both handle the four fields in declaration order.
 */
package com.zennomex.feature.onboarding.story.data.entity

import android.os.Parcel
import android.os.Parcelable

data class OnboardingStoryPreview(
    val title: String,
    val imageUrl: String,
    val backgroundColor: Int,
    val backgroundColorDark: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OnboardingStoryPreview> {
        /**
         * The reads must match the write order. Swapping the two color reads would silently
         * exchange the light and dark colors.
         */
        override fun createFromParcel(parcel: Parcel) = OnboardingStoryPreview(
            title = parcel.readString(),
            imageUrl = parcel.readString(),
            backgroundColor = parcel.readInt(),
            backgroundColorDark = parcel.readInt()
        )

        override fun newArray(size: Int): Array<OnboardingStoryPreview?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * There is no presence marker, because every field is written unconditionally.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(imageUrl)
        writeInt(backgroundColor)
        writeInt(backgroundColorDark)
    }
}
