/*
 * Holds one resolved address or place, with its coordinates, source details and user-editable
 * details, and sends it through Android Parcels. writeToParcel writes the properties in
 * constructor order, and CREATOR.createFromParcel reads them back by position in that same order,
 * so the two sides must always change together. Adding, removing or reordering a field on only one
 * side shifts every later read. Strings are written directly, the enum by its name, and nullable
 * numbers and booleans as a flag followed by the value.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.AddressSuggestType

/**
 * Because this is a data class, equals and hashCode cover every constructor property, including
 * the var fields entrance, comment and name, so changing one of them after construction also
 * changes equality and the hash.
 */
data class GeoObject(
    val formattedAddress: String?,
    val formattedArea: String?,
    val shortAddress: String?,
    val alias: String?,
    val streetName: String?,
    val streetNumber: String?,
    val country: String?,
    val administrativeArea: String?,
    val administrativeAreaLocality: String?,
    val locality: String?,
    val subLocality: String?,
    val postalCode: String?,
    val addressSuggestType: AddressSuggestType,
    val latitude: Double?,
    val longitude: Double?,
    val sourceName: String?,
    val sourcePlaceId: String?,
    val precision: Int?,
    val dst: Int?,
    val destinationLevel: Int?,
    val relevance: Int?,
    val isCache: Boolean?,
    val isUserAddress: Boolean?,
    val pplType: String?,
    val pplId: String?,
    var entrance: String?,
    var comment: String?,
    var name: String?,
    val idType: Int?,
    val typeLabel: String?,
    val userAddressType: Int?,
    val addressId: String?,
    val addressSource: Int?,
    val distance: Int?
) : Parcelable {

    /**
     * Returning 0 declares that no file descriptors are written, and only strings and primitives
     * follow.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable numbers and booleans are preceded by a presence flag (1 = present, 0 = null)
        parcel.run {
            writeString(formattedAddress)
            writeString(formattedArea)
            writeString(shortAddress)
            writeString(alias)
            writeString(streetName)
            writeString(streetNumber)
            writeString(country)
            writeString(administrativeArea)
            writeString(administrativeAreaLocality)
            writeString(locality)
            writeString(subLocality)
            writeString(postalCode)
            // addressSuggestType is non-null, so its name is always written; the reader passes it
            // to valueOf, which throws if the name is not a constant of the reading side's enum.
            writeString(addressSuggestType.name)

            // These two slots carry doubles, so the reader must use readDouble for them; a null
            // latitude writes a single int 0, and the reader then skips readDouble entirely.
            latitude?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)

            longitude?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)

            writeString(sourceName)
            writeString(sourcePlaceId)

            precision?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            dst?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            destinationLevel?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            relevance?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            // A boolean takes two ints: isCache = false writes 1 then 0 and reads back as false,
            // while null writes only 0.
            isCache?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)

            isUserAddress?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)

            writeString(pplType)
            writeString(pplId)
            writeString(entrance)
            writeString(comment)
            writeString(name)

            idType?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            writeString(typeLabel)

            userAddressType?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            writeString(addressId)

            addressSource?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            // distance is the final field, so the last argument in createFromParcel must consume
            // exactly this flag and value.
            distance?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<GeoObject> {

            override fun createFromParcel(parcel: Parcel): GeoObject {
                return parcel.run {
                    // Kotlin evaluates arguments left to right, so each read consumes the next
                    // written value in order; in every if expression the flag is read first and
                    // the value only when the flag is nonzero.
                    GeoObject(
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        AddressSuggestType.valueOf(readString()!!),
                        if (readInt() != 0) readDouble() else null,
                        if (readInt() != 0) readDouble() else null,
                        readString(),
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) readInt() != 0 else null,
                        if (readInt() != 0) readInt() != 0 else null,
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) readInt() else null
                    )
                }
            }

            // Creates an array of the requested size filled with nulls, used when a typed array of
            // GeoObject is unparceled.
            override fun newArray(size: Int) = arrayOfNulls<GeoObject>(size)
        }
    }
}
