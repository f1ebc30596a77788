/*
 * Holds one address or place record as exchanged in JSON, with street, area, postal, coordinate,
 * source and user-address fields. Gson fills it by matching each property's SerializedName key,
 * and every property carries Expose, so all are kept if Gson is set to skip fields without that
 * annotation.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Some Kotlin names differ from their JSON keys (address_type to addressSuggestType, dst_level to
 * destinationLevel, source to addressSource, distance_to_point to distance), so renaming a
 * property leaves the wire format unchanged but editing a SerializedName string does not. The key
 * for isCache is literally "isCache", not snake case like the rest. Only entrance, comment and
 * name are var, so callers can edit them after parsing; because this is a data class, such edits
 * change equals and hashCode, which matters if an instance sits in a hash-based set or map key.
 */
data class GeoObjectDto(
        @SerializedName("formatted_address")
        @Expose
        val formattedAddress: String?,
        @SerializedName("formatted_area")
        @Expose
        val formattedArea: String?,
        @SerializedName("short_address")
        @Expose
        val shortAddress: String?,
        @SerializedName("alias")
        @Expose
        val alias: String?,
        @SerializedName("street_name")
        @Expose
        val streetName: String?,
        @SerializedName("street_number")
        @Expose
        val streetNumber: String?,
        @SerializedName("country")
        @Expose
        val country: String?,
        @SerializedName("administrative_area")
        @Expose
        val administrativeArea: String?,
        @SerializedName("administrative_area_locality")
        @Expose
        val administrativeAreaLocality: String?,
        @SerializedName("locality")
        @Expose
        val locality: String?,
        @SerializedName("sub_locality")
        @Expose
        val subLocality: String?,
        @SerializedName("postal_code")
        @Expose
        val postalCode: String?,
        @SerializedName("address_type")
        @Expose
        val addressSuggestType: AddressSuggestType = AddressSuggestType.UNKNOWN,
        @SerializedName("latitude")
        @Expose
        val latitude: Double?,
        @SerializedName("longitude")
        @Expose
        val longitude: Double?,
        @SerializedName("source_name")
        @Expose
        val sourceName: String?,
        @SerializedName("source_place_id")
        @Expose
        val sourcePlaceId: String?,
        @SerializedName("precision")
        @Expose
        val precision: Int?,
        @SerializedName("dst")
        @Expose
        val dst: Int?,
        @SerializedName("dst_level")
        @Expose
        val destinationLevel: Int?,
        @SerializedName("relevance")
        @Expose
        val relevance: Int?,
        @SerializedName("isCache")
        @Expose
        val isCache: Boolean?,
        @SerializedName("is_user_address")
        @Expose
        val isUserAddress: Boolean?,
        @SerializedName("ppl_type")
        @Expose
        val pplType: String?,
        @SerializedName("ppl_id")
        @Expose
        val pplId: String?,
        @SerializedName("entrance")
        @Expose
        var entrance: String?,
        @SerializedName("comment")
        @Expose
        var comment: String?,
        @SerializedName("name")
        @Expose
        var name: String?,
        @SerializedName("id_type")
        @Expose
        val idType: Int?,
        @SerializedName("type_label")
        @Expose
        val typeLabel: String?,
        @SerializedName("user_address_type")
        @Expose
        val userAddressType: Int?,
        @SerializedName("address_id")
        @Expose
        val addressId: String?,
        @SerializedName("source")
        @Expose
        val addressSource: Int?,
        @SerializedName("distance_to_point")
        @Expose
        val distance: Int?

)
