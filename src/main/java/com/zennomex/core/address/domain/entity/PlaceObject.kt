/*
 * PlaceObject holds one place chosen in address selection. It carries the raw and display address
 * text, optional coordinates, type and spec enums, highlight ranges and an optional GeoObject, and
 * it writes itself to an Android Parcel by hand. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in exactly the same order. Nullable Ints and the Boolean get a 1/0 presence
 * flag first, enums are written as their name strings, and each highlight list is written as a
 * count followed by its items. The predicates classify the place by addressType or addressSpec,
 * and several getters read through geoObject, falling back to null, empty or a default when it is
 * absent.
 */
package com.zennomex.core.address.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import tgf.core.common.map.LatLng
import com.zennomex.core.address.api.entity.AddressSuggestType

data class PlaceObject(
    var id: String?,
    var address: String?,
    var addressTitle: String?,
    var addressSubtitle: String?,
    var addressLabel: String?,
    var destinationId: Int?,
    var pplId: String?,
    var latLng: LatLng?,
    var airportTerminalId: String?,
    var addressSpec: AddressSpec = AddressSpec.NOT_SPECIFIED,
    var comment: String?,
    var entrance: String?,
    var isFinalAddress: Boolean = true,
    var addressType: AddressType,
    var addressSource: Int?,
    val addressTitleHighlightRanges: List<HighlightRange>,
    val addressSubtitleHighlightRanges: List<HighlightRange>,
    val disabledToChange: Boolean? = null,
    var geoObject: GeoObject?
) : Parcelable {

    /**
     * Builds an empty place with only addressType set. Every nullable field is null, both
     * highlight lists are empty, and the declared defaults apply: addressSpec NOT_SPECIFIED,
     * isFinalAddress true and disabledToChange null.
     */
    constructor(
        addressType: AddressType = AddressType.UNSPECIFIED
    ) : this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        comment = null,
        entrance = null,
        addressType = addressType,
        addressSource = null,
        addressTitleHighlightRanges = emptyList(),
        addressSubtitleHighlightRanges = emptyList(),
        geoObject = null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(address)
        dest.writeString(addressTitle)
        dest.writeString(addressSubtitle)
        dest.writeString(addressLabel)
        // A presence flag comes before the value. For example, 42 is written as 1 then 42, while
        // null is written as 0 alone, so the reader takes the second Int only after a nonzero
        // flag.
        if (destinationId != null) {
            dest.writeInt(1)
            dest.writeInt(destinationId!!)
        } else dest.writeInt(0)
        dest.writeString(pplId)
        dest.writeParcelable(latLng, flags)
        dest.writeString(airportTerminalId)
        // The enum is written by its name and restored with valueOf, which throws if the name is
        // not a constant of AddressSpec.
        dest.writeString(addressSpec.name)
        dest.writeString(comment)
        dest.writeString(entrance)
        dest.writeInt(if (isFinalAddress) 1 else 0)
        dest.writeString(addressType.name)
        if (addressSource != null) {
            dest.writeInt(1)
            dest.writeInt(addressSource!!)
        } else dest.writeInt(0)
        val listAddressTitleHighlightRanges = addressTitleHighlightRanges
        // The count comes first so the reader can build a list of that size, calling the
        // HighlightRange creator once per item.
        dest.writeInt(listAddressTitleHighlightRanges.size)
        listAddressTitleHighlightRanges.forEach {
            it.writeToParcel(dest, 0)
        }
        val listAddressSubtitleHighlightRanges = addressSubtitleHighlightRanges
        dest.writeInt(listAddressSubtitleHighlightRanges.size)
        listAddressSubtitleHighlightRanges.forEach {
            it.writeToParcel(dest, 0)
        }
        // Three states use up to two Ints: 0 means null, while 1 followed by 1 or 0 means true or
        // false.
        if (disabledToChange != null) {
            dest.writeInt(1)
            dest.writeInt(if (disabledToChange) 1 else 0)
        } else dest.writeInt(0)
        // geoObject is written last, so createFromParcel must read it last.
        dest.writeParcelable(geoObject, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlaceObject> = object : Parcelable.Creator<PlaceObject> {

            override fun newArray(size: Int): Array<PlaceObject?> {
                return arrayOfNulls<PlaceObject>(size)
            }

            // Each read mirrors the matching write in writeToParcel, so adding, removing or
            // reordering a field means changing both methods the same way.
            override fun createFromParcel(source: Parcel?): PlaceObject {
                return PlaceObject(
                    id = source?.readString(),
                    address = source?.readString(),
                    addressTitle = source?.readString(),
                    addressSubtitle = source?.readString(),
                    addressLabel = source?.readString(),
                    destinationId =
                    if (source?.readInt() ?: 0 != 0) source?.readInt()
                    else null,
                    pplId = source?.readString(),
                    latLng = source?.readParcelable<LatLng>(PlaceObject::class.java.classLoader),
                    airportTerminalId = source?.readString(),
                    addressSpec = AddressSpec.valueOf(source?.readString()!!),
                    comment = source.readString(),
                    entrance = source.readString(),
                    isFinalAddress = (source.readInt() != 0),
                    addressType = AddressType.valueOf(source.readString()!!),
                    addressSource =
                    if (source.readInt() != 0) source.readInt()
                    else null,
                    addressTitleHighlightRanges =
                    MutableList<HighlightRange>(source.readInt()) {
                        // Each call consumes one HighlightRange from the parcel, repeated as many
                        // times as the count just read.
                        parcelableCreator<HighlightRange>().createFromParcel(source)
                    },
                    addressSubtitleHighlightRanges =
                    MutableList<HighlightRange>(source.readInt()) {
                        parcelableCreator<HighlightRange>().createFromParcel(source)
                    },
                    disabledToChange =
                    if (source.readInt() != 0) source.readInt() != 0
                    else null,
                    geoObject = source.readParcelable<GeoObject>(PlaceObject::class.java.classLoader)
                )
            }
        }
    }

    fun isHomeAddress() = addressSpec == AddressSpec.HOME

    fun isJobAddress() = addressSpec == AddressSpec.JOB

    fun isPplGroupFromMap(): Boolean {
        return addressType == AddressType.PPL_GROUP_MAP
    }

    fun isPplGroupFromPicker(): Boolean {
        return addressType == AddressType.PPL_GROUP_PICKER
    }

    /**
     * True for PPL groups from the map or the picker and for airports, the three types that need a
     * follow-up picker.
     */
    fun isNeedPicker(): Boolean {
        return isPplGroupFromMap() || isPplGroupFromPicker() || isAirport()
    }

    fun isAirport(): Boolean {
        return addressType == AddressType.AIRPORT
    }

    fun isRailstation(): Boolean {
        return addressType == AddressType.RAILSTATION
    }

    /**
     * Home and job places also count as favorites, besides FAVORITE itself.
     */
    fun isFavorite(): Boolean {
        return addressSpec == AddressSpec.FAVORITE || addressSpec == AddressSpec.HOME || addressSpec == AddressSpec.JOB
    }

    fun isLastAddress(): Boolean {
        return addressType == AddressType.LAST_ADDRESS
    }

    fun isSearchAddress(): Boolean {
        return addressType == AddressType.SEARCH
    }

    /**
     * Returns an empty string, not null, when there is no geoObject or it has no short address.
     */
    fun getShortAddress(): String {
        return geoObject?.shortAddress.orEmpty()
    }

    fun isCurrentLocation(): Boolean {
        return addressType == AddressType.CURRENT_GPS_LOCATION
    }

    /**
     * When both places have a geoObject, it compares their short address and entrance. Otherwise
     * it compares the raw address and entrance, so one place with a geoObject and one without
     * still falls back to raw strings. Two places with null address and null entrance count as the
     * same.
     */
    fun isSameAddress(address: PlaceObject?): Boolean {
        if (address == null) return false

        val geoObjectThis = geoObject
        val geoObjectOriginalOrder = address.geoObject
        return if (geoObjectThis != null && geoObjectOriginalOrder != null) {
            geoObjectThis.shortAddress == geoObjectOriginalOrder.shortAddress &&
                geoObjectThis.entrance == geoObjectOriginalOrder.entrance
        } else {
            this.address == address.address && this.entrance == address.entrance
        }
    }

    fun getUserAddressType() = geoObject?.userAddressType

    fun getDistance() = geoObject?.distance

    /**
     * Falls back to UNKNOWN when either geoObject or its suggest type is null.
     */
    fun getAddressSuggestType() = geoObject?.addressSuggestType ?: AddressSuggestType.UNKNOWN

    fun isPpl() = addressType == AddressType.PPL

    /**
     * The label is used only for DEEPLINK places with a non-blank label. For example, a deeplink
     * place whose label is only spaces returns addressTitle instead.
     */
    fun getFullAddressTitle() = addressLabel
        .takeIf { isFromDeeplink() && !it.isNullOrBlank() }
        ?: addressTitle

    fun isFromDeeplink() = addressType == AddressType.DEEPLINK

    fun isFromPush() = addressType == AddressType.PUSH

    fun isTellToDriver() = addressType == AddressType.TELL_TO_DRIVER
}
