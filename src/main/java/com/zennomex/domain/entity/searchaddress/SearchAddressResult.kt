/*
 * Parcelable pair of a place and its address meta info, each written and read back through its own
 * Parcelable code in a fixed order.
 */
package com.zennomex.domain.entity.searchaddress

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.PlaceObject
import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.entity.AddressMetaInfo

data class SearchAddressResult(val placeObject: PlaceObject, val addressMetaInfo: AddressMetaInfo) : Parcelable {

    /**
     * Read from the meta info on each access, so it adds nothing to the parcel.
     */
    val addressKind: AddressKind get() = addressMetaInfo.addressKind

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Place goes first, then meta info; createFromParcel must read in this same order.
        placeObject.writeToParcel(parcel, 0)
        addressMetaInfo.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchAddressResult> {
            override fun createFromParcel(parcel: Parcel): SearchAddressResult {
                return SearchAddressResult(
                    placeObject = PlaceObject.CREATOR.createFromParcel(parcel),
                    addressMetaInfo = AddressMetaInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SearchAddressResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
