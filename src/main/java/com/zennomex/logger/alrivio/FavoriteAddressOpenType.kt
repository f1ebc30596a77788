/*
 * Parcelable enum written as its constant name, so reordering constants keeps parcels readable but
 * renaming them does not.
 */
package com.zennomex.logger.alrivio

import android.os.Parcel
import android.os.Parcelable

enum class FavoriteAddressOpenType : Parcelable {
    MENU, FAVORITE_MENU, SUGGESTIONS, LOCATION_CATALOG, ONBOARDING, DEEPLINK;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FavoriteAddressOpenType> {

        /**
         * valueOf throws IllegalArgumentException if the name read matches no constant.
         */
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString())

        override fun newArray(size: Int): Array<FavoriteAddressOpenType?> = arrayOfNulls(size)
    }
}
