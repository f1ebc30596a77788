/*
 * Converts between the strings "delivery" and "carpool" and ConfirmationFormType, with fromRaw and
 * toRaw delegating to parseValue and formatValue.
 */
package com.zennomex.converter

import com.zennomex.api.entities.ConfirmationFormType
import com.zennomex.core.util.converter.GsonStringConverter

class ConfirmationFormTypeConverter : GsonStringConverter<ConfirmationFormType>() {

    override fun fromRaw(o: String): ConfirmationFormType {
        return parseValue(o)
    }

    /**
     * Any other string, compared case-sensitively, parses to UNKNOWN.
     */
    fun parseValue(typeValue: String): ConfirmationFormType {
        return when (typeValue) {
            "delivery" -> ConfirmationFormType.DELIVERY
            "carpool" -> ConfirmationFormType.CARPOOL
            else -> ConfirmationFormType.UNKNOWN
        }
    }

    override fun toRaw(o: ConfirmationFormType): String? {
        return formatValue(o)
    }

    @Suppress("ElseCaseInsteadOfExhaustiveWhen")
    fun formatValue(typeValue: ConfirmationFormType): String?? {
        // The else branch turns UNKNOWN and any constant not listed into null, so a newly added
        // constant still compiles here and is written as null until it gets its own branch.
        return when (typeValue) {
            ConfirmationFormType.DELIVERY -> "delivery"
            ConfirmationFormType.CARPOOL -> "carpool"
            else -> null
        }
    }

    companion object
}
