/*
 * A parcelable onboarding story: an id, an optional name and preview, a set of triggers, a
 * creation timestamp, ordered slides and two mutable flags for shown and watched. writeToParcel
 * and ParcelCreator must use the same field order: id, name, a preview marker and the preview, the
 * trigger count and the triggers, the timestamp, the slide count and the slides, then shown and
 * watched. The preview and the slides are written inline through their own writeToParcel and read
 * through their CREATOR, so no class name goes into the stream. The triggers go through
 * writeParcelable, which does write one.
 */
package com.zennomex.feature.onboarding.story.data.entity

import android.os.Parcel
import android.os.Parcelable

data class OnboardingStory(
    val id: Int,
    val name: String?,
    val preview: OnboardingStoryPreview?,
    val triggers: Set<OnboardingStoryTrigger>,
    val creationDateTs: Long,
    val slides: List<OnboardingStorySlide>,
    var isShown: Boolean,
    var isWatched: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OnboardingStory> {
        override fun createFromParcel(parcel: Parcel): OnboardingStory {
            val storyId = parcel.readInt()
            val name = parcel.readString()
            // A leading int of 1 means a preview follows, and 0 means the preview is null.
            val preview = if (parcel.readInt() != 0) OnboardingStoryPreview.CREATOR.createFromParcel(parcel) else null
            // The count prefix tells the loop how many triggers to read. Reading a different
            // number would shift every later field.
            val triggersCount = parcel.readInt()
            val triggers = mutableSetOf<OnboardingStoryTrigger>()
            repeat(triggersCount) {
                val onboardingStoryTrigger = parcel.readParcelable<OnboardingStoryTrigger>(OnboardingStory::class.java.classLoader)
                triggers.add(onboardingStoryTrigger)
            }
            val creationDate = parcel.readLong()
            val slidesCount = parcel.readInt()
            val slides = mutableListOf<OnboardingStorySlide>()
            repeat(slidesCount) {
                slides.add(OnboardingStorySlide.CREATOR.createFromParcel(parcel))
            }
            // Booleans are stored as ints, and any nonzero value reads as true.
            val shown = parcel.readInt() != 0
            val watched = parcel.readInt() != 0

            return OnboardingStory(
                id = storyId,
                name = name,
                preview = preview,
                triggers = triggers,
                creationDateTs = creationDate,
                slides = slides,
                isShown = shown,
                isWatched = watched
            )
        }

        override fun newArray(size: Int): Array<OnboardingStory?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        // For a null preview only the 0 marker is written, which matches the branch in
        // createFromParcel.
        preview?.let {
            writeInt(1)
            it.writeToParcel(this, 0)
        } ?: writeInt(0)
        writeInt(triggers.size)
        // Iterates the set in its own order. The order has no meaning, because the reader collects
        // the triggers back into a set.
        triggers.forEach {
            writeParcelable(it, flags)
        }
        writeLong(creationDateTs)
        writeInt(slides.size)
        // Slides keep their list order, and the reader appends them in the same order.
        slides.forEach {
            it.writeToParcel(this, 0)
        }
        writeInt(if (isShown) 1 else 0)
        writeInt(if (isWatched) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
