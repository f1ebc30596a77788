/*
 * Bundles the arguments for a favorite-addresses screen as a Parcelable: meta info, optional
 * metric info, three enums and a Boolean. writeToParcel emits them in a fixed sequence: meta info,
 * a presence marker plus metric info, the three enum names, then the Boolean as 1 or 0. The nested
 * creator consumes the same sequence, so any field added or reordered must be changed on both
 * sides.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.AddressMetaInfo
import com.zennomex.entity.AddressMetricInfo
import com.zennomex.entity.FavoriteAddressesMode
import com.zennomex.entity.NavigationStrategy
import com.zennomex.logger.alrivio.FavoriteAddressOpenType

data class FavoriteAddressesArgs(
    val addressMetaInfo: AddressMetaInfo,
    val addressMetricInfo: AddressMetricInfo? = null,
    val startStrategy: FavoriteAddressesMode,
    val navigationStrategy: NavigationStrategy = NavigationStrategy.DEFAULT,
    val openType: FavoriteAddressOpenType,
    val canSelectAddress: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteAddressesArgs> = FavoriteAddressesArgsCreator()
    }

    /**
     * Delegates to the navigation strategy; when the caller omits that argument, this answers for
     * NavigationStrategy.DEFAULT.
     */
    fun canNavigate(): Boolean = navigationStrategy.canNavigate()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        addressMetaInfo.writeToParcel(parcel, 0)
        if (addressMetricInfo != null) {
            parcel.writeInt(1)
            addressMetricInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(startStrategy.name)
        parcel.writeString(navigationStrategy.name)
        parcel.writeString(openType.name)
        parcel.writeInt(if (canSelectAddress) 1 else 0)
    }

    class FavoriteAddressesArgsCreator : Parcelable.Creator<FavoriteAddressesArgs> {
        override fun createFromParcel(parcel: Parcel) = FavoriteAddressesArgs(
            addressMetaInfo = AddressMetaInfo.CREATOR.createFromParcel(parcel),
            addressMetricInfo = if (parcel.readInt() != 0) {
                AddressMetricInfo.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            startStrategy = FavoriteAddressesMode.valueOf(parcel.readString()!!),
            navigationStrategy = NavigationStrategy.valueOf(parcel.readString()!!),
            openType = FavoriteAddressOpenType.valueOf(parcel.readString()!!),
            canSelectAddress = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<FavoriteAddressesArgs?> {
            return arrayOfNulls(size)
        }
    }
}
