/*
 * Holds the arguments that FenneTraActivity needs, parcelled by hand in a fixed order: meta info,
 * the start screen name, the navigation mode name, the open type, then two booleans as ints.
 * createFromParcel reads the same sequence, so a field added on one side must be added at the same
 * position on the other.
 */
package com.zennomex.feature.address.favorites.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import order.address.AddressAddMode
import order.address.FavoriteAddressScreen
import tgf.core.addresses.meta.AddressMetaInfo

data class FavoriteAddressesArgs(
    val addressMetaInfo: AddressMetaInfo,
    val startStrategy: FavoriteAddressScreen,
    val navigationStrategy: AddressAddMode = AddressAddMode.DEFAULT,
    val openType: FavoriteAddressOpenType,
    val canSelectAddress: Boolean,
    val isFromDrawer: Boolean = false
) : Parcelable {

    /**
     * Computed on each call from navigationStrategy rather than stored, so it is never written to
     * the parcel.
     */
    val isNavigationStrategyEnabled: Boolean
        get() = navigationStrategy.isAddAddress

    companion object CREATOR : Parcelable.Creator<FavoriteAddressesArgs> {
        override fun createFromParcel(parcel: Parcel): FavoriteAddressesArgs {
            return FavoriteAddressesArgs(
                addressMetaInfo = parcel.readParcelable<AddressMetaInfo>(FavoriteAddressesArgs::class.java.classLoader)!!,
                startStrategy = FavoriteAddressScreen.valueOf(parcel.readString()!!),
                navigationStrategy = AddressAddMode.valueOf(parcel.readString()!!),
                openType = FavoriteAddressOpenType.CREATOR.createFromParcel(parcel),
                canSelectAddress = parcel.readInt() != 0,
                isFromDrawer = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FavoriteAddressesArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(addressMetaInfo, flags)
        dest.writeString(startStrategy.name)
        dest.writeString(navigationStrategy.name)
        openType.writeToParcel(dest, flags)
        dest.writeInt(if (canSelectAddress) 1 else 0)
        // isFromDrawer is written even when it holds its default false, so the reader always finds
        // all six values in order.
        dest.writeInt(if (isFromDrawer) 1 else 0)
    }
}
