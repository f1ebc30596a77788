/*
 * Describes how the stories screen is launched: with a trigger, with a curtain window and story
 * ids, or as the main entry. Each case writes its own fields to a Parcel, and its CREATOR reads
 * them back in the same order, so the activity receives them through the intent extra.
 */
package com.zennomex.feature.onboarding.story.presentation

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.onboarding.story.data.entity.OnboardingStoryTrigger

/**
 * Аргументы запуска историй
 */
sealed class OnboardingStoriesArgs : Parcelable {

    /**
     * Wraps a trigger that is itself parcelled; reading it back requires a non-null trigger,
     * otherwise createFromParcel throws.
     */
    class Default(val trigger: OnboardingStoryTrigger) : OnboardingStoriesArgs() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(trigger, flags)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Default?> = object : Parcelable.Creator<Default?> {

                override fun createFromParcel(source: Parcel): Default {
                    return Default(source.readParcelable(Default::class.java.classLoader)!!)
                }

                override fun newArray(size: Int): Array<Default?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * curtainId names the window to zoom from, and -1 makes the activity skip the opening zoom;
     * storiesIds is written after curtainId and read back in that order.
     */
    class ActiveCurtain(val curtainId: Int, val storiesIds: IntArray) : OnboardingStoriesArgs() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(curtainId)
            dest.writeIntArray(storiesIds)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ActiveCurtain> {
                override fun createFromParcel(source: Parcel) = ActiveCurtain(
                    source.readInt(),
                    source.createIntArray()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<ActiveCurtain>(size)
            }
        }
    }

    /**
     * A singleton that writes a marker of 1; its creator returns the same Main object for any
     * non-zero marker and null for 0.
     */
    object Main : OnboardingStoriesArgs() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Main> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) Main else null

            override fun newArray(size: Int) = arrayOfNulls<Main>(size)
        }
    }

}
