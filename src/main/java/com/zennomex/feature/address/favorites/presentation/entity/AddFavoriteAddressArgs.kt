/*
 * Carries one address entity, its meta info and two flags, and parcels them by hand. writeToParcel
 * and createFromParcel must keep the same order: the two parcelables first, then the two booleans
 * as ints.
 */
package com.zennomex.feature.address.favorites.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.meta.AddressMetaInfo

data class AddFavoriteAddressArgs(
    val favoriteAddressData: AddressEntity,
    val addressMetaInfo: AddressMetaInfo,
    val canSelectAddress: Boolean,
    val isAddMode: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AddFavoriteAddressArgs> {
        override fun createFromParcel(parcel: Parcel): AddFavoriteAddressArgs {
            // Both parcelables are read with this class's class loader and must be non-null, or !!
            // throws. Any non-zero int reads as true.
            return AddFavoriteAddressArgs(
                favoriteAddressData = parcel.readParcelable<AddressEntity>(AddFavoriteAddressArgs::class.java.classLoader)!!,
                addressMetaInfo = parcel.readParcelable<AddressMetaInfo>(AddFavoriteAddressArgs::class.java.classLoader)!!,
                canSelectAddress = parcel.readInt() != 0,
                isAddMode = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AddFavoriteAddressArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(favoriteAddressData, flags)
        dest.writeParcelable(addressMetaInfo, flags)
        // Booleans are stored as 1 or 0. For example, canSelectAddress = true and isAddMode =
        // false writes 1 and then 0.
        dest.writeInt(if (canSelectAddress) 1 else 0)
        dest.writeInt(if (isAddMode) 1 else 0)
    }
}
