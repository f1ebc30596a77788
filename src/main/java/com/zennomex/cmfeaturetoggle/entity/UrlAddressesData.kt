/*
 * Carries a list of required URL names and an optional name-to-address map across Android Parcel
 * boundaries. writeToParcel writes the list first, then a 0/1 presence flag, then, when the map is
 * present, the entry count and its key/value pairs. UrlAddressesDataCreator reads the same fields
 * back in the same order, so the two must be changed together. Equality, hashing and toString are
 * all based on the two stored values.
 */
package com.zennomex.cmfeaturetoggle.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

class UrlAddressesData(
    requiredUrlAddressesNames: List<String>,
    externalUrlAddresses: Map<String, String>?
) : Parcelable {

    private val requiredUrlNames: List<String> = requiredUrlAddressesNames
    private val externalUrlAddresses: Map<String, String>? = externalUrlAddresses
    private val hasExternalUrls: Boolean = externalUrlAddresses != null

    fun getRequiredUrlNames(): List<String> = requiredUrlNames

    fun getExternalUrlAddresses(): Map<String, String>? = externalUrlAddresses

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(requiredUrlNames)
        // The flag keeps a null map distinct from an empty one after the round trip: null writes
        // only 0, while an empty map writes 1 and then a count of 0.
        if (externalUrlAddresses == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(externalUrlAddresses.size)
            for (entry in externalUrlAddresses) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
    }

    class UrlAddressesDataCreator : Parcelable.Creator<UrlAddressesData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) =
            UrlAddressesData(
                parcel.createStringArrayList()!!,
                if (parcel.readInt() == 0) null
                else {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the pairs in the order they were written; if a key were
                    // repeated, only its last value would remain.
                    val map = LinkedHashMap<String?, String?>(size)

                    repeat(size) {
                        map[parcel.readString()] = parcel.readString()
                    }
                    map as Map<String, String>
                }
            )

        override fun newArray(size: Int): Array<UrlAddressesData?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Android looks up this static field by the name CREATOR to rebuild instances from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UrlAddressesData> = UrlAddressesDataCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlAddressesData) return false

        if (requiredUrlNames != other.requiredUrlNames) return false
        if (externalUrlAddresses != other.externalUrlAddresses) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requiredUrlNames.hashCode()
        result = 31 * result + (externalUrlAddresses?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UrlAddressesData(requiredUrlAddressesNames=$requiredUrlNames, externalUrlAddresses=$externalUrlAddresses)"
    }


}
