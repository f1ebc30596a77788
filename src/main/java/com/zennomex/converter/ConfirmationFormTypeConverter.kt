package com.zennomex.converter

import com.zennomex.api.entities.ConfirmationFormType
import com.zennomex.converter.base.GsonStringConverter

class ConfirmationFormTypeConverter : GsonStringConverter() {

    /**
     * A non-string value fails the cast instead of yielding UNKNOWN.
     */
    override fun deserialize(o: Any?): Any? {
        return parseValue(o as String)
    }

    /**
     * Matching is exact and case-sensitive, so "Delivery" parses to UNKNOWN.
     */
    fun parseValue(typeValue: String): ConfirmationFormType {
        return when (typeValue) {
            "delivery" -> ConfirmationFormType.DELIVERY
            "carpool" -> ConfirmationFormType.CARPOOL
            else -> ConfirmationFormType.UNKNOWN
        }
    }

    override fun serialize(o: Any?): Any? {
        return formatValue(o as ConfirmationFormType)
    }

    /**
     * The else branch covers UNKNOWN and any constant added later, writing null for them rather
     * than failing to compile.
     */
    @Suppress("ElseCaseInsteadOfExhaustiveWhen")
    fun formatValue(typeValue: ConfirmationFormType): String?? {
        return when (typeValue) {
            ConfirmationFormType.DELIVERY -> "delivery"
            ConfirmationFormType.CARPOOL -> "carpool"
            else -> null
        }
    }

    companion object
}
