/*
 * Carries the arguments of an address search screen as a Parcelable so they can pass through an
 * Intent or Bundle. The two secondary constructors fill in what callers leave out: an AddressKind
 * is wrapped into AddressMetaInfo with -1, and a nullable MainScreenState is mapped to an
 * AddressSearchSource. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * exactly the same order, because the parcel holds no field names. Enum fields are stored as their
 * names and restored with valueOf.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.domain.entity.PlaceObject
import com.zennomex.domain.entity.searchaddress.SearchAddressSourceInfo
import tgf.core.addresses.entity.AddressKind
import com.zennomex.entity.AddressMetaInfo
import com.zennomex.entity.AddressSpec
import com.zennomex.logger.AddressSearchSource
import app.main.MainScreenState

public data class SearchAddressArgs(
    public val searchAddressSourceInfo: SearchAddressSourceInfo,
    public val address: PlaceObject?,
    public val favoriteAddressSpec: AddressSpec,
    public val addFavoriteMode: Boolean = false,
    public val addressMetaInfo: AddressMetaInfo,
    public val canSelectAddress: Boolean,
    public val screenState: AddressSearchSource,
    public val needStartSearchOnStart: Boolean = false
) : Parcelable {

    /**
     * Derived from addressMetaInfo rather than stored, so it is not written to the parcel
     * separately.
     */
    public val addressKind: AddressKind
        get() = addressMetaInfo.addressKind

    /**
     * addFavoriteMode and needStartSearchOnStart keep their false defaults here, and
     * AddressMetaInfo is built with -1 as its second argument.
     */
    public constructor(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        address: PlaceObject?,
        favoriteAddressSpec: AddressSpec,
        addressKind: AddressKind,
        canSelectAddress: Boolean,
        screenState: AddressSearchSource
    ) : this(
        searchAddressSourceInfo = searchAddressSourceInfo,
        address = address,
        favoriteAddressSpec = favoriteAddressSpec,
        addressMetaInfo = AddressMetaInfo(addressKind, -1),
        canSelectAddress = canSelectAddress,
        screenState = screenState
    )

    /**
     * Converts screen, which may be null, with AddressSearchSource.fromScreen, then delegates to
     * the constructor above.
     */
    public constructor(
        searchAddressSourceInfo: SearchAddressSourceInfo,
        address: PlaceObject?,
        favoriteAddressSpec: AddressSpec,
        addressKind: AddressKind,
        canSelectAddress: Boolean,
        screen: MainScreenState?
    ) : this(
        searchAddressSourceInfo = searchAddressSourceInfo,
        address = address,
        favoriteAddressSpec = favoriteAddressSpec,
        addressKind = addressKind,
        canSelectAddress = canSelectAddress,
        screenState = AddressSearchSource.fromScreen(screen)
    )

    /**
     * The write order here is the read order in createFromParcel; flags is ignored and nested
     * objects are written with 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        searchAddressSourceInfo.writeToParcel(parcel, 0)
        // A marker int precedes the nullable address: 1 followed by the object, or 0 alone, which
        // the reader tests with readInt() != 0.
        if (address != null) {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Stored by enum name, so renaming an AddressSpec constant makes valueOf throw when such a
        // parcel is read.
        parcel.writeString(favoriteAddressSpec.name)
        // Booleans travel as ints, 1 for true and 0 for false.
        parcel.writeInt(if (addFavoriteMode) 1 else 0)
        addressMetaInfo.writeToParcel(parcel, 0)
        parcel.writeInt(if (canSelectAddress) 1 else 0)
        parcel.writeString(screenState.name)
        parcel.writeInt(if (needStartSearchOnStart) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True for any spec other than NOT_SPECIFIED.
     */
    public fun hasFavoriteSpec(): Boolean {
        return favoriteAddressSpec != AddressSpec.NOT_SPECIFIED
    }

    public fun isScreenStateEnabled(): Boolean {
        return screenState.isEnabled()
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<SearchAddressArgs> = object : Parcelable.Creator<SearchAddressArgs> {
            override fun createFromParcel(parcel: Parcel): SearchAddressArgs {
                return SearchAddressArgs(
                    searchAddressSourceInfo = SearchAddressSourceInfo.CREATOR.createFromParcel(parcel),
                    address = if (parcel.readInt() != 0) PlaceObject.CREATOR.createFromParcel(parcel) else null,
                    favoriteAddressSpec = AddressSpec.valueOf(parcel.readString()!!),
                    addFavoriteMode = parcel.readInt() != 0,
                    addressMetaInfo = AddressMetaInfo.CREATOR.createFromParcel(parcel),
                    canSelectAddress = parcel.readInt() != 0,
                    screenState = AddressSearchSource.valueOf(parcel.readString()!!),
                    needStartSearchOnStart = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SearchAddressArgs?> {
                return kotlin.arrayOfNulls(size)
            }
        }
    }
}
