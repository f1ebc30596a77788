/*
 * Carries a favorite address, its meta info and a selection flag as one Parcelable. writeToParcel
 * writes the three values in a fixed order, and the nested creator reads them back in that same
 * order.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.AddressEntity
import com.zennomex.entity.AddressMetaInfo

data class AddFavoriteAddressArgs(
    val favoriteAddressData: AddressEntity,
    val addressMetaInfo: AddressMetaInfo,
    val canSelectAddress: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddFavoriteAddressArgs> = AddFavoriteAddressArgsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        favoriteAddressData.writeToParcel(parcel, 0)
        addressMetaInfo.writeToParcel(parcel, 0)
        // The Boolean travels as an int, 1 for true and 0 for false. The reader treats any nonzero
        // value as true.
        parcel.writeInt(if (canSelectAddress) 1 else 0)
    }

    class AddFavoriteAddressArgsCreator : Parcelable.Creator<AddFavoriteAddressArgs> {
        override fun createFromParcel(parcel: Parcel) = AddFavoriteAddressArgs(
            AddressEntity.CREATOR.createFromParcel(parcel),
            AddressMetaInfo.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<AddFavoriteAddressArgs?> = arrayOfNulls(size)
    }
}
