/*
 * Holds one address with coordinates, display strings, user notes and optional geo metadata, and
 * passes it between Android components through hand-written Parcelable code. It can be built from
 * a PlaceObject, derives its caption and subcaption from the first non-blank text fields, and
 * converts to WsSearchAddressMetaData. writeToParcel and CREATOR must keep exactly the same field
 * order and presence-flag scheme.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.AddressSuggestType
import com.zennomex.api.entities.ws.WsSearchAddressMetaData
import com.zennomex.core.address.domain.entity.AddressSpec

data class AddressEntity(
        val formattedAddress: String,
        val formattedArea: String,
        val shortAddress: String,
        val locality: String? = null,
        val addressSuggestType: AddressSuggestType = AddressSuggestType.UNKNOWN,
        val latitude: Double,
        val longitude: Double,
        val pplId: String? = null,
        var entrance: String? = null,
        var comment: String? = null,
        val userAddressType: Int? = null,
        var id: String? = null,
        val addressSource: Int? = null,
        var addressName: String? = null,
        val addressSpec: AddressSpec,
        val geoObject: GeoObject?,
        val distance: Int? = null
) : Parcelable {

    /**
     * Missing PlaceObject text becomes an empty string, and a missing latLng becomes 0.0, 0.0.
     * shortAddress copies the address, and fields not passed keep their defaults, such as UNKNOWN
     * for addressSuggestType.
     */
    constructor(placeObject: PlaceObject) : this(
            formattedAddress = placeObject.address ?: "",
            formattedArea = placeObject.area ?: "",
            shortAddress = placeObject.address ?: "",
            latitude = placeObject.latLng?.latitude ?: 0.0,
            longitude = placeObject.latLng?.longitude ?: 0.0,
            entrance = placeObject.entrance,
            comment = placeObject.comment,
            id = placeObject.id,
            addressSource = placeObject.addressSource,
            addressName = placeObject.name,
            addressSpec = placeObject.addressSpec,
            geoObject = placeObject.geoObject
    )

    /**
     * Recomputed on each access from the first non-blank of addressName, shortAddress,
     * formattedArea and locality; for example, a null addressName and a shortAddress of "Main St
     * 1" give "Main St 1".
     */
    val caption: String?
        get() = listOf(
                addressName, shortAddress, formattedArea, locality
        )
                .filter { it.isNullOrBlank().not() }
                .getOrNull(0)

    /**
     * Takes the second non-blank entry from the same list, or null when fewer than two exist; for
     * example, a blank addressName gives formattedArea, because shortAddress is already the
     * caption.
     */
    val subCaption: String?
        get() = listOf(
                addressName, shortAddress, formattedArea, locality
        )
                .filter { it.isNullOrBlank().not() }
                .getOrNull(1)

    /**
     * A null sourceMapUuid or caption becomes an empty string, while subCaption, the place id, the
     * source name and distance stay nullable.
     */
    fun toWsSearchMetadata(sourceMapUuid: String?): WsSearchAddressMetaData = WsSearchAddressMetaData(
            sourceMapUuid.orEmpty(),
            formattedAddress,
            geoObject?.sourcePlaceId,
            addressSpec,
            geoObject?.sourceName,
            caption.orEmpty(),
            subCaption,
            distance
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(formattedAddress)
        parcel.writeString(formattedArea)
        parcel.writeString(shortAddress)
        parcel.writeString(locality)
        // Enums are stored by name and restored with valueOf, so renaming a constant breaks
        // reading of parcels that hold the old name.
        parcel.writeString(addressSuggestType.name)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(pplId)
        parcel.writeString(entrance)
        parcel.writeString(comment)
        // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
        if (userAddressType != null) {
            parcel.writeInt(1)
            parcel.writeInt(userAddressType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        if (addressSource != null) {
            parcel.writeInt(1)
            parcel.writeInt(addressSource)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(addressName)
        parcel.writeString(addressSpec.name)
        if (geoObject != null) {
            parcel.writeInt(1)
            // After its presence flag, the geo object writes itself in place, and createFromParcel
            // reads it back in that same slot through GeoObject.CREATOR.
            geoObject.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (distance != null) {
            parcel.writeInt(1)
            parcel.writeInt(distance)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressEntity> = object : Parcelable.Creator<AddressEntity> {
            // Reads fields in writeToParcel's order. The !! on the first three strings and on both
            // enum names throws if a null is found there, and each presence flag of 0 yields null.
            override fun createFromParcel(parcel: Parcel): AddressEntity {
                return AddressEntity(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        AddressSuggestType.valueOf(parcel.readString()!!),
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        AddressSpec.valueOf(parcel.readString()!!),
                        if (parcel.readInt() != 0) GeoObject.CREATOR.createFromParcel(parcel) as GeoObject else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<AddressEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

}
