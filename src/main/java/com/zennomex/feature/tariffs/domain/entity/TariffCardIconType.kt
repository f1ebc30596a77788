/*
 * A fixed set of card icon kinds, each tied to a drawable resource id. Each value is parceled by
 * its enum name rather than its ordinal. Reordering the constants keeps parcels readable, but
 * renaming or removing one makes valueOf throw IllegalArgumentException for a parcel that holds
 * the old name.
 */
package com.zennomex.feature.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable
import resources.TariffCardDrawables

enum class TariffCardIconType(val icon: Int) : Parcelable {
    STAR(TariffCardDrawables.star),
    LIGHTNING(TariffCardDrawables.lightning),
    PRICE(TariffCardDrawables.price),
    MAGIC(TariffCardDrawables.magic),
    PEOPLE(TariffCardDrawables.people),
    LUGGAGE(TariffCardDrawables.luggage),
    EXPERIENCE(TariffCardDrawables.experience),
    SEAT(TariffCardDrawables.seat),
    SAFE(TariffCardDrawables.safe),
    WAIT(TariffCardDrawables.wait),
    FINISH(TariffCardDrawables.finish),
    SEARCH(TariffCardDrawables.search);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<TariffCardIconType> {
        override fun createFromParcel(parcel: Parcel): TariffCardIconType {
            // This expects the name written by writeToParcel; a null string throws
            // NullPointerException.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TariffCardIconType?> {
            return arrayOfNulls(size)
        }
    }
}
