/*
 * A parcelable story slide with optional texts, light and dark variants of the background color,
 * the image and the video, a display time in seconds and an ordered list of buttons. writeToParcel
 * writes the ten scalar fields in declaration order, then a button count followed by each button
 * inline. createFromParcel reads them back in exactly that order. Any change to one side must be
 * made on the other, because a single mismatched read shifts every later field.
 */
package com.zennomex.feature.onboarding.story.data.entity

import android.os.Parcel
import android.os.Parcelable

data class OnboardingStorySlide(
    val id: Int,
    val title: String?,
    val subtitle: String?,
    val backgroundColor: Int,
    val backgroundColorDark: Int,
    val imageUrl: String?,
    val imageUrlDark: String?,
    val videoUrl: String?,
    val videoUrlDark: String?,
    val showTimeSec: Long,
    val buttons: List<OnboardingStorySlideButton>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OnboardingStorySlide> {
        override fun createFromParcel(parcel: Parcel): OnboardingStorySlide {
            val id = parcel.readInt()
            val title = parcel.readString()
            val subtitle = parcel.readString()
            val backgroundColor = parcel.readInt()
            val backgroundColorDark = parcel.readInt()
            val imageUrl = parcel.readString()
            val imageUrlDark = parcel.readString()
            val videoUrl = parcel.readString()
            val videoUrlDark = parcel.readString()
            // A Long is written and read as 8 bytes. Reading it as an int would shift the button
            // count and the buttons after it.
            val showTimeSec = parcel.readLong()
            // The count prefix tells the loop how many buttons to read. A count of 0 gives an
            // empty list.
            val buttonsCount = parcel.readInt()
            val buttons = mutableListOf<OnboardingStorySlideButton>()
            repeat(buttonsCount) {
                buttons.add(OnboardingStorySlideButton.CREATOR.createFromParcel(parcel))
            }
            return OnboardingStorySlide(
                id = id,
                title = title,
                subtitle = subtitle,
                backgroundColor = backgroundColor,
                backgroundColorDark = backgroundColorDark,
                imageUrl = imageUrl,
                imageUrlDark = imageUrlDark,
                videoUrl = videoUrl,
                videoUrlDark = videoUrlDark,
                showTimeSec = showTimeSec,
                buttons = buttons
            )
        }

        override fun newArray(size: Int): Array<OnboardingStorySlide?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(subtitle)
        writeInt(backgroundColor)
        writeInt(backgroundColorDark)
        writeString(imageUrl)
        writeString(imageUrlDark)
        writeString(videoUrl)
        writeString(videoUrlDark)
        writeLong(showTimeSec)
        // The size goes first so the reader knows how many buttons follow.
        writeInt(buttons.size)
        buttons.forEach {
            // Each button is written inline with flags 0 and read back through
            // OnboardingStorySlideButton.CREATOR.
            it.writeToParcel(this, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
