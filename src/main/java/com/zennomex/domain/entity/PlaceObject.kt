/*
 * Holds one place the app works with, along with how it was chosen (addressType) and how the user
 * marked it (addressSpec), and passes between Android components as a Parcelable. The is*
 * predicates only test those two enums, and getFullAddressName and isSameAddress build on them.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because the parcel stores values by position, not by key.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.address.domain.entity.AddressSource
import com.zennomex.core.address.domain.entity.AddressSpec
import tgf.core.common.map.LatLng

data class PlaceObject(var id: String?,
                       var destinationId: Int?,
                       var pplId: String?,
                       var address: String?,
                       var name: String?,
                       var latLng: LatLng?,
                       var area: String?,
                       var airportTerminalId: String?,
                       var addressSpec: AddressSpec = AddressSpec.NOT_SPECIFIED,
                       var comment: String?,
                       var entrance: String?,
                       var label: String?,
                       var isFinalAddress: Boolean = true,
                       var addressType: AddressType,
                       private var addressSrc: Int?,
                       var geoObject: GeoObject?
) : Parcelable {

    /**
     * Returns addressSrc when it is set. Otherwise it derives a value from addressType by mapping
     * it by enum name to the core AddressType, so a name missing there makes valueOf throw
     * IllegalArgumentException. The setter only writes addressSrc, and setting null brings back
     * the derived value.
     */
    var addressSource: Int?
    get() = addressSrc ?: AddressSource.obtainAddressSourceByAddressType(
        com.zennomex.core.address.domain.entity.AddressType.valueOf(addressType.name)).sourceIntValue
    set(value : Int?) {addressSrc = value}

    /**
     * Gives Java callers a no-argument and a one-argument constructor: every nullable field starts
     * null, addressSpec is NOT_SPECIFIED and isFinalAddress is true.
     */
    @JvmOverloads
    constructor(addressType: AddressType = AddressType.UNSPECIFIED) : this(null, null, null, null, null, null, null, null,
                                                            AddressSpec.NOT_SPECIFIED, null, null, null, true, addressType, null, null)

    fun isFavorite(): Boolean = when (addressSpec) {
        AddressSpec.FAVORITE, AddressSpec.HOME, AddressSpec.JOB -> true
        else -> false
    }

    fun isHomeAddress(): Boolean = (addressSpec == AddressSpec.HOME)

    fun isJobAddress(): Boolean = (addressSpec == AddressSpec.JOB)

    fun isAirport(): Boolean = (addressType == AddressType.AIRPORT)

    fun isRailstation(): Boolean = (addressType == AddressType.RAILSTATION)

    fun isLastAddress(): Boolean = (addressType == AddressType.LAST_ADDRESS)

    fun isCurrentLocation(): Boolean = (addressType == AddressType.CURRENT_GPS_LOCATION)

    fun isPpl(): Boolean = (addressType == AddressType.PPL)

    fun isPplGroupFromMap(): Boolean = (addressType == AddressType.PPL_GROUP_MAP)

    fun isPplGroupFromPicker(): Boolean = (addressType == AddressType.PPL_GROUP_PICKER)

    /**
     * True for both PPL group types and also for AIRPORT.
     */
    fun isNeedPicker(): Boolean = (addressType == AddressType.PPL_GROUP_MAP)
            || (addressType == AddressType.PPL_GROUP_PICKER)
            || (addressType == AddressType.AIRPORT)

    fun isSearchAddress(): Boolean = (addressType == AddressType.SEARCH)

    fun isTellToDriver(): Boolean = (addressType == AddressType.TELL_TO_DRIVER)

    fun isFromDeeplink(): Boolean = (addressType == AddressType.DEEPLINK)

    fun isFromPush(): Boolean = (addressType == AddressType.PUSH)

    /**
     * HOME and JOB count as favorites, so they show their stored address, while every other place
     * shows its name; either may be null.
     */
    fun getFullAddressName(): String? =
        if (isFavorite()) address else name

    fun isSameAddress(other: PlaceObject): Boolean {

        val thisGeoObject = geoObject
        val otherGeoObject = other.geoObject

        // Compares geocoded formattedAddress and entrance only when both sides have a geoObject;
        // if either lacks one, both fall back to their own address and entrance, and coordinates
        // and ids never count.
        return if (thisGeoObject != null && otherGeoObject != null) {
            (thisGeoObject.formattedAddress == otherGeoObject.formattedAddress) &&
                    (thisGeoObject.entrance == otherGeoObject.entrance)

        } else {
            (this.address == other.address) &&
                    (this.entrance == other.entrance)
        }
    }

    companion object CREATOR : Parcelable.Creator<PlaceObject> {
        override fun createFromParcel(parcel: Parcel): PlaceObject {
            // Reads in the order writeToParcel writes. Each nullable Int and geoObject begins with
            // a flag, and its value is read only when the flag is non-zero. Enums are rebuilt from
            // names, so a null name fails at !! and an unknown one fails in valueOf.
            return PlaceObject(
                parcel.readString(),
                parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(PlaceObject::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                AddressSpec.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                AddressType.valueOf(parcel.readString()!!),
                parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                parcel.readInt().let { if (it != 0) GeoObject.CREATOR.createFromParcel(parcel) else null }
            )
        }

        override fun newArray(size: Int): Array<PlaceObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // A present value is written as flag 1 then the value, and null as flag 0 alone;
        // destinationId 7 becomes 1, 7.
        destinationId?.let {
            parcel.writeInt(1)
            parcel.writeInt(destinationId!!)
        } ?: kotlin.run { parcel.writeInt(0) }

        parcel.writeString(pplId)
        parcel.writeString(address)
        parcel.writeString(name)
        parcel.writeParcelable(latLng, flags)
        parcel.writeString(area)
        parcel.writeString(airportTerminalId)
        parcel.writeString(addressSpec.name)
        parcel.writeString(comment)
        parcel.writeString(entrance)
        parcel.writeString(label)
        // Stored as 1 or 0; the reader treats any non-zero value as true.
        parcel.writeInt(isFinalAddress.let { if (it) 1 else 0 })
        parcel.writeString(addressType.name)

        // Writes the raw addressSrc rather than addressSource, so an unset source stays unset
        // after a round trip and is derived from addressType again.
        addressSrc?.let {
            parcel.writeInt(1)
            parcel.writeInt(addressSrc!!)
        } ?: kotlin.run { parcel.writeInt(0) }

        // GeoObject writes itself inline with flags 0, to be read back by GeoObject.CREATOR.
        geoObject?.let {
            parcel.writeInt(1)
            geoObject!!.writeToParcel(parcel, 0)
        } ?: kotlin.run { parcel.writeInt(0) }
    }
}
