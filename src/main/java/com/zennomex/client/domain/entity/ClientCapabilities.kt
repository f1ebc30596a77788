/*
 * Holds a set of client settings as one immutable value and writes it into an Android Parcel and
 * back. writeToParcel emits the fields in declaration order, and CREATOR.createFromParcel reads
 * them back in that same order. A Parcel carries no field names, so the two methods must change
 * together: one mismatch shifts every later read. Booleans travel as 1/0 ints, and nullable
 * numbers as a presence int followed by the value. Strings use the Parcel's own null handling, and
 * fastestMatrix goes as a counted list of keys, each with a counted list of ints.
 */
package com.zennomex.client.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the three scooter request and link fields default to null; every other field, nullable or
 * not, must be passed explicitly.
 */
data class ClientCapabilities(
        val isCanEditOrder: Boolean,
        val maxDestinationCount: Int,
        val isUseTracker: Boolean,
        val routeToClientMinUpdateDelay: Int,
        val routeOnWayMinUpdateDelay: Int,
        val isNeedShowExtendedTariffDescription: Boolean,
        val isGooglePayDisabled: Boolean,
        val ordersWsPingInterval: Int?,
        val trackerWsPingInterval: Int?,
        val followMeRadius: Int,
        val followMeAccuracy: Int,
        val followMeCooldown: Long,
        val isCustomPriceLabel: Boolean,
        val scooterRequestInterval: Long? = null,
        val scooterActivityRequestInterval: Long? = null,
        val scooterTermsOfUseLink: String? = null,
        val timeToMakePhotoAfterScooterEnd: Int?,
        val taxiPhoneNumber: String?,
        val fastestMatrix: Map<Int, List<Int>>,
        val scootersFaqUrl: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ClientCapabilities> {
        override fun createFromParcel(parcel: Parcel): ClientCapabilities {
            // Any nonzero int reads as true, which covers the 1 that writeToParcel writes for
            // true.
            val isCanEditOrder = parcel.readInt() != 0
            val maxDestinationCount = parcel.readInt()
            val isUseTracker = parcel.readInt() != 0
            val routeToClientMinUpdateDelay = parcel.readInt()
            val routeOnWayMinUpdateDelay = parcel.readInt()
            val isNeedShowExtendedTariffDescription = parcel.readInt() != 0
            val isGooglePayDisabled = parcel.readInt() != 0
            // A leading int flags presence: 0 means null with no value after it, and nonzero means
            // the next int is the value. Skipping this flag read would misalign every later field.
            val ordersWsPingInterval = if (parcel.readInt() != 0) parcel.readInt() else null
            val trackerWsPingInterval = if (parcel.readInt() != 0) parcel.readInt() else null
            val followMeRadius = parcel.readInt()
            val followMeAccuracy = parcel.readInt()
            val followMeCooldown = parcel.readLong()
            val isCustomPriceLabel = parcel.readInt() != 0
            // Same presence flag, but the value is read with readLong to match the writeLong on
            // the writing side.
            val scooterRequestInterval = if (parcel.readInt() != 0) parcel.readLong() else null
            val scooterActivityRequestInterval = if (parcel.readInt() != 0) parcel.readLong() else null
            val scooterTermsOfUseLink = parcel.readString()
            val timeToMakePhotoAfterScooterEnd = if (parcel.readInt() != 0) parcel.readInt() else null
            val taxiPhoneNumber = parcel.readString()
            // The layout is the entry count, then for each entry its key, its list length and that
            // many ints. For example, {3=[1, 2]} is written as 1, 3, 2, 1, 2.
            val fastestMatrixSize = parcel.readInt()
            // Entries are first collected as pairs and then turned into a map with toMap, where a
            // repeated key keeps its last list. A negative count makes the ArrayList constructor
            // throw.
            val fastestMatrix = ArrayList<Pair<Int, List<Int>>>(fastestMatrixSize).apply {
                repeat(fastestMatrixSize) {
                    add(parcel.readInt() to arrayListOf<Int>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readInt())
                        }
                    })
                }
            }.toMap()
            val scootersFaqUrl = parcel.readString()
            return ClientCapabilities(
                    isCanEditOrder = isCanEditOrder,
                    maxDestinationCount = maxDestinationCount,
                    isUseTracker = isUseTracker,
                    routeToClientMinUpdateDelay = routeToClientMinUpdateDelay,
                    routeOnWayMinUpdateDelay = routeOnWayMinUpdateDelay,
                    isNeedShowExtendedTariffDescription = isNeedShowExtendedTariffDescription,
                    isGooglePayDisabled = isGooglePayDisabled,
                    ordersWsPingInterval = ordersWsPingInterval,
                    trackerWsPingInterval = trackerWsPingInterval,
                    followMeRadius = followMeRadius,
                    followMeAccuracy = followMeAccuracy,
                    followMeCooldown = followMeCooldown,
                    isCustomPriceLabel = isCustomPriceLabel,
                    scooterRequestInterval = scooterRequestInterval,
                    scooterActivityRequestInterval = scooterActivityRequestInterval,
                    scooterTermsOfUseLink = scooterTermsOfUseLink,
                    timeToMakePhotoAfterScooterEnd = timeToMakePhotoAfterScooterEnd,
                    taxiPhoneNumber = taxiPhoneNumber,
                    fastestMatrix = fastestMatrix,
                    scootersFaqUrl = scootersFaqUrl
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<ClientCapabilities>(size)
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (isCanEditOrder) 1 else 0)
            writeInt(maxDestinationCount)
            writeInt(if (isUseTracker) 1 else 0)
            writeInt(routeToClientMinUpdateDelay)
            writeInt(routeOnWayMinUpdateDelay)
            writeInt(if (isNeedShowExtendedTariffDescription) 1 else 0)
            writeInt(if (isGooglePayDisabled) 1 else 0)
            // The property is a val, so it smart-casts to Int inside this branch. The 1 or 0
            // written first is the flag that createFromParcel checks.
            if (ordersWsPingInterval != null) {
                writeInt(1)
                writeInt(ordersWsPingInterval)
            } else {
                writeInt(0)
            }
            if (trackerWsPingInterval != null) {
                writeInt(1)
                writeInt(trackerWsPingInterval)
            } else {
                writeInt(0)
            }
            writeInt(followMeRadius)
            writeInt(followMeAccuracy)
            writeLong(followMeCooldown)
            writeInt(if (isCustomPriceLabel) 1 else 0)
            if (scooterRequestInterval != null) {
                writeInt(1)
                writeLong(scooterRequestInterval)
            } else {
                writeInt(0)
            }
            if (scooterActivityRequestInterval != null) {
                writeInt(1)
                writeLong(scooterActivityRequestInterval)
            } else {
                writeInt(0)
            }
            writeString(scooterTermsOfUseLink)
            if (timeToMakePhotoAfterScooterEnd != null) {
                writeInt(1)
                writeInt(timeToMakePhotoAfterScooterEnd)
            } else {
                writeInt(0)
            }
            writeString(taxiPhoneNumber)
            // The size goes first so the reader knows how many entries to consume. The reader does
            // not depend on the order in which keys are written.
            writeInt(fastestMatrix.size)
            for ((k, v) in fastestMatrix) {
                writeInt(k)
                writeInt(v.size)
                for (i in v) {
                    writeInt(i)
                }
            }
            // This is the last field; anything added after it must also be read last in
            // createFromParcel.
            writeString(scootersFaqUrl)
        }
    }
}
