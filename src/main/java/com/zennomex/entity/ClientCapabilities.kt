/*
 * Holds client feature flags and numeric limits, and parcels them field by field. Each Boolean is
 * encoded as a 0 or 1 int, and each nullable Int is encoded as a presence flag followed by the
 * value when it is present. createFromParcel reads the same sequence back, so both methods must
 * list the fields in the same order with the same types. A new field has to be added at the same
 * position in both.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable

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
    val isCustomPriceLabel: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 1 for true and 0 for false, and the reader treats any nonzero int as true.
        dest.writeInt(if (isCanEditOrder) 1 else 0)
        dest.writeInt(maxDestinationCount)
        dest.writeInt(if (isUseTracker) 1 else 0)
        dest.writeInt(routeToClientMinUpdateDelay)
        dest.writeInt(routeOnWayMinUpdateDelay)
        dest.writeInt(if (isNeedShowExtendedTariffDescription) 1 else 0)
        dest.writeInt(if (isGooglePayDisabled) 1 else 0)
        // A nullable int takes one or two slots: 0 alone for null, or 1 followed by the value, so
        // 30 is written as 1 and then 30.
        dest.writeInt(if (ordersWsPingInterval == null) 0 else 1)
        ordersWsPingInterval?.let {
            dest.writeInt(it)
        }
        dest.writeInt(if (trackerWsPingInterval == null) 0 else 1)
        trackerWsPingInterval?.let {
            dest.writeInt(it)
        }
        dest.writeInt(followMeRadius)
        dest.writeInt(followMeAccuracy)
        // followMeCooldown is the only Long field, so it must be written and read with the Long
        // methods to keep later reads aligned.
        dest.writeLong(followMeCooldown)
        dest.writeInt(if (isCustomPriceLabel) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ClientCapabilities> {

            override fun createFromParcel(source: Parcel): ClientCapabilities {
                // Named arguments are still evaluated in source order, so this list must mirror
                // writeToParcel, and one misplaced read would shift every later field.
                return ClientCapabilities(
                    isCanEditOrder = source.readInt() != 0,
                    maxDestinationCount = source.readInt(),
                    isUseTracker = source.readInt() != 0,
                    routeToClientMinUpdateDelay = source.readInt(),
                    routeOnWayMinUpdateDelay = source.readInt(),
                    isNeedShowExtendedTariffDescription = source.readInt() != 0,
                    isGooglePayDisabled = source.readInt() != 0,
                    ordersWsPingInterval = if (source.readInt() != 0) source.readInt() else null,
                    trackerWsPingInterval = if (source.readInt() != 0) source.readInt() else null,
                    followMeRadius = source.readInt(),
                    followMeAccuracy = source.readInt(),
                    followMeCooldown = source.readLong(),
                    isCustomPriceLabel = source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ClientCapabilities?> {
                return arrayOfNulls(size)
            }
        }
    }

}
