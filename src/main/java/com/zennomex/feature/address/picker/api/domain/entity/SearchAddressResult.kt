/*
 * Wraps an AddressEntity and its AddressMetaInfo in a hand-written Parcelable. writeToParcel and
 * the nested Creator must agree on order: the address goes first, then the meta info.
 */
package com.zennomex.feature.address.picker.api.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo

data class SearchAddressResult(
    val address: AddressEntity,
    val addressMetaInfo: AddressMetaInfo
) : Parcelable {

    /**
     * Passes through the kind from the meta info, which may be null.
     */
    val addressKind: AddressKind?
        get() = addressMetaInfo.addressKind

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(address, flags)
        dest.writeParcelable(addressMetaInfo, flags)
    }

    class Creator : Parcelable.Creator<SearchAddressResult> {
        override fun createFromParcel(parcel: Parcel): SearchAddressResult {
            return SearchAddressResult(
                parcel.readParcelable(SearchAddressResult::class.java.classLoader)!!,
                parcel.readParcelable(SearchAddressResult::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SearchAddressResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchAddressResult> = Creator()
    }
}
