/*
 * Defines the triggers that can start an onboarding story, each able to cross process or state
 * boundaries as an Android Parcelable. Four variants are marker singletons: each writes the single
 * int 1, and reading a non-zero int back returns the shared instance, so identity comparisons
 * still work after a round trip. The two tariff variants carry a set of group ids, written as a
 * count followed by each id in iteration order and read back in that same order. Each variant has
 * its own CREATOR, so the type that comes back is decided by which creator reads the parcel, not
 * by the data.
 */
package com.zennomex.feature.onboarding.story.data.entity

import android.os.Parcel
import android.os.Parcelable

sealed class OnboardingStoryTrigger : Parcelable {
    class Main private constructor() : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        /**
         * Writes a presence marker only, because the singleton has no state; the creator below
         * reads this one int.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            /**
             * The single shared instance; the private constructor keeps other code from making a
             * second one, and the creator hands back this object.
             */
            @JvmField
            val instance = Main()

            @JvmField
            val CREATOR: Parcelable.Creator<Main?> = object : Parcelable.Creator<Main?> {
                override fun createFromParcel(parcel: Parcel): Main? {
                    val instance = parcel.readInt()

                    // Any non-zero marker gives back the singleton, and 0 gives null. That is why
                    // the creator is typed Main? rather than Main.
                    return if (instance != 0) {
                        Main.instance
                    } else {
                        null
                    }
                }

                // Fills a new array with nulls for the framework to populate when it reads arrays
                // of this type.
                override fun newArray(size: Int): Array<Main?> = arrayOfNulls(size)
            }
        }
    }

    data class TariffSelection(val tariffGroupIds: Set<Int>) : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The count goes first so the reader knows how many ints follow. For example, setOf(3,
            // 7) is written as 2, 3, 7.
            parcel.writeInt(tariffGroupIds.size)

            tariffGroupIds.forEach { gId ->
                parcel.writeInt(gId)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TariffSelection> = object : Parcelable.Creator<TariffSelection> {
                override fun createFromParcel(parcel: Parcel): TariffSelection {
                    val size = parcel.readInt()

                    return TariffSelection(
                        LinkedHashSet<Int>(size).apply {
                            repeat(size) {
                                add(parcel.readInt())
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<TariffSelection?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same marker-singleton pattern as Main: it writes 1, and reading a non-zero value
     * returns the shared instance.
     */
    class MainScooters private constructor() : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            @JvmField
            val instance = MainScooters()

            @JvmField
            val CREATOR: Parcelable.Creator<MainScooters?> = object : Parcelable.Creator<MainScooters?> {
                override fun createFromParcel(parcel: Parcel): MainScooters? {
                    val instance = parcel.readInt()

                    return if (instance != 0) {
                        MainScooters.instance
                    } else {
                        null
                    }
                }

                override fun newArray(size: Int): Array<MainScooters?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same marker-singleton pattern as Main, with its own instance and creator.
     */
    class MainCarsharing private constructor() : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            @JvmField
            val instance = MainCarsharing()

            @JvmField
            val CREATOR: Parcelable.Creator<MainCarsharing?> = object : Parcelable.Creator<MainCarsharing?> {
                override fun createFromParcel(parcel: Parcel): MainCarsharing? {
                    val instance = parcel.readInt()

                    return if (instance != 0) {
                        MainCarsharing.instance
                    } else {
                        null
                    }
                }

                override fun newArray(size: Int): Array<MainCarsharing?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The parcel layout is the same as TariffSelection's: a count, then the ids. The two variants
     * can only be told apart by the creator that reads them.
     */
    data class TariffSelectionInMarketplace(val tariffGroupIds: Set<Int>) : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(tariffGroupIds.size)

            tariffGroupIds.forEach { gId ->
                parcel.writeInt(gId)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TariffSelectionInMarketplace> =
                object : Parcelable.Creator<TariffSelectionInMarketplace> {
                    override fun createFromParcel(parcel: Parcel): TariffSelectionInMarketplace {
                        // The count must be read before the ids, matching the order used in
                        // writeToParcel, or every id shifts by one position.
                        val size = parcel.readInt()

                        return TariffSelectionInMarketplace(
                            LinkedHashSet<Int>(size).apply {
                                repeat(size) {
                                    add(parcel.readInt())
                                }
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<TariffSelectionInMarketplace?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Another marker singleton, serialized as the single int 1.
     */
    class ActiveOrderCurtain private constructor() : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            @JvmField
            val instance = ActiveOrderCurtain()

            @JvmField
            val CREATOR: Parcelable.Creator<ActiveOrderCurtain?> = object : Parcelable.Creator<ActiveOrderCurtain?> {
                override fun createFromParcel(parcel: Parcel): ActiveOrderCurtain? {
                    val instance = parcel.readInt()

                    return if (instance != 0) {
                        ActiveOrderCurtain.instance
                    } else {
                        null
                    }
                }

                override fun newArray(size: Int): Array<ActiveOrderCurtain?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Another marker singleton; reading a 0 marker returns null instead of the instance.
     */
    class ScootersActivation private constructor() : OnboardingStoryTrigger() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            @JvmField
            val instance = ScootersActivation()

            @JvmField
            val CREATOR: Parcelable.Creator<ScootersActivation?> = object : Parcelable.Creator<ScootersActivation?> {
                override fun createFromParcel(parcel: Parcel): ScootersActivation? {
                    val instance = parcel.readInt()

                    return if (instance != 0) {
                        ScootersActivation.instance
                    } else {
                        null
                    }
                }

                override fun newArray(size: Int): Array<ScootersActivation?> = arrayOfNulls(size)
            }
        }
    }
}
