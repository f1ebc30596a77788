/*
 * Maps the strings "suggest" and "address" to AddressSuggestType constants and back, with fromRaw
 * and toRaw handing off to parseValue and formatValue.
 */
package com.zennomex.converter

import com.zennomex.api.entities.AddressSuggestType
import com.zennomex.core.util.converter.GsonStringConverter

class AddressSuggestTypeConverter : GsonStringConverter<AddressSuggestType>() {

    override fun fromRaw(o: String): AddressSuggestType {
        return parseValue(o)
    }

    /**
     * Matching is exact and case-sensitive, so "Address" yields UNKNOWN.
     */
    fun parseValue(typeValue: String): AddressSuggestType {
        return when (typeValue) {
            "suggest" -> AddressSuggestType.SUGGEST
            "address" -> AddressSuggestType.ADDRESS
            else -> AddressSuggestType.UNKNOWN
        }
    }

    override fun toRaw(o: AddressSuggestType): String? {
        return formatValue(o)
    }

    fun formatValue(typeValue: AddressSuggestType): String?? {
        // UNKNOWN formats to null, so an unrecognised string read in cannot be written back as
        // itself; the when has no else, so a new constant needs a branch here before this
        // compiles.
        return when (typeValue) {
            AddressSuggestType.SUGGEST -> "suggest"
            AddressSuggestType.ADDRESS -> "address"
            AddressSuggestType.UNKNOWN -> null
        }
    }

    companion object
}
