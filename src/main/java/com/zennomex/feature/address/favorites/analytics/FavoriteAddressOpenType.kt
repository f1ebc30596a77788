/*
 * Lists the ways the favorite-address screens can be opened and makes the enum Parcelable by hand.
 * Each constant is written as its name string and read back by name.
 */
package com.zennomex.feature.address.favorites.analytics

import android.os.Parcel
import android.os.Parcelable

enum class FavoriteAddressOpenType : Parcelable {
    MENU,
    FAVORITE_MENU,
    SUGGESTIONS,
    LOCATION_CATALOG,
    ONBOARDING,
    DEEPLINK;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteAddressOpenType> {
        override fun createFromParcel(parcel: Parcel): FavoriteAddressOpenType {
            // The string must be a constant name written by writeToParcel. A null string fails at
            // !!, and an unknown name makes valueOf throw IllegalArgumentException.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FavoriteAddressOpenType?> {
            return arrayOfNulls(size)
        }
    }
}
