/*
 * Bundles the inputs of an address search screen and carries them across an Android Parcel. The
 * secondary constructors build an AddressMetaInfo from a plain AddressKind. writeToParcel and
 * SearchAddressArgsCreator must keep the same field order, because the parcel is read back in
 * sequence with no field keys.
 */
package com.zennomex.feature.address.picker.api.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import app.places.OriginType as AddressSource
import app.places.AddressType as FavoriteAddressType
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo

data class SearchAddressArgs(
    val searchAddressSourceInfo: SearchAddressSourceInfo,
    val address: AddressEntity?,
    val addressSpec: AddressSource,
    val addFavoriteAddressType: FavoriteAddressType?,
    val addressMetaInfo: AddressMetaInfo,
    val canSelectAddress: Boolean,
    val needStartSearchOnStart: Boolean = false,
    val resultTag: String? = null
) : Parcelable {

    /**
     * Passes a null favorite type and delegates to the constructor below, so
     * selectSeveralAddresses is false and resultTag is null.
     */
    constructor(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        address: AddressEntity?,
        addressSpec: AddressSource,
        addressKind: AddressKind,
        canSelectAddress: Boolean
    ) : this(searchAddressSourceInfo, address, addressSpec, null, addressKind, canSelectAddress)

    /**
     * Wraps addressKind in an AddressMetaInfo with destinationPosition -1; needStartSearchOnStart
     * keeps its default of false.
     */
    constructor(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        address: AddressEntity?,
        addressSpec: AddressSource,
        addFavoriteAddressType: FavoriteAddressType?,
        addressKind: AddressKind,
        canSelectAddress: Boolean,
        selectSeveralAddresses: Boolean = false,
        resultTag: String? = null
    ) : this(
        searchAddressSourceInfo,
        address,
        addressSpec,
        addFavoriteAddressType,
        AddressMetaInfo(
            addressKind = addressKind,
            destinationPosition = -1,
            selectSeveralAddresses = selectSeveralAddresses
        ),
        canSelectAddress,
        resultTag = resultTag
    )

    /**
     * Delegates to addressMetaInfo, so it always matches the kind that a secondary constructor was
     * given.
     */
    val addressKind: AddressKind?
        get() = addressMetaInfo.addressKind

    fun hasAddFavoriteAddressType(): Boolean = addFavoriteAddressType != null
    fun isFavorite() = addressSpec == AddressSource.FAVORITE
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        searchAddressSourceInfo.writeToParcel(dest, flags)
        dest.writeParcelable(address, flags)
        dest.writeString(addressSpec.name)
        // A 1 or 0 marker comes before the optional name so the reader knows whether a string
        // follows; enum names are written so that valueOf can restore them.
        if (addFavoriteAddressType != null) {
            dest.writeInt(1)
            dest.writeString(addFavoriteAddressType.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeParcelable(addressMetaInfo, flags)
        // Booleans are written as ints: 1 for true, 0 for false.
        dest.writeInt(if (canSelectAddress) 1 else 0)
        dest.writeInt(if (needStartSearchOnStart) 1 else 0)
        dest.writeString(resultTag)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SearchAddressArgs> = SearchAddressArgsCreator()
    }

    class SearchAddressArgsCreator : Parcelable.Creator<SearchAddressArgs> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them; searchAddressSourceInfo
         * comes first through its own CREATOR, matching the direct writeToParcel call on the write
         * side.
         */
        override fun createFromParcel(source: Parcel) =
            SearchAddressArgs(
                searchAddressSourceInfo = SearchAddressSourceInfo.CREATOR.createFromParcel(source),
                address = source.readParcelable(SearchAddressArgs::class.java.classLoader),
                addressSpec = AddressSource.valueOf(source.readString()!!),
                addFavoriteAddressType = if (source.readInt() == 0) {
                    // A 0 marker means no name was written, so nothing more is read for this
                    // field.
                    null
                } else {
                    FavoriteAddressType.valueOf(source.readString()!!)
                },
                addressMetaInfo = source.readParcelable(SearchAddressArgs::class.java.classLoader)!!,
                canSelectAddress = source.readInt() != 0,
                needStartSearchOnStart = source.readInt() != 0,
                resultTag = source.readString()
            )


        override fun newArray(size: Int): Array<SearchAddressArgs?> = arrayOfNulls(size)
    }
}
