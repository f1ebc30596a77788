/*
 * Wraps a raw JSON address suggestion and exposes its fields as typed properties that are read
 * lazily. Each property reads one key from the source only when the source is a JSON object, so
 * any other JSON kind leaves them all null. The address and getAddressSpec members derive display
 * text and a category from those properties. Parcelling keeps only the JSON: writeToParcel stores
 * it as a Gson string and the private constructor parses it back, so the lazy values are computed
 * again after a round trip.
 */
package com.zennomex.core.address.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.util.getBoolean
import com.zennomex.core.util.getDouble
import com.zennomex.core.util.getInt
import com.zennomex.core.util.getIntRanges
import com.zennomex.core.util.getString
import com.zennomex.converter.AddressSuggestTypeConverter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class GeoObject(val source: JsonElement) : Parcelable {
    /**
     * Recomputed on each access, and null when the source is an array, a primitive or JSON null.
     */
    val sourceJsonObject: JsonObject?
        get() = source as? JsonObject

    /**
     * PUBLICATION lets concurrent first reads each run the initializer, but only the first result
     * is kept; the same holds for every lazy field below.
     */
    val latitude by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getDouble("latitude") }
    val longitude by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getDouble("longitude") }
    val addressId by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("address_id") }
    val pplId by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("ppl_id") }
    val locality by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("locality") }
    val country by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("country") }
    val name by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("name") }
    val addressTitle by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("title") }
    val addressSubtitle by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("subtitle") }
    val addressSuggestType by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // A missing address_type becomes an empty string, so the converter always gets a non-null
        // value.
        AddressSuggestTypeConverter().parseValue(sourceJsonObject?.getString("address_type").orEmpty())
    }
    val addressTitleHighlightRanges: List<List<Int>>? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        sourceJsonObject?.getIntRanges("title_highlight_ranges")
    }
    val addressSubtitleHighlightRanges: List<List<Int>>? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        sourceJsonObject?.getIntRanges("subtitle_highlight_ranges")
    }
    val shortAddress by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("short_address") }
    val formattedAddress by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("formatted_address") }
    val formattedArea by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("formatted_area") }
    val entrance by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("entrance") }
    val comment by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("comment") }
    val idType by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getInt("id_type") }
    val typeLabel by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("type_label") }
    val userAddressType by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getInt("user_address_type") }
    val addressSource by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getInt("source") }
    val sourceName by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("source_name") }
    val sourcePlaceId by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getString("source_place_id") }
    val distance by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getInt("distance_to_point") }
    val disabledToChange by lazy(LazyThreadSafetyMode.PUBLICATION) { sourceJsonObject?.getBoolean("disabled_to_change") }

    // First non-blank of short address, formatted address and formatted area
    val address: String
        get() {
            // Example: a short address of "  " counts as blank, so a null formatted address is
            // skipped and a formatted area of "Centre" is returned.
            var address = shortAddress
            if (address.isNullOrBlank()) {
                address = when {
                    !formattedAddress.isNullOrBlank() -> formattedAddress
                    !formattedArea.isNullOrBlank() -> formattedArea
                    else -> ""
                }
            }
            // address is typed String? here, so orEmpty gives the non-null result the getter must
            // return.
            return address.orEmpty()
        }

    fun getAddressSpec(): AddressSpec {
        // A null userAddressType, like any value other than 0, 1 or 2, gives NOT_SPECIFIED.
        return when (userAddressType) {
            ADDRESS_TYPE_HISTORY, ADDRESS_TYPE_HAS_RIDE -> AddressSpec.LAST_ADDRESS
            // A favorite with no id_type falls back to FAVORITE; otherwise the spec is looked up
            // by that id.
            ADDRESS_TYPE_FAVORITE -> idType?.let { AddressSpec.getAddressSpecById(it) } ?: AddressSpec.FAVORITE
            else -> AddressSpec.NOT_SPECIFIED
        }
    }

    /**
     * Reads back the single JSON string that writeToParcel wrote, so both sides must keep to that
     * one string.
     */
    private constructor(parcel: Parcel) : this(JsonParser.parseString(parcel.readString()))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val outValue = Gson().toJson(source)
        parcel.writeString(outValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which is why the companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<GeoObject> {
        private const val ADDRESS_TYPE_HISTORY = 0
        private const val ADDRESS_TYPE_HAS_RIDE = 1
        private const val ADDRESS_TYPE_FAVORITE = 2

        override fun createFromParcel(parcel: Parcel): GeoObject = GeoObject(parcel)
        override fun newArray(size: Int): Array<GeoObject?> = arrayOfNulls(size)
    }
}
