/*
 * A parcelable button on a story slide: an id, a title, background and text colors with dark
 * variants, and an optional web URL and deeplink. Its eight fields are written and read in
 * declaration order, so both methods must change together.
 */
package com.zennomex.feature.onboarding.story.data.entity

import android.os.Parcel
import android.os.Parcelable

data class OnboardingStorySlideButton(
    val id: String,
    val title: String,
    val backgroundColor: Int,
    val backgroundColorDark: Int,
    val textColor: Int,
    val textColorDark: Int,
    val webUrl: String?,
    val deeplinkUrl: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OnboardingStorySlideButton> {
        override fun createFromParcel(parcel: Parcel): OnboardingStorySlideButton {
            // The arguments are evaluated in order, so these reads follow the parcel order.
            // Reordering the named arguments changes which value lands in which field.
            return OnboardingStorySlideButton(
                id = parcel.readString(),
                title = parcel.readString(),
                backgroundColor = parcel.readInt(),
                backgroundColorDark = parcel.readInt(),
                textColor = parcel.readInt(),
                textColorDark = parcel.readInt(),
                webUrl = parcel.readString(),
                deeplinkUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnboardingStorySlideButton?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeInt(backgroundColor)
        writeInt(backgroundColorDark)
        writeInt(textColor)
        writeInt(textColorDark)
        // writeString records null, so a missing URL comes back as null rather than as an empty
        // string.
        writeString(webUrl)
        writeString(deeplinkUrl)
    }
}
